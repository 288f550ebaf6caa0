/*
 * Fragment that only inflates the activity_load_loading layout; it binds no views and reports a
 * null version.
 */
package com.baidu.voicesearch.activity;

import android.view.View;

import com.baidu.voicesearch.core.fragment.DuerBaseFragment;

public class LoadingFragment extends DuerBaseFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_load_loading;
    }

    @Override
    protected void initView(View root) {

    }

    @Override
    public String getDidpVersion() {
        return null;
    }
}
