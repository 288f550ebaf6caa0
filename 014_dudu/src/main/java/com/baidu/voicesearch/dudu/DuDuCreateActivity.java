/*
 * Activity that applies the DUDU theme and shows a new DuDuCreateFragment, passing the base
 * class's initialArguments; unlike its siblings it declares no TAG.
 */
package com.baidu.voicesearch.dudu;

import android.os.Bundle;

import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.dudu.fragment.DuDuCreateFragment;

public class DuDuCreateActivity extends BaseActivity {

    public boolean isNeedLoadSelf() {
        return true;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTheme(R.style.DuDuTheme);
        switchToFragment(new DuDuCreateFragment(), initialArguments);
    }
}
