/*
 * Hosts UserDuFanLevelUpFragment, which it switches in during onCreate; the activity has no logic
 * of its own.
 */
package com.baidu.voicesearch.user.dufan;

import android.os.Bundle;

import com.baidu.voicesearch.core.activity.BaseActivity;

public class UserDuFanLevelUpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switchToFragment(new UserDuFanLevelUpFragment());
    }

}
