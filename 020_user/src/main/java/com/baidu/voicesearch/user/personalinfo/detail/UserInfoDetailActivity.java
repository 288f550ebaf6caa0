/*
 * Opens the user detail screen by handing a new UserInfoDetailFragment to switchToFragment as soon
 * as it is created.
 */
package com.baidu.voicesearch.user.personalinfo.detail;

import android.os.Bundle;

import com.baidu.voicesearch.core.activity.BaseActivity;

public class UserInfoDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switchToFragment(new UserInfoDetailFragment());
    }
}
