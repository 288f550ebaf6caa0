/*
 * Hosts the resource detail fragment, handing it the inherited initialArguments so the fragment
 * can read its link URL argument.
 */
package com.baidu.voicesearch.chatflow.ui.activity;

import android.os.Bundle;

import com.baidu.voicesearch.chatflow.ui.fragment.VoiceSearchResourceDetailFragment;
import com.baidu.voicesearch.core.activity.BaseActivity;

/**
 * 资源详情页，由 native://activity/…VoiceSearchResourceDetailActivity?linkUrl= 打开
 */
public class VoiceSearchResourceDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switchToFragment(new VoiceSearchResourceDetailFragment(), initialArguments);
    }
}
