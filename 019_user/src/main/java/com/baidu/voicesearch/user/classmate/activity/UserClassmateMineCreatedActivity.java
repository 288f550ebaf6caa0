/*
 * Hosts the UserClassmateMineCreatedFragment, which loads and lists album entries; onCreate passes
 * the inherited initialArguments to it through switchToFragment, and isNeedLoadSelf always returns
 * true.
 */
package com.baidu.voicesearch.user.classmate.activity;

import android.os.Bundle;

import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.user.classmate.fragment.UserClassmateMineCreatedFragment;

public class UserClassmateMineCreatedActivity extends BaseActivity {
    public static final String TAG = "UserClassmateMineCreatedActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switchToFragment(new UserClassmateMineCreatedFragment(), initialArguments);
    }

    public boolean isNeedLoadSelf() {
        return true;
    }

}
