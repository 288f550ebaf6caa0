/*
 * Shows the aistory_load_loading layout, with no view setup and a null version string.
 */
package com.baidu.voicesearch.aistory;

import android.view.View;

import com.baidu.voicesearch.core.fragment.DuerBaseFragment;

public class LoadingFragment extends DuerBaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.aistory_load_loading;
    }

    @Override
    protected void initView(View rootView) {

    }

    @Override
    public String getDidpVersion() {
        return null;
    }
}
