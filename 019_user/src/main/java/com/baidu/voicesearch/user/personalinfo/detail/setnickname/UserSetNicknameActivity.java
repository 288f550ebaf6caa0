/*
 * Hosts the nickname-editing screen: once the base activity has been created, it switches to a new
 * UserSetNicknameFragment, which does all the work.
 */
package com.baidu.voicesearch.user.personalinfo.detail.setnickname;

import android.os.Bundle;

import com.baidu.voicesearch.core.activity.BaseActivity;

/** 修改昵称*/
public class UserSetNicknameActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switchToFragment(new UserSetNicknameFragment());
    }
}
