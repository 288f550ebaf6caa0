/*
 * Hosts the user support fragment, which is created by class name and shown through the inherited
 * switchToFragment.
 */
package com.baidu.voicesearch.discovery.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.baidu.voicesearch.core.activity.BaseActivity;

public class SupportActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fragment.instantiate throws if the class cannot be found or built; the activity then
        // finishes instead of staying empty.
        try {
            Fragment fragment = Fragment.instantiate(this,
                    "com.baidu.voicesearch.user.ui.UserSupportFragment");
            if (fragment != null) {
                switchToFragment(fragment);
            }
        } catch (Exception e) {
            this.finish();
        }
    }
}
