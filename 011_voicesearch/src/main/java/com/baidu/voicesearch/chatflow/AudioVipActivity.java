/*
 * Activity that shows AudioVipFragment as its screen, passing it the initialArguments inherited
 * from BaseActivity after the base onCreate has run.
 */
package com.baidu.voicesearch.chatflow;

import android.os.Bundle;
import androidx.annotation.Nullable;

import com.baidu.voicesearch.chatflow.ui.fragment.AudioVipFragment;
import com.baidu.voicesearch.core.activity.BaseActivity;

public class AudioVipActivity  extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switchToFragment(new AudioVipFragment(), initialArguments);
    }

    public boolean isNeedLoadSelf() {
        return true;
    }
}
