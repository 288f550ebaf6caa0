/*
 * Fragment that shows one casting help picture taken from its arguments. A help button is shown or
 * hidden according to the showHelp argument, and a tap opens CommHelpActivity with the fixed
 * projection help URL.
 */
package com.baidu.voicesearch.efunbox.projection.fragment;

import android.os.Bundle;
import android.view.View;

import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.efunbox.R;
import com.baidu.voicesearch.efunbox.projection.CommHelpActivity;
import com.baidu.voicesearch.efunbox.projection.Consts;

/**
 * Shows one help picture of casting (argument imageUrl); unless showHelp is "false", a button
 * opens the help and feedback picture.
 */
public class CommHelpFragment extends DuerBaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.projection_help_fragment;
    }

    @Override
    protected void initView(View view) {
        Bundle bundle = getArguments();
        // Without arguments imageUrl is null, and that null is passed straight to the image view.
        String imageUrl = bundle == null ? null : bundle.getString("imageUrl");
        // Visible by default: a missing bundle, a missing key or any value other than the exact
        // string "false" keeps the button shown; for example "False" still shows it.
        boolean showHelp = bundle == null || !"false".equals(bundle.getString("showHelp"));
        AutoLoadImageView imageView = (AutoLoadImageView) view.findViewById(R.id.iv_help_image);
        imageView.setImageUrl(imageUrl);
        View helpButton = view.findViewById(R.id.btn_help);
        helpButton.setVisibility(showHelp ? View.VISIBLE : View.GONE);
        // The listener is set even when the button is gone; a gone view gets no taps, so it
        // matters only if visibility is changed later.
        helpButton.setOnClickListener(v -> CommHelpActivity.openActivity(getActivity(), Consts.PROJECTION_HELP_URL));
    }

    @Override
    public String getDidpVersion() {
        return "32";
    }
}
