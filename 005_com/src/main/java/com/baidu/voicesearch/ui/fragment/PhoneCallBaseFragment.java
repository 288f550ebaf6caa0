/*
 * Minimal base for the phone call screens, with layout id 0, an empty initView and a null
 * getDidpVersion.
 */
package com.baidu.voicesearch.ui.fragment;

import android.view.View;

import com.baidu.voicesearch.core.fragment.DuerBaseFragment;

public class PhoneCallBaseFragment extends DuerBaseFragment {
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    public String getDidpVersion() {
        return null;
    }
}
