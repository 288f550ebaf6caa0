/*
 * Hosts the grade picker: on creation it builds a UserChooseGradeFragment and hands it the
 * activity's initial arguments through switchToFragment.
 */
package com.baidu.voicesearch.user.personalinfo.detail.choosegrade;

import android.os.Bundle;

import com.baidu.voicesearch.core.activity.BaseActivity;

public class UserChooseGradeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserChooseGradeFragment fragment=new UserChooseGradeFragment();
        switchToFragment(fragment, initialArguments);
    }

}
