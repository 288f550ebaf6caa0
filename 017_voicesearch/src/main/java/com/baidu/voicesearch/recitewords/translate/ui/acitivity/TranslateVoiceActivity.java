/*
 * Hosts the voice translation screen by passing a new TranslateVoiceFragment to switchToFragment
 * right after the base activity's onCreate.
 */
package com.baidu.voicesearch.recitewords.translate.ui.acitivity;

import android.os.Bundle;
import androidx.annotation.Nullable;

import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.recitewords.translate.ui.fragment.TranslateVoiceFragment;

public class TranslateVoiceActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // savedInstanceState is not checked, so each onCreate, including a recreation, passes in a
        // fresh fragment.
        switchToFragment(new TranslateVoiceFragment());
    }
}
