/*
 * Entry screen that routes the user by login state, Wi-Fi state and the launching intent. onCreate
 * initialises the player facade, reads the current login and Wi-Fi values from a shared view model
 * and observes both. Each change of either value, and each onResume while no play bundle is held,
 * runs dealIntent. dealIntent sends a logged-out user to the QR login screen, shows a no-Wi-Fi
 * fragment when offline, and otherwise forwards a play intent to EPlayerActivity or shows the home
 * fragment. mPendingIntent holds the latest intent until it is consumed, and mBundle marks a
 * forwarded play action until the next onPause.
 */
package com.baidu.voicesearch.efunbox.ui.activity;

import androidx.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;

import com.baidu.voicesearch.core.WatchConfig;
import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.bean.WatchConfigBean;
import com.baidu.voicesearch.core.utils.ActivityLifecycleManager;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.efunbox.appcontext.EfunboxConst;
import com.baidu.voicesearch.efunbox.efunplayer.EfunPlayerFecade;
import com.baidu.voicesearch.efunbox.mvp.present.EfunboxGlobalStatusViewModel;
import com.baidu.voicesearch.efunbox.ui.fragment.EBaseFragment;
import com.baidu.voicesearch.efunbox.ui.fragment.EfunboxHomeFragment;
import com.baidu.voicesearch.efunbox.ui.fragment.EfunboxNoWifiFragment;
import com.baidu.voicesearch.efunbox.ui.fragment.EfunboxPlayerFragment;
import com.baidu.voicesearch.efunbox.utils.EfunboxLog;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.lorvara.mtj.MtjSdk;

public class EfunboxMainActivity extends BaseActivity {
    // fragment页面实例
    private EBaseFragment mHomeFragment;
    private EBaseFragment mLoginFragment;
    private EBaseFragment mNoWifiFragment;

    private boolean mIsLogin;
    private boolean mIsWifi;

    private EfunboxGlobalStatusViewModel mStateViewModel;

    private Intent mPendingIntent;
    private Bundle mBundle;

    private EBaseFragment mCurrentFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MtjSdk.sendEvent(this, "72700");
        WatchConfigBean.EfunboxVipBannerBean mBanner = WatchConfig.getInstance().getEfunboxVipBanner();
        if (mBanner != null) {
            // Banner image and pay code come from WatchConfig when it has a banner; otherwise the
            // player is set up with empty strings.
            EfunPlayerFecade.duerVideoInit(BuildConfigUtils.isPlayAudioOnly(), mBanner.imgurl, mBanner.paycode);
        } else {
            EfunPlayerFecade.duerVideoInit(BuildConfigUtils.isPlayAudioOnly(), "", "");
        }

        mStateViewModel = ViewModelProviders.of(this).get(EfunboxGlobalStatusViewModel.class);
        EfunboxLog.d(EfunboxMainActivity.class.getCanonicalName() + "_mStateViewModel = " + mStateViewModel.toString());

        mPendingIntent = getIntent();
        // getValue() is unboxed into a boolean, so both LiveData values must already be set before
        // this activity is created.
        mIsLogin = mStateViewModel.mIsLogin.getValue();
        mIsWifi = mStateViewModel.mIsWifi.getValue();

        // LiveData delivers the current value once this activity is started, so dealIntent can run
        // from here before onResume too.
        mStateViewModel.mIsWifi.observe(this, wifiInfo -> {
            onWifiUpdate(wifiInfo);
        });

        mStateViewModel.mIsLogin.observe(this, isLogin -> {
            onLoginEvent(isLogin);
        });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only stored; it is examined by the next dealIntent, which onResume runs because onPause
        // cleared mBundle.
        mPendingIntent = intent;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mBundle == null) {
            dealIntent();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing here lets the next onResume run dealIntent again, for example to pick up an
        // intent delivered through onNewIntent.
        mBundle = null;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (mStateViewModel != null && mStateViewModel.mIsWifi != null) {
                mStateViewModel.mIsWifi.removeObservers(this);
            }
        } catch (Throwable throwable) {

        }
        mStateViewModel = null;
    }

    public void onLoginEvent(boolean isLogin) {
        mIsLogin = isLogin;
        // Login changes re-run the routing whether or not this activity is in front.
        dealIntent();
    }

    public void onWifiUpdate(boolean isWifi) {
        mIsWifi = isWifi;
        // Wi-Fi changes only reroute while ActivityLifecycleManager reports this activity as the
        // last one, so a change during playback in EPlayerActivity leaves this screen alone.
        if (ActivityLifecycleManager.getInstance().getLastActivity() instanceof EfunboxMainActivity) {
            dealIntent();
        }
    }

    /**
     * Login is checked before Wi-Fi, and the intent is consumed only once both pass. Example:
     * logged in, offline, play intent pending gives the no-Wi-Fi fragment and keeps mPendingIntent
     * until Wi-Fi returns.
     */
    private void dealIntent() {
        if (!mIsLogin) { //未登陆
            jumpToLoginFragment();
        } else if (!mIsWifi) { // 未连接Wifi
            jumpToNoWifiFragment();
        } else if (mBundle == null) { //登陆成功, 首页状态
            mBundle = getPlayActionBundle(mPendingIntent);
            // Consumed even when it is not a play action, so later calls show home instead of
            // examining it again.
            mPendingIntent = null;
            if (mBundle != null) {//进入播放
                // Tells EPlayerActivity to open the video list when the user presses back.
                mBundle.putBoolean(EfunboxConst.VIDEO_DIRECT_FROM_HOME, true);
                StartupUtil.startWithActivity(this,
                        EPlayerActivity.class, EfunboxPlayerFragment.class.getName(),
                        mBundle);
            } else {
                jumpToHomeFragment();
            }
        }
    }

    private void jumpToHomeFragment() {
        if (mHomeFragment == null) {
            mHomeFragment = new EfunboxHomeFragment();
        }

        // The no-Wi-Fi fragment is dropped so a new one is created next time; jumpToNoWifiFragment
        // drops the home fragment the same way.
        mNoWifiFragment = null;

        // The identity check makes repeated calls from login or Wi-Fi events do nothing while home
        // is already shown.
        if (mHomeFragment != mCurrentFragment) {
            mCurrentFragment = mHomeFragment;
            switchToFragment(mHomeFragment);
        }
    }

    private void jumpToNoWifiFragment() {
        if (mNoWifiFragment == null) {
            mNoWifiFragment = new EfunboxNoWifiFragment();
        }

        if (mNoWifiFragment != mCurrentFragment) {
            mCurrentFragment = mNoWifiFragment;
            mHomeFragment = null;
            switchToFragment(mNoWifiFragment);
        }
    }

    private void jumpToLoginFragment() {
        // Opens the QR screen with type qr_type_login and empty other arguments, then finishes
        // this activity.
        StartupUtil.startQr(this, "", "", "qr_type_login", "", "");
        finish();
    }

    /**
     * 获取播放的bundle
     */
    private Bundle getPlayActionBundle(Intent intent) {
        // Returns the extras only when VIDEO_ACTION equals VIDEO_ACTION_PLAY; a null intent,
        // missing extras or any other action gives null, which leads to the home fragment.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String from = bundle.getString(EfunboxConst.VIDEO_ACTION);
                if (EfunboxConst.VIDEO_ACTION_PLAY.equals(from)) { //正确跳转
                    return bundle;
                }
            }
        }
        return null;
    }
}
