/*
 * Opens FunLifeFestivalFragment when created, passing the activity's initialArguments through
 * switchToFragment.
 */
package com.baidu.voicesearch.chatflow.funchat.activity;

import android.os.Bundle;

import com.baidu.voicesearch.chatflow.funchat.fragment.FunLifeFestivalFragment;
import com.baidu.voicesearch.core.activity.BaseActivity;

public class FunLifeFestivalActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switchToFragment(new FunLifeFestivalFragment(), initialArguments);
    }

    public boolean isNeedLoadSelf() {
        return true;
    }
}
