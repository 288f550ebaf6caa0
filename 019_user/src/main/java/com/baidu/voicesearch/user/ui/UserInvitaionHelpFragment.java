/*
 * Shows one help image in a fragment. onCreate copies the image argument into mImageName, and
 * initView loads a fixed image URL with Glide at its original size, showing a placeholder while it
 * loads.
 */
package com.baidu.voicesearch.user.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.baidu.voicesearch.core.fragment.BaseFragment;
import com.baidu.voicesearch.user.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

public class UserInvitaionHelpFragment extends BaseFragment {
    private static final String IMAGE_URL_PREFIX = "https://cdn.example/imgs/user/";

    private String mImageName;

    @Override
    protected boolean needChangeSkin() {
        return false;
    }

    @Override
    public String getDidpVersion() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_vip_invitation_help_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && !bundle.isEmpty()) {
            // Read only when arguments exist and are non-empty; otherwise mImageName stays null.
            mImageName = bundle.getString("image");
        }
    }

    @Override
    protected void initView(View contentView) {
        ImageView imageView = contentView.findViewById(R.id.id_iv_image);
        // Bound to this fragment, so the load is cleared with the fragment's lifecycle.
        Glide.with(this)
                .load("https://cdn.example/imgs/user/share_vip_help_3.png")
                .placeholder(R.drawable.user_loading_error)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .into(imageView);
    }

    @Override
    protected void userVisibleHint(boolean isVisible) {

    }

}
