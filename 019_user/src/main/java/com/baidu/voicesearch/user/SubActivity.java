/*
 * Adds nothing to BaseActivity; UserStart uses it as the default host activity.
 */
package com.baidu.voicesearch.user;

import com.baidu.voicesearch.core.activity.BaseActivity;

public class SubActivity extends BaseActivity {
}
