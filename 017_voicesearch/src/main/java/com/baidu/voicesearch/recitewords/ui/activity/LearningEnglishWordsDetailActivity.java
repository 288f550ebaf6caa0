/*
 * Empty activity; all behaviour comes from BaseActivity.
 */
package com.baidu.voicesearch.recitewords.ui.activity;

import com.baidu.voicesearch.core.activity.BaseActivity;

public class LearningEnglishWordsDetailActivity extends BaseActivity {
}
