/*
 * Activity that, once the base onCreate has run, shows a QrFragment with the activity's initial
 * arguments and answers true to isNeedLoadSelf.
 */
package com.baidu.voicesearch.user;

import android.os.Bundle;

import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.user.ui.QrFragment;

public class QrActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switchToFragment(new QrFragment(),initialArguments);
    }

    @Override
    public boolean isNeedLoadSelf() {
        return true;
    }
}
