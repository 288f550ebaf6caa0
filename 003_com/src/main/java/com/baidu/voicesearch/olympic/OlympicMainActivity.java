/*
 * Activity that, once the base activity is created, shows OlympicMainFragment with the base
 * class's initialArguments, and answers true to isNeedLoadSelf.
 */
package com.baidu.voicesearch.olympic;

import android.os.Bundle;
import androidx.annotation.Nullable;

import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.olympic.ui.fragment.OlympicMainFragment;

public class OlympicMainActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switchToFragment(new OlympicMainFragment(), initialArguments);
    }

    @Override
    public boolean isNeedLoadSelf() {
        return true;
    }
}
