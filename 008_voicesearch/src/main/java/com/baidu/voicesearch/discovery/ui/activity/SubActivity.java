/*
 * Hosts secondary pages on BaseActivity, adding only a listener that logs each back-stack change
 * of its fragment manager.
 */
package com.baidu.voicesearch.discovery.ui.activity;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import com.baidu.voicesearch.core.activity.BaseActivity;

/**
 * Sub Activity.
 * <p>
 * <p>
 * 二级页面 Activity.
 */
public final class SubActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No fragment is switched in here, unlike PurchasedActivity, so this listener only logs.
        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onBackStackChanged() {
        // Logs the inherited initialFragmentName under the same sub tag as PurchasedActivity.
        Log.d("sub", "onBackStackChanged: " + initialFragmentName);
    }
}
