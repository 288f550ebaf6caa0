/*
 * Activity that registers itself for back-stack changes of its support fragment manager when
 * created, and logs the inherited initialFragmentName on each change. It adds nothing else beyond
 * BaseActivity.
 */
package com.baidu.voicesearch.discovery.ui.activity;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import com.baidu.voicesearch.core.activity.BaseActivity;

public final class SubActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onBackStackChanged() {
        Log.d("sub", "onBackStackChanged: " + initialFragmentName);
    }
}
