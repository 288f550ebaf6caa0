/*
 * Fragment whose only setup is returning a fixed layout resource id; initView does nothing and
 * getDidpVersion returns null.
 */
package com.baidu.voicesearch.aistory.rule;

import android.view.View;

import com.baidu.voicesearch.aistory.R;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;

public class AIStoryRuleFragment extends DuerBaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.aistory_rule_fragment;
    }

    @Override
    protected void initView(View root) {

    }

    @Override
    public String getDidpVersion() {
        return null;
    }
}
