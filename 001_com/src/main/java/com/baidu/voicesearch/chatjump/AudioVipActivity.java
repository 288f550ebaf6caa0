/*
 * Hosts the audio VIP page: on creation it builds a new AudioVipFragment and hands it, with
 * initialArguments, to switchToFragment; isNeedLoadSelf returns true.
 */
package com.baidu.voicesearch.chatjump;

import android.os.Bundle;

import com.baidu.voicesearch.chatjump.music.AudioVipFragment;
import com.baidu.voicesearch.core.activity.BaseActivity;

/**
 * 音频VIP页面的展示
 */
public class AudioVipActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AudioVipFragment audioVipFragment = new AudioVipFragment();
        switchToFragment(audioVipFragment, initialArguments);
    }

    public boolean isNeedLoadSelf() {
        return true;
    }
}
