/*
 * Plain host activity that applies the custom screen density on creation; the home fragment and
 * EPlayerActivity start it with the grade list or video list fragment.
 */
package com.baidu.voicesearch.efunbox.ui.activity;

import android.os.Bundle;

import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.utils.ScreenUtil;

public final class EfunSubActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.setCustomDensity(this, getApplication());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
