/*
 * Router screen: on creation it hosts a new router fragment and passes the initial arguments on.
 * The fragment reads the activity id and login flag from them and loads the detail.
 */
package com.baidu.voicesearch.operate.ui.activity;

import android.os.Bundle;

import com.baidu.voicesearch.operate.ui.fragment.OperateRouterFragment;

/**
 * 活动详情路由页面
 */
public class OperateRouterActivity extends ActivityBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switchToFragment(new OperateRouterFragment(), initialArguments);
    }

    @Override
    public boolean isNeedLoadSelf() {
        return true;
    }
}
