/*
 * Activity that hosts a DuDuCenterFragment, as DuDuCenterActivity does; DuDuStart.startOtherCenter
 * launches this one with a Bundle in the intent extras.
 */
package com.baidu.voicesearch.dudu;

import android.os.Bundle;

import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.dudu.fragment.DuDuCenterFragment;

public class DuDuOtherCenterActivity extends BaseActivity {

    public static final String TAG = "DuDuMainActivity";

    public boolean isNeedLoadSelf() {
        return true;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTheme(R.style.DuDuTheme);
        switchToFragment(new DuDuCenterFragment(), initialArguments);
    }

}
