/*
 * Hosts UserTtsSkinFragment as this activity's only content, through the base class's
 * switchToFragment.
 */
package com.baidu.voicesearch.user.ui;

import android.os.Bundle;

import com.baidu.voicesearch.core.activity.BaseActivity;

public class UserTtsSkinActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switchToFragment(new UserTtsSkinFragment());
    }
}
