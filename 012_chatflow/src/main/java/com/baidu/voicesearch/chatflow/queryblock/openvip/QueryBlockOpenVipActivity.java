/*
 * Hosts the open-VIP screen: on creation it passes initialArguments to switchToFragment, so the
 * fragment reads the extras the activity received.
 */
package com.baidu.voicesearch.chatflow.queryblock.openvip;

import android.os.Bundle;

import com.baidu.voicesearch.core.activity.BaseActivity;

public class QueryBlockOpenVipActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switchToFragment(new QueryBlockOpenVipFragment(), initialArguments);
    }

}
