/*
 * Hosts DiscoveryDetailFragment, built with the arguments the base activity holds in
 * initialArguments. When a new intent arrives, the fragment name and arguments are reread from the
 * ":duer:show_fragment" extras and the fragment is replaced, so a relaunch shows the new content.
 */
package com.baidu.voicesearch.discovery.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;

import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.discovery.ui.fragment.DiscoveryDetailFragment;

/**
 * Discovery Detail的页面化启动
 *
 */
public class DiscoveryDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switchToFragment(new DiscoveryDetailFragment(), initialArguments);
    }

    @Override
    public boolean isNeedLoadSelf() {
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            initialFragmentName = intent.getStringExtra(":duer:show_fragment");
            initialArguments = intent.getBundleExtra(":duer:show_fragment_args");
        }
        // A fresh fragment instance is built each time so that the newly read arguments take
        // effect.
        switchToFragment(new DiscoveryDetailFragment(), initialArguments);
    }
}
