package com.baidu.voicesearch.core.fragment;

import android.view.View;

import com.baidu.voicesearch.core.R;

/**
 * Shows only the loading layout while a page gets ready.
 */
public class LoadingFragment extends DuerBaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.loading_loading;
    }

    @Override
    protected void initView(View rootView) {
    }

    @Override
    public String getDidpVersion() {
        return null;
    }
}
