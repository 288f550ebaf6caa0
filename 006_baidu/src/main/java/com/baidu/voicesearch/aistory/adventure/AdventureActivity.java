/*
 * Hosts the adventure screen by handing a new AdventureFragment to the base activity's
 * switchToFragment during onCreate.
 */
package com.baidu.voicesearch.aistory.adventure;

import android.os.Bundle;

import com.baidu.voicesearch.core.activity.BaseActivity;

public class AdventureActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switchToFragment(new AdventureFragment());
    }
}
