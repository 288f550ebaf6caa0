package com.baidu.voicesearch.dictionary.ui.activity;

import com.baidu.voicesearch.core.activity.BaseActivity;

/**
 * 部首检字
 */

public class DictionaryRadicalWordsActivity extends BaseActivity {
}
