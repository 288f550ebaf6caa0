/*
 * Entry activity that routes between login, a no-network screen, direct playback and the home
 * screen. On creation it initialises the player facade with the VIP banner settings, reads the
 * login and network flags from a shared view model and then observes both. refreshScreen applies a
 * fixed order: no login opens the QR login screen and finishes, no network shows the no-wifi
 * fragment, a play action in the intent starts EPlayerActivity, and otherwise the home fragment is
 * shown. A non-null playerBundle means playback was launched, and refreshing stops until onPause
 * clears it.
 */
package com.baidu.voicesearch.efunbox.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProviders;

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

    /**
     * homeFragment and noWifiFragment are created lazily, and showing one drops the other so it is
     * rebuilt the next time it is needed.
     */
    private EBaseFragment homeFragment;

    private EBaseFragment noWifiFragment;

    private EBaseFragment currentFragment;
    /**
     * Pending launch intent, set to null by the first refreshScreen that passes the login and
     * network checks, so a play request is acted on once.
     */
    private Intent intent;
    /**
     * Non-null once playback was started from the intent; it blocks further refreshes until
     * onPause resets it.
     */
    private Bundle playerBundle;

    private EfunboxGlobalStatusViewModel globalStatusViewModel;

    private boolean isLoggedIn;

    private boolean isNetworkAvailable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MtjSdk.sendEvent(this, "Du61200");
        WatchConfigBean.EfunboxVipBannerBean efunboxVipBanner = WatchConfig.getEfunboxVipBanner();
        if (efunboxVipBanner != null) {
            EfunPlayerFecade.duerVideoInit(BuildConfigUtils.isPlayAudioOnly(), efunboxVipBanner.imgurl, efunboxVipBanner.paycode);
        } else {
            EfunPlayerFecade.duerVideoInit(BuildConfigUtils.isPlayAudioOnly(), "", "");
        }
        globalStatusViewModel = ViewModelProviders.of(this).get(EfunboxGlobalStatusViewModel.class);
        EfunboxLog.log(EfunboxMainActivity.class.getCanonicalName() + "_mStateViewModel = " + globalStatusViewModel.toString());
        intent = this.getIntent();

        isLoggedIn = globalStatusViewModel.loginLiveData.getValue();
        isNetworkAvailable = globalStatusViewModel.wifiLiveData.getValue();
        globalStatusViewModel.wifiLiveData.observe(this, this::onNetworkChanged);
        globalStatusViewModel.loginLiveData.observe(this, this::onLoginChanged);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Store the new intent so the next refresh can act on a play request delivered to the
        // existing instance.
        setIntent(intent);
        this.intent = this.getIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Right after the player is launched this is non-null; once onPause has cleared it, the
        // next resume refreshes again.
        if (playerBundle == null) {
            refreshScreen();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        playerBundle = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onLoginChanged(boolean login) {
        isLoggedIn = login;
        refreshScreen();
    }

    public void onNetworkChanged(boolean available) {
        isNetworkAvailable = available;
        // The flag is always updated, but the screen is redrawn only when this activity is the
        // last one tracked by the lifecycle manager.
        if (!(ActivityLifecycleManager.getInstance().getLastActivity() instanceof EfunboxMainActivity)) {
            return;
        }
        refreshScreen();
    }

    private void refreshScreen() {
        // Login is checked before network, and both before the intent is consumed, so a pending
        // play request is kept while the no-wifi screen shows.
        if (!isLoggedIn) {
            gotoLogin();
            return;
        }
        if (!isNetworkAvailable) {
            showNoWifiFragment();
            return;
        }
        if (null != playerBundle) {
            return;
        }
        playerBundle = getPlayerBundle(intent);
        // Cleared so that a later refresh, for example after returning from the player, shows home
        // instead of launching playback again.
        intent = null;
        if (playerBundle != null) {
            // This flag makes EPlayerActivity go to the video list on back.
            playerBundle.putBoolean(EfunboxConst.VIDEO_DIRECT_FROM_HOME, true);
            StartupUtil.startWithActivity(EfunboxMainActivity.this,
                    EPlayerActivity.class, EfunboxPlayerFragment.class.getName(), playerBundle);
            return;
        }
        showHomeFragment();
    }

    private void showHomeFragment() {
        if (null == homeFragment) {
            homeFragment = new EfunboxHomeFragment();
        }
        noWifiFragment = null;
        if (homeFragment == currentFragment) {
            return;
        }
        currentFragment = homeFragment;
        switchToFragment(homeFragment);
    }

    private void showNoWifiFragment() {
        if (null == noWifiFragment) {
            noWifiFragment = new EfunboxNoWifiFragment();
        }
        if (noWifiFragment == currentFragment) {
            return;
        }
        currentFragment = noWifiFragment;
        homeFragment = null;
        switchToFragment(noWifiFragment);
    }


    private void gotoLogin() {
        // Opens the QR screen with the login type and empty other arguments, then finishes this
        // activity.
        StartupUtil.startQr(EfunboxMainActivity.this, "", "", "qr_type_login", "", "");
        finish();
    }

    private Bundle getPlayerBundle(Intent intent) {
        // Returns the extras only when their action equals VIDEO_ACTION_PLAY; otherwise it returns
        // null, and refreshScreen then shows home.
        if (intent != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            String type = getIntent().getExtras().getString(EfunboxConst.VIDEO_ACTION);
            if (EfunboxConst.VIDEO_ACTION_PLAY.equals(type)) {
                return bundle;
            }
        }
        return null;
    }

}
