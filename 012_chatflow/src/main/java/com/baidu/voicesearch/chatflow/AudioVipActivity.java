/*
 * Activity that, after the base creation, shows a new AudioVipFragment with the activity's initial
 * arguments and returns true from isNeedLoadSelf.
 */
package com.baidu.voicesearch.chatflow;

import android.os.Bundle;

import com.baidu.voicesearch.chatjump.music.AudioVipFragment;
import com.baidu.voicesearch.core.activity.BaseActivity;

public class AudioVipActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switchToFragment(new AudioVipFragment(), initialArguments);
    }

    public boolean isNeedLoadSelf() {
        return true;
    }
}
