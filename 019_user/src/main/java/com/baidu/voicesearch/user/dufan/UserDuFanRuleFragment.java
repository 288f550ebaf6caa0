/*
 * Shows the rules screen as a single image loaded without rounded corners from
 * DuFanUtils.getRuleImgUrl(). It is opened from the link at the end of the main screen's hint.
 */
package com.baidu.voicesearch.user.dufan;

import android.view.View;

import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.user.R;

public class UserDuFanRuleFragment extends DuerBaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.user_du_fan_rule_fragment;
    }

    @Override
    protected void initView(View contentView) {
        AutoLoadImageView ruleIv = contentView.findViewById(R.id.rule_iv);
        ruleIv.setImageUrlWithoutCorner(DuFanUtils.getRuleImgUrl());
    }

    @Override
    public String getDidpVersion() {
        return null;
    }

}
