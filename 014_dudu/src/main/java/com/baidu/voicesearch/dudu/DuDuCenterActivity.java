/*
 * Activity that applies the DUDU theme and shows a new DuDuCenterFragment with the base class's
 * initialArguments; DuDuStart.startUserCenter launches it with no extras.
 */
package com.baidu.voicesearch.dudu;

import android.os.Bundle;

import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.dudu.fragment.DuDuCenterFragment;

public class DuDuCenterActivity extends BaseActivity {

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
