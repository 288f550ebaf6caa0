/*
 * Shows one image at full size from the URL passed as "icon", closing when there is no URL or when
 * the image is tapped.
 */
package com.baidu.voicesearch.dudu.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.dudu.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

/**
 * <p>
 * DuDu 大头像
 */
public class DuDuHeaderViewFragment extends DuerBaseFragment {

    private ImageView headerView;
    private String url;

    @Override
    protected int getLayoutId() {
        return R.layout.dudu_header_view_layout;
    }

    @Override
    public String getDidpVersion() {
        return null;
    }

    @Override
    protected void initView(View mRoot) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            url = bundle.getString("icon");
        }
        // Covers both a missing bundle and a missing or empty "icon".
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        headerView = (ImageView) mRoot.findViewById(R.id.dudu_header_big_view);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a second quick tap so finish is not called twice.
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                finish();
            }
        });
        // SIZE_ORIGINAL makes Glide load the image at its own pixel size instead of scaling it to
        // the view, and binding to the fragment ties the load to the fragment's lifecycle.
        Glide.with(DuDuHeaderViewFragment.this).load(url).override(Target.SIZE_ORIGINAL).into(headerView);
    }

}
