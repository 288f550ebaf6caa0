/*
 * Detail screen shell: on creation it shows a new detail fragment with the initial arguments. That
 * fragment forwards them to the router screen and closes this screen.
 */
package com.baidu.voicesearch.operate.ui.activity;

import android.os.Bundle;

import com.baidu.voicesearch.operate.ui.fragment.ActivityDetailFragment;

/**
 * 活动详情页面
 */
public class ActivityDetailActivity extends ActivityBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switchToFragment(new ActivityDetailFragment(), initialArguments);
    }

    @Override
    public boolean isNeedLoadSelf() {
        return true;
    }
}
