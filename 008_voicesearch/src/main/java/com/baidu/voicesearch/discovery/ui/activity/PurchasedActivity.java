/*
 * Opens a screen that passes a fixed title to a new PurchasedFragment through a Bundle and logs
 * each back-stack change of its fragment manager.
 */
package com.baidu.voicesearch.discovery.ui.activity;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.discovery.ui.fragment.PurchasedFragment;

/**
 * Purchased activity
 * <p>
 * 已购界面
 */
public class PurchasedActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before switchToFragment runs, so any back-stack change caused by that first
        // switch already reaches onBackStackChanged.
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        Bundle bundle = new Bundle();
        String title = "已购专辑";
        // The title travels only under the key PURCHASED_TITLE, so the fragment must read that
        // exact key.
        bundle.putString("PURCHASED_TITLE", title);
        switchToFragment(new PurchasedFragment(), bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackStackChanged() {
        // Only logs the inherited initialFragmentName under the tag sub; nothing reacts to the
        // change.
        Log.d("sub", "onBackStackChanged: " + initialFragmentName);
    }
}
