/*
 * Launcher activity that chooses which top-level fragment to show and starts the voice SDK and
 * background service. It listens for EventBus fragment and assistant-close events, and it handles
 * incoming share requests and share results. Startup work waits until the permission request
 * returns, whether granted or denied, and the initialized flag stops it from running twice.
 * Touches and a one-second re-enable delay decide whether back can leave the home screen. Teardown
 * in onDestroy keeps the SDK, audio focus and service alive while the media player is still
 * playing.
 */
package com.baidu.voicesearch;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.baidu.speech.asr.SpeechEventManager;
import com.baidu.voicesearch.events.AssistantEvents;
import com.baidu.voicesearch.alarmservice.RemindAlarm;
import com.baidu.voicesearch.broadcast.BluetoothMediaReceiver;
import com.baidu.voicesearch.broadcast.BluetoothStateReceiver;
import com.baidu.voicesearch.broadcast.GlobalBroadcast;
import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.core.audio.AudioFocusHelper;
import com.baidu.voicesearch.core.bean.LinkClickData;
import com.baidu.voicesearch.core.control.CommonTimeController;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.mediaplayer.DcsMediaPlayer;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.module.ModuleManager;
import com.lorvara.mtj.MtjSdk;
import com.baidu.voicesearch.core.permission.PermissionCallback;
import com.baidu.voicesearch.core.permission.PermissionUtil;
import com.baidu.voicesearch.core.reporter.ReporterManager;
import com.baidu.voicesearch.core.share.XTCBaseExtrasBean;
import com.baidu.voicesearch.core.share.XTCExtInfoBean;
import com.baidu.voicesearch.core.share.XTCExtLinkedUrlBean;
import com.baidu.voicesearch.core.share.XTCExtQueryInfoBean;
import com.baidu.voicesearch.core.share.XTCShareManager;
import com.baidu.voicesearch.skin.SkinEngine;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.DeviceIdUtils;
import com.baidu.voicesearch.utils.FeatureOption;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.utils.NetWorkUtil;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.utils.ThreadTool;
import com.baidu.voicesearch.network.AutoRecordManager;
import com.baidu.voicesearch.startup.SpeechSoInstaller;
import com.baidu.voicesearch.ui.fragment.DisconnectFragment;
import com.baidu.voicesearch.ui.fragment.NewHomeFragment;
import com.baidu.voicesearch.ui.fragment.WelcomeFragment;
import com.google.gson.Gson;
import com.brirevan.shareapi.share.communication.BaseResponse;
import com.brirevan.shareapi.share.communication.ShowMessageFromXTC;
import com.brirevan.shareapi.share.interfaces.IResponseCallback;
import com.brirevan.shareapi.share.interfaces.IXTCCallback;
import com.brirevan.shareapi.share.manager.XTCCallbackImpl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Duer主activity
 */
public class NewMainActivity extends BaseActivity implements IResponseCallback {
    /**
     * Read from the intent extra only inside initAfterPermission, so the check in onCreate always
     * sees false.
     */
    private boolean skipWelcome = false;
    /**
     * Home pager position captured on each touch-down; onBackPressed lets back through at position
     * 0 only.
     */
    private int homeBackState = NewHomeFragment.startPosition;

    private Fragment currentFragment;
    private GenericLifecycleImpl lifecycleObserver;
    private boolean initialized = false;
    /**
     * Cleared on every touch down or up and set back to true one second after the last up, so back
     * from a non-zero home page is ignored during that window.
     */
    private boolean canBackPressed = true;
    private IXTCCallback xtcCallback;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFragmentEvent(CommonEvent.FragmentEvent event) {
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), event.name);
        if (event.isSub) {
            StartupUtil.startWithFragment(this, event.name, event.bundle);
        } else {
            currentFragment = fragment;
            switchToFragment(currentFragment, event.bundle);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPermissionEvent(AssistantEvents.AssistantCloseEvent event) {
        Console.log.i("NewMainActivity", "onAssistantCloseEvent");
        // Only a close event whose visible flag is true triggers the permission request, and
        // through it the one-time startup.
        if (event.visible) {
            requestStartupPermissions();
        }
    }

    private Runnable enableBackPressRunnable = new Runnable() {
        @Override
        public void run() {
            canBackPressed = true;
        }
    };

    @Override
    public boolean isNeedLoadSelf() {
        return true;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Only the token expiry time is logged, Base64-encoded, together with device and build
        // identifiers.
        long et = AccountManager.getInstance().getExpiresTime();
        // tokens are kept out of the log
        String duData = "expiretime = " + et;
        Console.log.i("ClientInfo", "dudata = " + Base64.encodeToString(duData.getBytes(), Base64.DEFAULT));

        Console.log.i("ClientInfo", "onCreate :: Cuid = " + DeviceIdUtils.getStandbyDeviceId());
        Console.log.i("ClientInfo", "onCreate :: Clintid = " + BuildConfigUtils.getClientId());
        Console.log.i("ClientInfo", "onCreate :: DidpVersion = " + BuildConfigUtils.getDefaultDidpVersion());
        Console.log.i("ClientInfo", "Build.MODEL = " + Build.MODEL);

        isLauncherActivity = true;

        super.onCreate(savedInstanceState);
        setTheme(R.style.DuerAppTheme);
        // Paired with the unregister in onDestroy; the @Subscribe handlers receive nothing before
        // this line.
        EventBus.getDefault().register(this);
        ModuleManager.getInstance().injectActivity();
        lifecycleObserver = new GenericLifecycleImpl();
        // The observer relays lifecycle events to ModuleManager until onDestroy removes it.
        getLifecycle().addObserver(lifecycleObserver);
        AssistantViewController.setAssistantViewVisible(true);
        AudioFocusHelper.getInstance().requestFocus();

        // The guide key defaults to true. Once it is false, permissions are requested at once;
        // otherwise the welcome fragment is shown and the request waits for an
        // AssistantCloseEvent.
        if (!(Boolean) SharePreferenceUtil.get("prefs_guide_key", true)) {
            //权限检测
            requestStartupPermissions();
        }

        xtcCallback = new XTCCallbackImpl();
        // Lets the share callback inspect the launch intent, which may lead to onReq or onResp on
        // this activity.
        xtcCallback.handleIntent(getIntent(), this);

        if (!skipWelcome && isGuideShown()) {
            currentFragment = WelcomeFragment.newInstance();
            switchToFragment(currentFragment);
        }

    }

    @Override
    public void onReq(ShowMessageFromXTC.Request request) {
        postEvent(new CommonEvent.XTCShareRequestEvent(request));
        try {
            Console.log.i("NewMainActivity", "on xtc share req: " + request.getExtInfo());
            XTCExtInfoBean bean = new Gson().fromJson(request.getExtInfo(), XTCExtInfoBean.class);
            if (bean != null) {
                handleShareInfo(bean);
            }
        } catch (Exception e) {
        }
    }

    private void sendShareEvent(XTCBaseExtrasBean bean) {
        // A stats event is sent only when both type and content are non-empty, so a bean missing
        // either is skipped.
        if (bean != null && !TextUtils.isEmpty(bean.type) && !TextUtils.isEmpty(bean.content)) {
            LinkClickData.ReqShareData reqShareData = new LinkClickData.ReqShareData();
            reqShareData.setType(bean.type);
            reqShareData.setContent(bean.content);
            DuerSdkManager.getDuerSdk().sendUserTriggerEvent("dueros://BOT_ID_PLACEHOLDER/watchEventStatistics?source=back_by_share", null, reqShareData, null);
        }
    }

    /**
     * Type 1 opens the linked URL and type 2 sends the shared query, each 500 ms later on mHandler
     * and each followed by a stats event; any other type goes to ModuleManager.onShare. Parse or
     * launch failures inside the delayed tasks are caught and ignored.
     */
    private void handleShareInfo(final XTCExtInfoBean info) {
        switch (info.type) {
            case 1: {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            XTCExtLinkedUrlBean bean = new Gson().fromJson(info.extraInfo, XTCExtLinkedUrlBean.class);
                            LaunchpadUtils.dealwithLaunchUrl(NewMainActivity.this, bean.linkedUrl);
                            sendShareEvent(bean);
                        } catch (Exception e) {
                        }
                    }
                }, 500);
                break;
            }
            case 2: {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            XTCExtQueryInfoBean bean = new Gson().fromJson(info.extraInfo, XTCExtQueryInfoBean.class);
                            DuerSdkManager.getDuerSdk().sendQuery(bean.query);
                            sendShareEvent(bean);
                        } catch (Exception e) {
                        }
                    }
                }, 500);
                break;
            }
            default: {
                ModuleManager.getInstance().onShare(info);
            }
        }
    }

    @Override
    public void onResp(boolean isSuccess, BaseResponse baseResponse) {
        Console.log.d("NewMainActivity", "isSuccess: " + isSuccess);
        postEvent(new CommonEvent.XTCShareResultEvent(isSuccess, baseResponse));

        MtjSdk.sendEvent(this, isSuccess ? "70010" : "70011");
        LinkClickData.ShareData shareData = new LinkClickData.ShareData();
        shareData.setResource("dialog");
        // The content is the report type prefix joined to the last shared text when a prefix
        // exists; for example, prefix "a" and text "b" give "ab". With no prefix, only the last
        // text is sent.
        if (XTCShareManager.getInstance().getReportTypePrefix() != null) {
            shareData.setContent(XTCShareManager.getInstance().getReportTypePrefix() + XTCShareManager.getInstance().getLastText());
        } else {
            shareData.setContent(XTCShareManager.getInstance().getLastText());
        }
        shareData.setStatus(isSuccess ? 1 : -1);
        DuerSdkManager.getDuerSdk().sendUserTriggerEvent("dueros://BOT_ID_PLACEHOLDER/watchEventStatistics?source=share", null, shareData, null);
    }

    /**
     * Reached from both onGranted and onDenied, so startup goes ahead even when permissions are
     * refused; the flag makes later calls return at once.
     */
    private void initAfterPermission() {
        if (initialized) {
            return;
        }
        initialized = true;
        initSdks();
        initBluetoothAndReport();
        DuerSdkManager.init(getApplicationContext());
        SkinEngine.get().register(this);
        // Uses getIntent, so an intent set earlier by onNewIntent decides whether the welcome
        // screen is skipped.
        if (getIntent() != null) {
            skipWelcome = getIntent().getBooleanExtra("is_skip_welcome", false);
        }
        Fragment disconnectFragment = DisconnectFragment.newInstance();
        Fragment welcomeFragment = WelcomeFragment.newInstance();
        Fragment homeFragment = NewHomeFragment.newInstance();
        // With no network the disconnect fragment is shown. When connected and the guide key is
        // still true (and not skipped), the welcome fragment is shown; otherwise the home fragment
        // is shown.
        if (NetWorkUtil.isNetworkConnected(this)) {
            if (!skipWelcome && isGuideShown()) {
                currentFragment = welcomeFragment;
            } else {
                currentFragment = homeFragment;
                // Auto-recording needs both the feature flag and the build flag, and it starts
                // only on a connected network that is not Wi-Fi.
                if (FeatureOption.IS_AUTO_RECORD_ENABLE && BuildConfigUtils.isAutoRecordEnable()) {
                    if (!NetWorkUtil.isWifi(this)) {
                        AutoRecordManager.getInstance().start();
                    }
                }
            }
        } else {
            currentFragment = disconnectFragment;
        }
        switchToFragment(currentFragment);
        startDuerService();
    }

    /**
     * A missing preference counts as true, so on a fresh install the guide has not yet been
     * passed.
     */
    private boolean isGuideShown() {
        return (Boolean) SharePreferenceUtil.get("prefs_guide_key", true);
    }

    /**
     * Relays create, stop, resume and destroy events to ModuleManager; on resume it also stops
     * CommonTimeController and sets the resumed flag.
     */
    private class GenericLifecycleImpl implements LifecycleEventObserver {
        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            Console.log.d("NewMainActivity", "onStateChanged: " + event);
            switch (event) {
                case ON_CREATE: {
                    ModuleManager.getInstance().onCreate(NewMainActivity.this);
                    break;
                }
                case ON_STOP: {
                    ModuleManager.getInstance().onStop();
                    break;
                }
                case ON_RESUME: {
                    resumed = true;
                    ModuleManager.getInstance().onResume();
                    CommonTimeController.getInstance().stop();
                    break;
                }
                case ON_DESTROY: {
                    ModuleManager.getInstance().onDestroy();
                    break;
                }
            }
        }
    }

    /**
     * Installs the speech native libraries and starts the stats SDK on the light executor, off the
     * UI thread, so onCreate does not block on them.
     */
    private void initSdks() {
        ThreadTool.getLightExecutor().execute(new Runnable() {
            @Override
            public void run() {
                SpeechSoInstaller.installSoFiles(DuerApplication.getInstance());

                MtjSdk.init(DuerApplication.getInstance(), "ZY");
            }
        });
    }

    private boolean resumed = false;

    /**
     * Every outcome except a rationale leads to initAfterPermission; showRationale does nothing,
     * so in that case startup waits for another request.
     */
    private void requestStartupPermissions() {
        PermissionUtil.checkAndRequestPermissions(this, PermissionUtil.STARTUP_PERMISSIONS, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissions) {
                initAfterPermission();
            }

            @Override
            public void onDenied(String[] permissions) {
                initAfterPermission();
            }

            @Override
            public void showRationale(String[] permissions) {
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private Intent duerServiceIntent;

    /**
     * Unregisters receivers and observers. SDK release, audio focus release and the service stop
     * are skipped while DcsMediaPlayer is playing, so playback can continue after the activity is
     * gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        SkinEngine.get().unregister(this);
        SpeechEventManager.cancelEventPost();
        // exitMultiScene runs whenever the SDK is initialized, even if release is then skipped for
        // ongoing playback.
        if (DuerSdkManager.isInited()) {
            DuerSdkManager.getDuerSdk().exitMultiScene();
            if (!DcsMediaPlayer.getInstance().isPlaying()) {
                DuerSdkManager.release();
            }
        }
        GlobalBroadcast.getInstance().unregister();
        getLifecycle().removeObserver(lifecycleObserver);
        ModuleManager.getInstance().unInjectActivity();
        RemindAlarm.get(this).cancel();
        if (!DcsMediaPlayer.getInstance().isPlaying()) {
            AudioFocusHelper.getInstance().release();
            stopDuerService();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls, such as the skip-welcome check,
        // read the new one.
        setIntent(intent);
        ModuleManager.getInstance().onNewIntent(intent);
        AssistantViewController.setAssistantViewVisible(true);
        xtcCallback.handleIntent(intent, this);
    }

    private void initBluetoothAndReport() {
        GlobalBroadcast.getInstance().register();
        if (FeatureOption.IS_BLUETOOTH_ENABLE) {
            BluetoothMediaReceiver bluetoothMediaReceiver = new BluetoothMediaReceiver();
            BluetoothStateReceiver bluetoothStateReceiver = new BluetoothStateReceiver();
            bluetoothMediaReceiver.registerMediaButtonReceiver();
            bluetoothStateReceiver.registerStateReceiver();
        }
        ReporterManager.getInstance().reportDeviceInfo();
    }

    /**
     * The intent is built and the service started on the light executor; until that task runs,
     * duerServiceIntent stays null.
     */
    private void startDuerService() {
        ThreadTool.getLightExecutor().execute(new Runnable() {
            @Override
            public void run() {
                duerServiceIntent = new Intent(getApplicationContext(), DuerService.class);
                startService(duerServiceIntent);
            }
        });
    }

    /**
     * Stops nothing if the start task has not yet set the intent; any exception from stopService
     * is swallowed.
     */
    private void stopDuerService() {
        try {
            if (duerServiceIntent != null) {
                stopService(duerServiceIntent);
            }
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * Records the home page position on touch-down and runs the back-press delay timer; the event
     * is always passed on unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (FeatureOption.IS_BACK_PRESS_HANDLE && ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (currentFragment instanceof NewHomeFragment) {
                homeBackState = ((NewHomeFragment) currentFragment).getCurrentPosition();
            }
        }
        // Down cancels any pending re-enable. Up schedules it again after 1000 ms, so back is
        // re-enabled one second after the finger lifts unless another touch comes first.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            canBackPressed = false;
            mHandler.removeCallbacks(enableBackPressRunnable);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            canBackPressed = false;
            mHandler.removeCallbacks(enableBackPressRunnable);
            mHandler.postDelayed(enableBackPressRunnable, 1000L);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * With the flag off, back always takes the default path. With it on, a non-home fragment or
     * home at position 0 goes back; home at another position goes back only when the device string
     * is a suffix of "TCD" (for example "TCD" or "CD") and canBackPressed is true. In every other
     * case the press is consumed, and exceptions are ignored.
     */
    @Override
    public void onBackPressed() {
        try {
            if (FeatureOption.IS_BACK_PRESS_HANDLE) {
                if (!(currentFragment instanceof NewHomeFragment)) {
                    super.onBackPressed();
                } else {
                    if (homeBackState == 0) {
                        super.onBackPressed();
                    } else {
                        Console.log.i("NewMainActivity", "canBackPressed = " + canBackPressed);
                        if ("TCD".endsWith(BuildConfigUtils.getDevice())) {
                            if (canBackPressed) {
                                super.onBackPressed();
                            }
                        }
                    }
                }
            } else {
                Console.log.i("NewMainActivity", "onBackPressed5...");
                super.onBackPressed();
            }
        } catch (Exception e) {
            //ignore
        }
    }
}
