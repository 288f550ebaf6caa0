/*
 * Hosts the story screen: after base setup it passes a new StoryMainFragment and the inherited
 * initialArguments to switchToFragment.
 */
package com.baidu.voicesearch.activity.aigcstory;

import android.os.Bundle;

import com.baidu.voicesearch.core.activity.BaseActivity;

public class StoryMainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switchToFragment(new StoryMainFragment(), initialArguments);
    }
}
