/*
 * Activity-center screen: on creation it sends an analytics event, then hosts a new
 * activity-center list fragment with the initial arguments. It reports that it loads its own
 * content.
 */
package com.baidu.voicesearch.operate.ui.activity;

import android.os.Bundle;

import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.operate.ui.fragment.ActivityCenterFragment;
import com.lorvara.mtj.MtjSdk;

/**
 * 活动中心
 */
public class ActivityCenterActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MtjSdk.sendEvent(this, "Du63001");
        switchToFragment(ActivityCenterFragment.newInstance(), initialArguments);
    }

    @Override
    public boolean isNeedLoadSelf() {
        return true;
    }
}
