/*
 * Hosts the exchange page: on creation it passes a new DumiExchangeVipFragment to the base
 * activity's switchToFragment.
 */
package com.baidu.voicesearch.user.dumi;

import android.os.Bundle;

import com.baidu.voicesearch.core.activity.BaseActivity;

/**
 * 度米兑换会员页面
 */
public class DumiExchangeVipActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switchToFragment(new DumiExchangeVipFragment());
    }
}
