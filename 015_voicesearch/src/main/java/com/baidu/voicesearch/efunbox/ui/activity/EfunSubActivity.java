/*
 * Plain host activity that only applies the custom screen density on creation; the fragment it
 * shows is chosen by the caller, as EPlayerActivity does for the video list.
 */
package com.baidu.voicesearch.efunbox.ui.activity;

import android.os.Bundle;
import androidx.annotation.Nullable;

import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.utils.ScreenUtil;

public final class EfunSubActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.setCustomDensity(this, getApplication());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
