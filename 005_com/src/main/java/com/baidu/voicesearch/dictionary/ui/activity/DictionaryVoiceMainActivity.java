package com.baidu.voicesearch.dictionary.ui.activity;

import com.baidu.voicesearch.core.activity.BaseActivity;

/**
 * 单字主页
 */
public class DictionaryVoiceMainActivity extends BaseActivity {
}
