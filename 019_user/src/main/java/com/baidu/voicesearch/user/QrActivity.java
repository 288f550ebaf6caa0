/*
 * Screen that runs the base setup first, then shows a new QrFragment with the base class's
 * initialArguments; isNeedLoadSelf answers true.
 */
package com.baidu.voicesearch.user;

import android.os.Bundle;

import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.user.ui.QrFragment;

public class QrActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switchToFragment(new QrFragment(), initialArguments);
    }

    public boolean isNeedLoadSelf() {
        return true;
    }
}
