/*
 * Hosts UserPushShowFragment and hands it the activity's initialArguments, so the pushed data
 * arrives in the fragment's getArguments.
 */
package com.baidu.voicesearch.user.bind;

import android.os.Bundle;

import com.baidu.voicesearch.core.activity.BaseActivity;

public class UserPushShowActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switchToFragment(new UserPushShowFragment(), initialArguments);
    }

    @Override
    public boolean isNeedLoadSelf() {
        return true;
    }
}
