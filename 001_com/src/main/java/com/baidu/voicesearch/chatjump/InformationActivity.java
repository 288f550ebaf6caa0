/*
 * Hosts the information card screen: on creation it makes a new InformationFragment and passes it,
 * with initialArguments, to switchToFragment; isNeedLoadSelf returns true.
 */
package com.baidu.voicesearch.chatjump;

import android.os.Bundle;

import com.baidu.voicesearch.chatjump.infocard.InformationFragment;
import com.baidu.voicesearch.core.activity.BaseActivity;

public class InformationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InformationFragment informationFragment= new InformationFragment();
        switchToFragment(informationFragment, initialArguments);
    }

    public boolean isNeedLoadSelf() {
        return true;
    }
}
