/*
 * Hosts voice translation by passing a new TranslateVoiceFragment to BaseActivity's
 * switchToFragment once the superclass onCreate has run.
 */
package com.baidu.voicesearch.recitewords.translate.ui.acitivity;

import android.os.Bundle;

import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.recitewords.translate.ui.fragment.TranslateVoiceFragment;

public class TranslateVoiceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        switchToFragment(new TranslateVoiceFragment());
    }

}
