/*
 * Activity that, after the base onCreate, applies the DUDU theme and switches to a new
 * DuDuBackGroundFragment built with the base class's initialArguments.
 */
package com.baidu.voicesearch.dudu;

import android.os.Bundle;

import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.dudu.fragment.DuDuBackGroundFragment;

public class DuDuBackGroundActivity extends BaseActivity {

    public static final String TAG = "DuDuMainActivity";

    public boolean isNeedLoadSelf() {
        return true;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTheme(R.style.DuDuTheme);
        switchToFragment(new DuDuBackGroundFragment(), initialArguments);
    }

}
