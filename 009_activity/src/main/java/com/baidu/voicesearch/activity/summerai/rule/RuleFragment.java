/*
 * Shows the summer AI rule image. getLayoutId supplies the layout and initView fills it: it stops
 * any speech still playing, then loads the rule picture from the URL held in ActivityConfig.
 */
package com.baidu.voicesearch.activity.summerai.rule;

import android.view.View;

import com.baidu.voicesearch.activity.ActivityConfig;
import com.baidu.voicesearch.activity.R;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;

public class RuleFragment extends DuerBaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_summerai_fragment_rule;
    }

    @Override
    protected void initView(View view) {

        // Stops text-to-speech first so spoken output from the previous screen does not keep
        // playing over the rule page.
        DuerSdkManager.getDuerSdk().stopTts();
        AutoLoadImageView imageView = view.findViewById(R.id.rule_iv);
        imageView.setImageUrlWithoutCorner(ActivityConfig.getSummerAiRuleUrl());
    }

    @Override
    public String getDidpVersion() {
        return null;
    }
}
