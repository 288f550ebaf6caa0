/*
 * Hosts ActivityDetailFragment and passes it initialArguments from the base activity; like the
 * other operate screens, it returns true from isNeedLoadSelf.
 */
package com.baidu.voicesearch.operate.ui.activity;

import android.os.Bundle;
import androidx.annotation.Nullable;

import com.baidu.voicesearch.operate.ui.fragment.ActivityDetailFragment;

public class ActivityDetailActivity extends ActivityBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh fragment is created on each onCreate, also after recreation.
        switchToFragment(new ActivityDetailFragment(), initialArguments);
    }

    @Override
    public boolean isNeedLoadSelf() {
        return true;
    }
}
