/*
 * Activity host that keeps the display awake from onCreate until onDestroy and applies
 * ScreenUtil's custom density right after creation.
 */
package com.baidu.voicesearch.efunbox.baike;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.WindowManager;

import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.utils.ScreenUtil;

public final class BaikeSubActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keep the screen on while this activity is shown
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ScreenUtil.setCustomDensity(this,getApplication());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the keep-screen-on flag set in onCreate.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

}
