/*
 * Hosts the player fragment in a full-screen window. onCreate applies the custom density and turns
 * on hardware acceleration and keep-screen-on, and onDestroy clears both flags. switchToFragment
 * reads from the arguments whether playback was opened straight from EfunboxMainActivity, stores
 * it and reports it through MtjSdk. On back, that flag decides whether the video list is opened in
 * EfunSubActivity before this activity finishes.
 */
package com.baidu.voicesearch.efunbox.ui.activity;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.WindowManager;

import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.efunbox.appcontext.EfunboxConst;
import com.baidu.voicesearch.efunbox.ui.fragment.EfunboxVideoListFragment;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.lorvara.mtj.MtjSdk;

public class EPlayerActivity extends BaseActivity {

    /**
     * Keeps its previous value, false at first, when switchToFragment gets a null bundle;
     * getBoolean yields false if the key is absent.
     */
    private boolean mJumpFromHome;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.setCustomDensity(this, getApplication());

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void switchToFragment(Fragment fragment, Bundle bundle) {
        super.switchToFragment(fragment, bundle);
        if (bundle != null) {
            mJumpFromHome = bundle.getBoolean(EfunboxConst.VIDEO_DIRECT_FROM_HOME);
        }

        // Sent on every switch, with the flag as the string "true" or "false".
        MtjSdk.sendEvent(this, "72701", "是否直接进入", "" + mJumpFromHome);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onBackPressed() {
        // EfunboxMainActivity sets this key to true before starting playback, so back first opens
        // the video list fragment in EfunSubActivity with no arguments.
        if (mJumpFromHome) {
            StartupUtil.startWithActivity(this, EfunSubActivity.class,
                    EfunboxVideoListFragment.class.getName(), null);
        }

        // Finishing replaces the default back handling; super.onBackPressed is not called.
        finish();
    }
}
