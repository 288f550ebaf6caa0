/*
 * Hosts a UserInvitaionDetailFragment as this screen's content, handing it the initialArguments
 * inherited from BaseActivity during onCreate.
 */
package com.baidu.voicesearch.user.ui.activity;

import android.os.Bundle;

import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.user.ui.UserInvitaionDetailFragment;

public class UserInvitaionDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A new fragment is built on every onCreate call.
        switchToFragment(new UserInvitaionDetailFragment(), initialArguments);
    }

    public boolean isNeedLoadSelf() {
        return true;
    }
}
