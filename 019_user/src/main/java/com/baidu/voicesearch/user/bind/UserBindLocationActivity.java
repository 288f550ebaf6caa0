/*
 * Hosts UserBindLocationFragment, passing along the activity's initial arguments when it is
 * created.
 */
package com.baidu.voicesearch.user.bind;

import android.os.Bundle;

import com.baidu.voicesearch.core.activity.BaseActivity;

/**
 * 位置分享页面
 */
public class UserBindLocationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switchToFragment(new UserBindLocationFragment(), initialArguments);
    }

    @Override
    public boolean isNeedLoadSelf() {
        return true;
    }

}
