/*
 * Entry point for avatar selection that checks login first. A logged-in user gets a
 * UserSetAvatarFragment with the initial arguments. Otherwise the QR activity starts and this one
 * finishes.
 */
package com.baidu.voicesearch.user.personalinfo.detail.setavatar;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.user.QrActivity;

public class UserSetAvatarActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(AccountManager.getInstance().isLogin()){
            UserSetAvatarFragment fragment=new UserSetAvatarFragment();
            switchToFragment(fragment, initialArguments);
        }else{
            startActivity(new Intent(this, QrActivity.class));
            finish();
        }
    }

}
