/*
 * Activity with no code of its own, running BaseActivity unchanged; OlympicStart launches
 * fragments in it.
 */
package com.baidu.voicesearch.olympic;

import com.baidu.voicesearch.core.activity.BaseActivity;

public class SubActivity extends BaseActivity {
}
