/*
 * Hosts UserDouPayFragment and stops text-to-speech output from the Duer SDK when the screen is
 * destroyed.
 */
package com.baidu.voicesearch.discovery.ui.activity;

import android.os.Bundle;
import androidx.annotation.Nullable;

import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.user.ui.UserDouPayFragment;

public class DouDouPayActivity extends BaseActivity{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switchToFragment(new UserDouPayFragment());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
         // Stopping TTS here keeps spoken output from outlasting the pay screen.
         DuerSdkManager.getDuerSdk().stopTts();
    }
}
