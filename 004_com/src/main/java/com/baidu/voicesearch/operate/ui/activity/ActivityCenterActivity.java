/*
 * Screen that hosts the activity center. On creation it sends EVENT_71705 through MtjSdk, then
 * switches to a new ActivityCenterFragment with the activity's initialArguments.
 */
package com.baidu.voicesearch.operate.ui.activity;

import android.os.Bundle;
import androidx.annotation.Nullable;

import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.operate.OperateConstants;
import com.baidu.voicesearch.operate.ui.fragment.ActivityCenterFragment;
import com.lorvara.mtj.MtjSdk;

public class ActivityCenterActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sent on every onCreate, including recreation, because nothing checks savedInstanceState
        // first.
        MtjSdk.sendEvent(this, OperateConstants.EVENT_71705);
        switchToFragment(ActivityCenterFragment.newInstance(), initialArguments);
    }

    @Override
    public boolean isNeedLoadSelf() {
        return true;
    }
}
