/*
 * Shows UserInvitaionHelpFragment as this screen's content: onCreate builds a fresh fragment and
 * passes it, with the initialArguments inherited from BaseActivity, to switchToFragment.
 */
package com.baidu.voicesearch.user.ui.activity;

import android.os.Bundle;

import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.user.ui.UserInvitaionHelpFragment;

public class UserInvitaionHelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserInvitaionHelpFragment fragment = new UserInvitaionHelpFragment();
        switchToFragment(fragment, initialArguments);
    }

    /**
     * Gives the base class's hook a fixed true answer.
     */
    public boolean isNeedLoadSelf() {
        return true;
    }
}
