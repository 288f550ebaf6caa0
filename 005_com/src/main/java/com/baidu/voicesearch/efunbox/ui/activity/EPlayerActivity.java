/*
 * Hosts a fragment full screen, with hardware acceleration and keep-screen-on set on create and
 * cleared on destroy. It records whether it was opened straight from the main activity, and in
 * that case back opens the video list before closing.
 */
package com.baidu.voicesearch.efunbox.ui.activity;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.efunbox.appcontext.EfunboxConst;
import com.baidu.voicesearch.efunbox.ui.fragment.EfunboxVideoListFragment;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.lorvara.mtj.MtjSdk;

public class EPlayerActivity extends BaseActivity {

    /**
     * Read from the fragment arguments in switchToFragment; it keeps its previous value, false at
     * first, when the arguments are null.
     */
    private boolean directEnter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.setCustomDensity(this, getApplication());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void switchToFragment(Fragment fragment, Bundle args) {
        super.switchToFragment(fragment, args);
        if (args != null) {
            directEnter = args.getBoolean(EfunboxConst.VIDEO_DIRECT_FROM_HOME);
        }
        // The event carries the flag as the string "true" or "false", and is sent even when the
        // arguments are null.
        MtjSdk.sendEvent(this, "Du61301", "是否直接进入", "" + directEnter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onBackPressed() {
        // When this activity was opened straight from the main activity's intent, back starts
        // EfunSubActivity with the video list fragment and no arguments instead of only closing.
        if (directEnter) {
            Bundle bundle = null;
            StartupUtil.startWithActivity(this, EfunSubActivity.class, EfunboxVideoListFragment.class.getName(), bundle);
        }
        finish();
    }
}
