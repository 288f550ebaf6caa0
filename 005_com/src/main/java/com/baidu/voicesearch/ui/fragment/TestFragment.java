/*
 * Fragment that inflates the fragment_test layout, binds nothing in initView and returns null from
 * getDidpVersion.
 */
package com.baidu.voicesearch.ui.fragment;

import android.view.View;

import com.baidu.voicesearch.R;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;

public class TestFragment extends DuerBaseFragment {

    @Override
    public String getDidpVersion() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_test;
    }

    @Override
    protected void initView(View view) {
    }

}
