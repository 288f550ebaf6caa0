/*
 * Screen that runs the base setup, then shows a new UserDouPayFragment with the base class's
 * initialArguments; isNeedLoadSelf answers true.
 */
package com.baidu.voicesearch.user;

import android.os.Bundle;

import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.user.ui.UserDouPayFragment;

public class UserDouBuyActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switchToFragment(new UserDouPayFragment(), initialArguments);
    }

    public boolean isNeedLoadSelf() {
        return true;
    }
}
