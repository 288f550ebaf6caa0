/*
 * Hosts PluginLoadFragment, which shows a loading animation and closes once a complete plugin
 * event arrives.
 */
package com.baidu.voicesearch.discovery.loading;

import android.os.Bundle;
import androidx.annotation.Nullable;

import com.baidu.voicesearch.core.activity.BaseActivity;


public class PluginLoadActivity extends BaseActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switchToFragment(new PluginLoadFragment());
    }
}
