package com.baidu.voicesearch.efunbox.ui.fragment;

import com.baidu.voicesearch.efunbox.R;

/**
 * Shown by the main screen while there is no Wi-Fi; the main screen swaps it for the home page when
 * Wi-Fi comes back.
 */
public class EfunboxNoWifiFragment extends EBaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.efunbox_nowifi_layout;
    }
}
