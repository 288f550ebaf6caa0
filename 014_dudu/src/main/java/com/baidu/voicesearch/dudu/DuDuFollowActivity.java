/*
 * Activity that applies the DUDU theme and shows a new DuDuFollowFragment, passing the base
 * class's initialArguments straight through to it.
 */
package com.baidu.voicesearch.dudu;

import android.os.Bundle;

import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.dudu.fragment.DuDuFollowFragment;

public class DuDuFollowActivity extends BaseActivity {

    public static final String TAG = "DuDuMainActivity";

    public boolean isNeedLoadSelf() {
        return true;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTheme(R.style.DuDuTheme);
        switchToFragment(new DuDuFollowFragment(), initialArguments);
    }

}
