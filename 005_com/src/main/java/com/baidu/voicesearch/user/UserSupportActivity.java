/*
 * Activity whose only work is to show a UserSupportFragment with its initial arguments after the
 * base onCreate has run.
 */
package com.baidu.voicesearch.user;

import android.os.Bundle;

import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.user.ui.UserSupportFragment;

public class UserSupportActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switchToFragment(new UserSupportFragment(), initialArguments);
    }

}
