/*
 * Hosts NewUserMainFragment, and its empty back handler makes the back key do nothing.
 */
package com.baidu.voicesearch.activity.newuser;

import android.os.Bundle;

import com.baidu.voicesearch.core.activity.BaseActivity;

public class NewUserMainActivity extends BaseActivity {
    public static final String TAG = "NewUserMainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switchToFragment(new NewUserMainFragment());
    }

    /**
     * Leaving the screen depends on the fragment's close button, timeouts and directive handling.
     */
    @Override
    public void onBackPressed() {
    }
}
