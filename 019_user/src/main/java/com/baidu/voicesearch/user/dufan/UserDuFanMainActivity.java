/*
 * Reports a show statistic for the home page each time the activity is created, then shows
 * UserDuFanMainFragment as its content.
 */
package com.baidu.voicesearch.user.dufan;

import android.os.Bundle;

import com.baidu.voicesearch.core.activity.BaseActivity;

public class UserDuFanMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DuFanStatisticUtils.report("show", "home_page");
        switchToFragment(new UserDuFanMainFragment());
    }

}
