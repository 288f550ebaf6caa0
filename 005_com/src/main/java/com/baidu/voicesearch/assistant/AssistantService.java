/*
 * A foreground service that shows the voice assistant overlay, runs one voice request through the
 * DuerOS SDK and then closes the overlay or hands the result to the main app. onStartCommand
 * checks the float permissions, then handleStart either resets an overlay that is already showing
 * or switches HttpConfig.PRODUCT_VERSION to "100" and shows the view. Voice work begins in
 * onShowAnimationEnd, once EventBus is registered. Dialog-state and directive events arrive on the
 * main thread and update per-session boolean flags, and four main-looper runnables (finish, hide,
 * network check, no-speech) decide when dismiss runs. Directives that need the full app are
 * gathered into pendingDirectives, posted as a sticky event, and then the main activity is opened
 * or the overlay is dismissed.
 */
package com.baidu.voicesearch.assistant;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.baidu.duer.dcs.api.IConnectionStatusListener;
import com.baidu.duer.dcs.api.IDialogStateListener;
import com.baidu.duer.dcs.devicemodule.audioplayer.message.PlayPayload;
import com.baidu.duer.dcs.devicemodule.voiceoutput.VoiceOutputDeviceModule;
import com.baidu.duer.dcs.location.LocationClientImpl;
import com.baidu.duer.dcs.util.devicemodule.voiceoutput.message.SpeakPayload;
import com.baidu.duer.dcs.util.http.HttpConfig;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.speech.asr.SpeechEventManager;
import com.baidu.voicesearch.assistant.bean.AssistantProviderBean;
import com.baidu.voicesearch.core.ApplicationStatus;
import com.baidu.voicesearch.core.WatchConfig;
import com.baidu.voicesearch.core.audio.AudioFocusHelper;
import com.baidu.voicesearch.core.bean.AssistantConfigBean;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.alarm.message.AlarmSetPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.alarm.message.ManageAlertPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.authentication.message.RequireLoginPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.launchapp.message.TryLaunchAppPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.phonecall.message.PhonecallByNamePayload;
import com.baidu.voicesearch.core.dcs.devicemodule.phonecall.message.PhonecallByNumberPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderAudioListPlayload;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderPlayerInfoPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.extend.card.message.RenderWeatherPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.RenderCardPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.RenderVoiceInputTextPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.speakercontroller.message.SpeakerControllerPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.watchpay.message.RenderWatchAuthPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.watchpay.message.RenderWatchPayPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.wechat.message.PostStatusPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.wechat.message.WechatPayload;
import com.baidu.voicesearch.core.dcs.framework.uicontrol.UiControlManager;
import com.baidu.voicesearch.core.dcs.mediaplayer.DcsMediaPlayer;
import com.baidu.voicesearch.dcs.message.DcsLifeEvent;
import com.baidu.voicesearch.dcs.message.DcsLoginEvent;
import com.lorvara.mtj.MtjSdk;
import com.baidu.voicesearch.core.permission.PermissionCallback;
import com.baidu.voicesearch.core.permission.PermissionUtil;
import com.baidu.voicesearch.core.uicontrol.CustomUiControlHandler;
import com.baidu.voicesearch.core.utils.ActivityLifecycleManager;
import com.baidu.voicesearch.core.utils.AssistantUtil;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.NetWorkUtil;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.utils.ThreadTool;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts both as the voice-output listener of the SDK's voice output module and as an
 * AssistantManager listener that gets overlay animation, touch, prompt and provider callbacks.
 */
public class AssistantService extends Service implements VoiceOutputDeviceModule.IVoiceOutputListener, AssistantListener {
    private static final String TAG = "AssistantService";
    private CustomUiControlHandler uiControlHandler;
    private VoiceOutputDeviceModule voiceOutputModule;
    private Handler handler;
    private String savedProductVersion;

    /**
     * Last state handled by onDialogEvent. It starts as IDLE and resetState sets it back to IDLE,
     * so hideRunnable treats a new session as idle.
     */
    private IDialogStateListener.DialogState lastDialogState = IDialogStateListener.DialogState.IDLE;
    /**
     * The RenderVoiceInputText directive whose type was FINAL. A non-null value means recognition
     * produced final text; it gates speak handling and is the first of the pair that
     * postWithFinalDirective posts.
     */
    private Directive finalDirective;
    /**
     * Set once a reply has been handled inside the overlay (launcher directive, alarm management
     * or provider code 000002). Later directives are then skipped, SPEAKING stops TTS, and
     * finishRunnable schedules a hide instead of dismissing.
     */
    private boolean answered = false;
    private boolean speakStarted = false;
    /**
     * True once directives were handed off through a sticky event. dismiss then leaves the voice
     * request, TTS, audio focus and paused media as they are.
     */
    private boolean stickyPosted = false;
    /**
     * Guards both post helpers so at most one directive pair is posted per session.
     */
    private boolean directivesPosted = false;
    /**
     * Limits the beginVoiceRequest calls made from onShowAnimationEnd and onDcsLoginEvent.
     */
    private boolean voiceRequestBegun = false;
    private boolean errorShown = false;
    /**
     * Set when onShowAnimationEnd started a reconnect. It gives networkCheckRunnable one more
     * 3-second round before the network error is shown.
     */
    private boolean reconnecting = false;
    /**
     * Set when playback was paused on show, so that dismiss can resume it. cancelAndReset keeps it
     * across a reset.
     */
    private boolean mediaPaused = false;
    private boolean dismissed = false;
    private boolean helpRequested = false;
    /**
     * Prevents a second permission request while one is outstanding.
     */
    private boolean permissionPending = false;
    /**
     * Holds at most two directives (the trigger and the one that completes it) for the sticky
     * event. It is cleared before each refill.
     */
    private List<Directive> pendingDirectives = new ArrayList<>(2);
    /**
     * Time of the last LISTENING state. IDLE or THINKING less than 1000 ms after it count as too
     * early: IDLE at 400 ms does not start the no-speech timeout.
     */
    private long lastListeningTime;
    /**
     * True from onVoiceOutputStarted until finish, stop or resume is reported. While true,
     * finishRunnable does nothing.
     */
    private boolean voiceOutputActive = false;

    /**
     * PlayPayload and RenderPlayerInfoPayload can arrive in either order. The first one is kept in
     * pendingMediaDirective with its flag set, and the second triggers
     * postWithPendingMediaDirective with both.
     */
    private boolean playPayloadReceived = false;
    private boolean playerInfoReceived = false;
    private Directive pendingMediaDirective;

    /**
     * Runs 500 ms after the dialog goes IDLE with final text.
     */
    private Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            // While voice output is still playing, this run returns without acting and makes no
            // new attempt itself.
            if (voiceOutputActive) {
                return;
            }
            // When a reply was shown, the overlay stays for the 3-second hide delay. With no reply
            // it is closed at once.
            if (answered) {
                scheduleHide();
            } else {
                speakStarted = false;
                dismiss();
            }
        }
    };

    /**
     * Closes the overlay only when the dialog is idle (or has no state) or an error is showing.
     * For example, if the user is listening again when it fires, the overlay stays.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (lastDialogState == null
                    || lastDialogState == IDialogStateListener.DialogState.IDLE
                    || errorShown) {
                dismiss();
            }
        }
    };

    /**
     * Runs 3 s after the overlay starts listening, to confirm the SDK is connected.
     */
    private Runnable networkCheckRunnable = new Runnable() {
        @Override
        public void run() {
            Console.log.i(TAG, "isConnected = " + (DuerSdkManager.isInited()
                    && DuerSdkManager.getDuerSdk().isConnected()));
            // When connected, the prompt asks the user to keep talking and a 3-second no-speech
            // timeout starts.
            if (DuerSdkManager.isInited()
                    && DuerSdkManager.getDuerSdk().isConnected()) {
                AssistantController2.getInstance(AssistantService.this)
                        .setAsrResultDefault("请继续，我在听");
                scheduleNoSpeechTimeout(3000);
            } else {
                // A pending reconnect gets one more 3-second check. The flag is cleared, so a
                // second failure shows the error.
                if (reconnecting) {
                    reconnecting = false;
                    scheduleNetworkCheck();
                } else {
                    AssistantController2.getInstance(AssistantService.this)
                            .setAsrResultDefault("网络貌似不给力，请稍候再试");
                    AssistantController2.getInstance(AssistantService.this)
                            .setSurfaceState(AssistantSurfaceView.State.PREPARING, true);
                    // All callbacks are removed before scheduleHide, so the hide posted next is
                    // the only pending runnable. Unregistering stops late events from changing the
                    // error view.
                    getHandler().removeCallbacksAndMessages(null);
                    unregisterEventBus();
                    errorShown = true;
                    scheduleHide();
                }
            }
        }
    };

    /**
     * Fires when no speech was recognized. It shows help text, cancels the pending speech event
     * post and the SDK request and TTS, then hides after 3 s.
     */
    private Runnable noSpeechRunnable = new Runnable() {
        @Override
        public void run() {
            AssistantController2.getInstance(AssistantService.this).showHelp("没有听到声音");
            SpeechEventManager.cancelEventPost();
            if (DuerSdkManager.isInited()) {
                DuerSdkManager.getDuerSdk().cancelVoiceRequest(null);
                DuerSdkManager.getDuerSdk().stopTts();
            }
            scheduleHide();
        }
    };

    /**
     * The service goes foreground first, then registers as the AssistantManager listener;
     * onDestroy removes that listener.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Console.log.i(TAG, "aaa onCreate");
        startForegroundNotification();
        Console.log.i(TAG, "aaa setForeground end");
        AssistantManager.getInstance().addListener(this);
    }

    /**
     * Every start request passes through the permission check. While a check is outstanding,
     * further start requests do nothing beyond the default return.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ActivityLifecycleManager.getInstance().onAssistantServiceStart();
        if (!permissionPending) {
            permissionPending = true;
            PermissionUtil.checkAndRequestPermissions(this, PermissionUtil.FLOAT_PERMISSIONS, new PermissionCallback() {
                @Override
                public void onGranted(String[] permissions) {
                    // Continues only when every float permission was granted. A shorter grant list
                    // returns early and leaves permissionPending true.
                    if (permissions == null
                            || permissions.length != PermissionUtil.FLOAT_PERMISSIONS.length) {
                        return;
                    }
                    permissionPending = false;
                    handleStart(intent);
                }

                @Override
                public void onDenied(String[] permissions) {
                    // A denial clears the pending flag and stops the service.
                    permissionPending = false;
                    stopSelf();
                }

                @Override
                public void showRationale(String[] permissions) {
                }
            });
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * A second start while the overlay is showing resets the current session in place instead of
     * showing it again.
     */
    private void handleStart(Intent intent) {
        Console.log.i(TAG, "isShowAssistantView = " + AssistantController2.getInstance(this).isShowing());
        if (AssistantController2.getInstance(this).isShowing()) {
            cancelAndReset();
        } else {
            // The assistant runs with its own product version; the previous one is restored on dismiss
            savedProductVersion = HttpConfig.PRODUCT_VERSION;
            // onDialogEvent and onDirectiveEvent ignore events unless PRODUCT_VERSION is exactly
            // "100".
            HttpConfig.PRODUCT_VERSION = "100";
            // Flags from the previous session are cleared first. Otherwise a leftover
            // dismissed=true would make the next dismiss a no-op.
            resetState();
            showAssistantView();
            // The watch_name extra is optional; a missing or empty value leaves the controller's
            // name unchanged.
            if (intent != null) {
                String watchName = intent.getStringExtra("watch_name");
                if (!TextUtils.isEmpty(watchName)) {
                    AssistantController2.getInstance(this).setWatchName(watchName);
                }
            }
        }
    }

    /**
     * API 26 and later need a notification channel before posting; it is created with low
     * importance. The notification id 110 is the one onDestroy passes to stopForeground.
     */
    private void startForegroundNotification() {
        Notification notification;
        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        String id = "AssistantService";
        String name = "system assistant service";
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(new
                    NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW));
            notification = new Notification.Builder(this, id)
                    .setCategory(Notification.CATEGORY_MESSAGE)
                    .setAutoCancel(true)
                    .setShowWhen(false)
                    .setSmallIcon(R.drawable.ic_dumi_icon)
                    .build();
        } else {
            notification = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_dumi_icon)
                    .setAutoCancel(true)
                    .setShowWhen(false)
                    .build();
        }
        startForeground(110, notification);
        Console.log.i(TAG, "setForeground");
    }

    /**
     * Clears the per-session flags and states. pendingDirectives, lastListeningTime,
     * savedProductVersion and handler callbacks are not touched here.
     */
    private void resetState() {
        answered = false;
        speakStarted = false;
        stickyPosted = false;
        directivesPosted = false;
        voiceRequestBegun = false;
        errorShown = false;
        reconnecting = false;
        mediaPaused = false;
        dismissed = false;
        helpRequested = false;
        permissionPending = false;
        voiceOutputActive = false;
        lastDialogState = IDialogStateListener.DialogState.IDLE;
        finalDirective = null;
        playPayloadReceived = false;
        playerInfoReceived = false;
        pendingMediaDirective = null;
    }

    /**
     * Has three outcomes. With no network it shows the disconnected view and hides after 3 s. On
     * 2G it shows the unsupported view as an error and hides. Otherwise it sets up the SDK and
     * shows the surface. The idle timer starts in all three cases.
     */
    private void showAssistantView() {
        MtjSdk.sendEvent(this, "71900");
        Console.log.i(TAG, "showAssistantView start");
        AssistantController2.getInstance(this).show();
        Console.log.i(TAG, "showAssistantView end");
        if (NetWorkUtil.isNetworkConnected(this)) {
            Console.log.i(TAG, "aaa isNetworkConnected next");
            if ("2G".equals(NetWorkUtil.getAPNType(this))) {
                AssistantController2.getInstance(this).show2GUnsupported();
                errorShown = true;
                scheduleHide();
            } else {
                // SDK setup runs on the light executor: audio focus, SDK init, stopping TTS and
                // pausing playing media. The UI control handler and the voice output listener are
                // created at most once per service instance.
                ThreadTool.getLightExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        AudioFocusHelper.getInstance().requestFocus();
                        DuerSdkManager.init(AssistantService.this);
                        DuerSdkManager.getDuerSdk().stopTts();
                        if (DcsMediaPlayer.getInstance().isPlaying()) {
                            mediaPaused = true;
                            DcsMediaPlayer.getInstance().pause();
                        }
                        if (uiControlHandler == null) {
                            uiControlHandler = new CustomUiControlHandler();
                        }
                        if (voiceOutputModule == null) {
                            // The voice output module is looked up by its interface name, and this
                            // service registers as its listener.
                            voiceOutputModule = (VoiceOutputDeviceModule) DuerSdkManager.getDuerSdk().
                                    getDeviceModule("ai.dueros.device_interface.voice_output");
                            voiceOutputModule.addVoiceOutputListener(AssistantService.this);
                        }
                        if (!UiControlManager.getInstance().isInit()) {
                            UiControlManager.getInstance().init(uiControlHandler);
                        }
                    }
                });
                // The surface is shown without waiting for the executor task, so the SDK may not
                // be initialized when the animation ends; onShowAnimationEnd checks isInited for
                // that reason.
                AssistantController2.getInstance(this).showSurface();
            }
        } else {
            AssistantController2.getInstance(this).showNetworkDisconnected();
            scheduleHide();
        }
        AssistantManager.getInstance().startIdleTimer();
    }

    /**
     * Runs once per session; the dismissed flag makes repeat calls no-ops until resetState clears
     * it.
     */
    private void dismiss() {
        if (dismissed) {
            return;
        }
        ActivityLifecycleManager.getInstance().onAssistantServiceDismiss();
        MtjSdk.sendEvent(this, "71901");
        dismissed = true;
        // EventBus is unregistered and callbacks are cleared before hiding, so no late event or
        // runnable acts on a closed overlay.
        unregisterEventBus();
        getHandler().removeCallbacksAndMessages(null);
        LocationClientImpl.getInstance().release();
        AssistantController2.getInstance(this).hide();
        try {
            SpeechEventManager.cancelEventPost();
        } catch (Exception e) {
            e.printStackTrace();
            Console.log.e(TAG, "cancelEventPost exception = " + e.getMessage());
        }
        if (DuerSdkManager.isInited()) {
            DuerSdkManager.getDuerSdk().exitMultiScene();
        }

        // Without a sticky hand-off, the request and TTS are cancelled and media paused on show is
        // resumed. Audio focus is released only when the app is not in the foreground.
        if (!stickyPosted) {
            if (DuerSdkManager.isInited()) {
                DuerSdkManager.getDuerSdk().cancelVoiceRequest(null);
                DuerSdkManager.getDuerSdk().stopTts();
            }
            boolean isAppForeground = ActivityLifecycleManager.getInstance().isAppForeground();
            Console.log.i(TAG, "isAppForeground = " + isAppForeground);
            if (!isAppForeground) {
                AudioFocusHelper.getInstance().release();
            }
            if (mediaPaused) {
                DcsMediaPlayer.getInstance().resume();
            }
        }

        AssistantManager.getInstance().cancelIdleTimer();
        // The product version is restored only if handleStart saved a non-empty value.
        if (!TextUtils.isEmpty(savedProductVersion)) {
            HttpConfig.PRODUCT_VERSION = savedProductVersion;
        }
    }

    /**
     * Used when a start arrives while the overlay shows. It clears callbacks, cancels the event
     * post and the multi-scene, and resets flags. mediaPaused is carried over so the eventual
     * dismiss still resumes the player paused by the first show. EventBus registration and
     * PRODUCT_VERSION are left unchanged.
     */
    private void cancelAndReset() {
        getHandler().removeCallbacksAndMessages(null);
        SpeechEventManager.cancelEventPost();
        if (DuerSdkManager.isInited()) {
            DuerSdkManager.getDuerSdk().exitMultiScene();
        }
        boolean paused = mediaPaused;
        resetState();
        mediaPaused = paused;
        AssistantController2.getInstance(this).resetPrompt();
    }

    /**
     * The start callback sets voiceOutputActive; finish, resume and stop all clear it.
     */
    @Override
    public void onVoiceOutputStarted() {
        Console.log.i(TAG, "onVoiceOutputStarted");
        voiceOutputActive = true;
    }

    @Override
    public void onVoiceOutputFinished() {
        Console.log.i(TAG, "onVoiceOutputFinished");
        voiceOutputActive = false;
    }

    @Override
    public void onVoiceOutputResume() {
        Console.log.i(TAG, "onVoiceOutputResume");
        voiceOutputActive = false;
    }

    @Override
    public void onVoiceOutputStop() {
        Console.log.i(TAG, "onVoiceOutputResume");
        voiceOutputActive = false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Removes the voice-output and AssistantManager listeners and hides the overlay.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Console.log.i(TAG, "onDestroy");
        stopForeground(110);
        if (voiceOutputModule != null) {
            voiceOutputModule.removeVoiceOutputListener(this);
        }
        AssistantController2.getInstance(this).hide();
        AssistantManager.getInstance().removeListener(this);
    }

    /**
     * If the last activity's simple class name equals the current voice search name from
     * ApplicationStatus, only the overlay is dismissed. Otherwise the main activity is started.
     */
    private void exitOrStartMain() {
        MtjSdk.sendEvent(this, "71903");
        Activity lastActivity = ActivityLifecycleManager.getInstance().getLastActivity();
        if (lastActivity != null && TextUtils.equals(
                ApplicationStatus.getInstance().getCurrentVoiceSearchName(),
                lastActivity.getClass().getSimpleName())) {
            dismiss();
        } else {
            StartupUtil.startMainActivity(this, true);
        }
    }

    /**
     * Both helpers check registration first, because dismiss, the network error path and each
     * animation end can call them repeatedly.
     */
    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread. A repeated state, or any state while PRODUCT_VERSION is not
     * "100", only restarts a 5-second hide and returns without updating lastDialogState.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDialogEvent(DcsLifeEvent.DialogEvent dialogEvent) {
        Console.log.i(TAG, "(NewVoiceSearchFragment)onDialogEvent :: "
                + "onDialogStateChanged =  " + dialogEvent.dialogState + ", mLastDialogStatus = " + lastDialogState);
        if (dialogEvent.dialogState == lastDialogState
                || !"100".equals(HttpConfig.PRODUCT_VERSION)) {
            cancelHideRunnable();
            getHandler().postDelayed(hideRunnable, 5000);
            return;
        }
        switch (dialogEvent.dialogState) {
            case IDLE:
                // With final text, finishRunnable runs in 500 ms. Without it, if LISTENING began
                // at t=0 and IDLE comes at t=1500, the network check is cancelled and the
                // no-speech help shows at once. IDLE at t=600 does nothing.
                if (finalDirective != null) {
                    scheduleFinishRunnable();
                } else {
                    if (System.currentTimeMillis() - lastListeningTime >= 1000) {
                        cancelNetworkCheck();
                        scheduleNoSpeechTimeout(0);
                    }
                }
                break;
            case THINKING:
                cancelHideRunnable();
                // The thinking surface is shown only after at least 1000 ms of listening.
                if (System.currentTimeMillis() - lastListeningTime >= 1000) {
                    AssistantController2.getInstance(AssistantService.this)
                            .setSurfaceState(AssistantSurfaceView.State.THINKING, true);
                }
                break;
            case SPEAKING:
                cancelHideRunnable();
                cancelFinishRunnable();
                // The speaking surface appears only for final text that is not yet answered.
                // Otherwise TTS is stopped; for example, after a launcher directive set answered,
                // its spoken reply is cut off.
                if (!answered && finalDirective != null) {
                    AssistantController2.getInstance(this)
                            .setSurfaceState(AssistantSurfaceView.State.SPEAKING, true);
                } else {
                    DuerSdkManager.getDuerSdk().stopTts();
                }
                break;
            case LISTENING:
                lastListeningTime = System.currentTimeMillis();
                AssistantController2.getInstance(this).setSurfaceState(AssistantSurfaceView.State.LISTENING, false);
                cancelHideRunnable();
                break;
            default:
                break;
        }
        // Stored after handling, so the repeat check at the top compares against the last state
        // that was processed.
        lastDialogState = dialogEvent.dialogState;
    }

    /**
     * Lazily creates one main-looper handler behind a class-level lock. Every runnable in this
     * service runs on the main thread.
     */
    private Handler getHandler() {
        if (handler == null) {
            synchronized (AssistantService.class) {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return handler;
    }

    @Override
    public void onShowAnimationStart() {
        Console.log.i(TAG, "aaa onAssistantAnimationEvent start");
    }

    /**
     * EventBus is registered only here, so dialog and directive events are handled only after the
     * overlay is fully shown.
     */
    @Override
    public void onShowAnimationEnd() {
        Console.log.i(TAG, "aaa onAssistantAnimationEvent end");
        registerEventBus();
        if (!AssistantController2.getInstance(this).isNetworkErrorShowing()) {
            AssistantServiceUtil.prepareVoiceRequest();
            if (DuerSdkManager.isInited()) {
                // A disconnected SDK gets a reconnect. Otherwise the request begins once, and only
                // when an access token is present.
                if (DuerSdkManager.getDuerSdk().getCurrentConnectionStatus() ==
                        IConnectionStatusListener.ConnectionStatus.DISCONNECTED) {
                    Console.log.i(TAG, "reconnect");
                    reconnecting = true;
                    DuerSdkManager.getDuerSdk().reconnect();
                } else if (!TextUtils.isEmpty(HttpConfig.getAccessToken()) && !voiceRequestBegun) {
                    voiceRequestBegun = true;
                    DuerSdkManager.getDuerSdk().beginVoiceRequest("TAP");
                }
                Console.log.i(TAG, "dcs isconnect = " + DuerSdkManager.getDuerSdk().isConnected());
            }
            // The surface is set to PREPARING and then LISTENING, and the 3-second network check
            // is armed.
            AssistantController2.getInstance(this).setSurfaceState(AssistantSurfaceView.State.PREPARING, true);
            AssistantController2.getInstance(this).setSurfaceState(AssistantSurfaceView.State.LISTENING, false);
            scheduleNetworkCheck();
        } else {
            scheduleHide();
        }
    }

    /**
     * Acts only on the first call per session. The list is cleared, so postStickyAndFinish posts
     * nothing and goes straight to exitOrStartMain. stickyPosted still makes dismiss leave audio
     * and media untouched.
     */
    @Override
    public void onPromptReset() {
        if (!helpRequested) {
            Console.log.i(TAG, "onAssistantHelpEvent...");
            helpRequested = true;
            stickyPosted = true;
            pendingDirectives.clear();
            postStickyAndFinish();
        }
    }

    /**
     * When release is true, the UI control handler is released first. The overlay is dismissed in
     * both cases.
     */
    @Override
    public void onTouchStateChanged(boolean release) {
        Console.log.i(TAG, "onAssistantCloseEvent...");
        if (release && uiControlHandler != null) {
            UiControlManager.getInstance().release(uiControlHandler);
        }
        dismiss();
    }

    @Override
    public void onProviderUpdate(final AssistantProviderBean assistantProviderBean) {
        // The work is posted to the main handler so the flags and the controller are touched only
        // on the main thread.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                String code = assistantProviderBean.getCode();
                int requestProvider = -1;
                // "000001" maps to 0, "000003" to 1 and "000002" to 2. Any other code stays -1 and
                // falls to the default dismiss.
                switch (code) {
                    case "000001":
                        requestProvider = 0;
                        break;
                    case "000002":
                        requestProvider = 2;
                        break;
                    case "000003":
                        requestProvider = 1;
                        break;
                }
                switch (requestProvider) {
                    case 0:
                    case 1:
                        // Codes 0 and 1 show the description if there is one and dismiss right
                        // away. Code 2 shows it, marks the session answered and hides after 3 s.
                        if (!TextUtils.isEmpty(assistantProviderBean.getDesc())) {
                            AssistantController2.getInstance(AssistantService.this).setAsrResultDefault(assistantProviderBean.getDesc());
                        }
                        dismiss();
                        break;
                    case 2:
                        AssistantController2.getInstance(AssistantService.this).setAsrResultDefault(assistantProviderBean.getDesc());
                        answered = true;
                        scheduleHide();
                        break;
                    default:
                        dismiss();
                        break;
                }
            }
        });
    }

    /**
     * EventBus delivers each DcsLoginEvent both here and to onDcsLoginEvent. This handler also
     * starts a new request whenever the SDK dialog is idle, even if one already began.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDcsReadyEvent(DcsLoginEvent dcsLoginEvent) {
        Console.log.i(TAG, "onDcsReadyEvent" + voiceRequestBegun);
        LocationClientImpl.getInstance().requestLocation(getBaseContext());
        if (DuerSdkManager.getDuerSdk().getDialogState() == IDialogStateListener.DialogState.IDLE
                || !voiceRequestBegun) {
            voiceRequestBegun = true;
            DuerSdkManager.getDuerSdk().beginVoiceRequest("TAP");
        }
    }

    /**
     * Starts the voice request only if no earlier path began it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDcsLoginEvent(DcsLoginEvent dcsLoginEvent) {
        Console.log.i(TAG, "onDcsLoginEvent hasBeginVoiceRequest = " + voiceRequestBegun);
        if (!voiceRequestBegun) {
            voiceRequestBegun = true;
            DuerSdkManager.getDuerSdk().beginVoiceRequest("TAP");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectiveEvent(DcsLifeEvent.DirectiveEvent directiveEvent) {
        Console.log.i(TAG, "onDirectiveEvent :: "
                + "BuildConfigUtils.getDefaultDidpVersion = " + BuildConfigUtils.getDefaultDidpVersion()
                + ", HttpConfig.PRODUCT_VERSION = " + HttpConfig.PRODUCT_VERSION);
        // Directives are ignored unless the assistant's product version is active.
        if (!"100".equals(HttpConfig.PRODUCT_VERSION)) {
            return;
        }

        Directive directive = directiveEvent.directive;
        String directiveName = directiveEvent.directive.getName();
        Console.log.i(TAG, "(AssistantService)onDirectiveEvent :: "
                + "directiveName = " + directiveName + "\n" + "directive = " + directive.toString());
        Payload payload = directive.getPayload();
        // Any recognized text means the network works and the user spoke, so both pending checks
        // are cancelled. Only a FINAL result is kept as finalDirective.
        if (payload instanceof RenderVoiceInputTextPayload) {
            cancelNetworkCheck();
            cancelNoSpeechTimeout();
            AssistantController2.getInstance(this).setAsrResult(((RenderVoiceInputTextPayload) payload).text, false);
            if (((RenderVoiceInputTextPayload) payload).type == RenderVoiceInputTextPayload.Type.FINAL) {
                finalDirective = directive;
            }
        } else if (payload instanceof SpeakPayload) {
            // A spoken reply is handled at most once, only after final text and before any answer.
            // speakStarted is shared with the card branch, so whichever of the two comes first
            // blocks the other.
            if (finalDirective != null && !speakStarted && !answered) {
                speakStarted = true;
                handleSpeakDirective(directive);
            }
        } else if (payload instanceof PhonecallByNumberPayload
                || payload instanceof PhonecallByNamePayload
                || payload instanceof TryLaunchAppPayload
                || payload instanceof SpeakerControllerPayload
                || payload instanceof AlarmSetPayload
                || payload instanceof WechatPayload
                || payload instanceof PostStatusPayload) {
            // Device actions are forwarded to the launcher unless the session is already answered.
            if (!answered) {
                handleLauncherDirective(directive);
            }
        } else if (payload instanceof RenderCardPayload) {
            if (!speakStarted && !answered) {
                speakStarted = true;
                handleRenderCard(directive);
            }
        } else if (payload instanceof RenderWeatherPayload
                || payload instanceof RenderAudioListPlayload
                || payload instanceof RequireLoginPayload
                || payload instanceof RenderWatchAuthPayload
                || payload instanceof RenderWatchPayPayload) {
            postWithFinalDirective(directive);
        } else if (payload instanceof RenderPlayerInfoPayload) {
            // The second half of the media pair completes the pair and posts it; the first half is
            // only stored.
            if (playPayloadReceived) {
                postWithPendingMediaDirective(directive);
            } else {
                pendingMediaDirective = directive;
                playerInfoReceived = true;
            }
        } else if (payload instanceof PlayPayload) {
            if (playerInfoReceived) {
                postWithPendingMediaDirective(directive);
            } else {
                pendingMediaDirective = directive;
                playPayloadReceived = true;
            }
        } else if (payload instanceof ManageAlertPayload) {
            // Alarm management launches the app named by that string once, and marks the session
            // answered.
            if (!answered) {
                answered = true;
                AssistantServiceUtil.launchByName(getBaseContext(), "闹钟");
            }
        }
    }

    /**
     * Marks the session answered so later directives and SPEAKING are skipped, forwards the
     * directive, and hides after 3 s.
     */
    private void handleLauncherDirective(Directive directive) {
        answered = true;
        AssistantUtil.sendDataToLauncher(this, directive);
        MtjSdk.sendEvent(this, "71904");
        scheduleHide();
    }

    private void handleSpeakDirective(Directive directive) {
        try {
            Console.log.i(TAG, "handleSpeakPayload = " + directive.toString()
                    + " mDirective == null ? " + (finalDirective == null));
            // Parses the directive text as JSON to read property.serviceCategory; parse errors are
            // caught and printed.
            JSONObject rootPayload = new JSONObject(directive.toString());
            JSONObject propertyPayload = rootPayload.optJSONObject("property");
            if (propertyPayload != null) {
                String serviceCategory = propertyPayload.optString("serviceCategory", "");
                if ("BASIC_CHAT".equalsIgnoreCase(serviceCategory)) {
                } else {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each schedule helper removes its runnable before posting it, so at most one copy is pending.
     * The delays are 500 ms for finish, 3000 ms for hide and network check, and the caller's value
     * for no-speech.
     */
    private void scheduleFinishRunnable() {
        getHandler().removeCallbacks(finishRunnable);
        getHandler().postDelayed(finishRunnable, 500);
    }

    private void cancelFinishRunnable() {
        getHandler().removeCallbacks(finishRunnable);
    }

    private void scheduleHide() {
        getHandler().removeCallbacks(hideRunnable);
        getHandler().postDelayed(hideRunnable, 3000);
    }

    private void cancelHideRunnable() {
        getHandler().removeCallbacks(hideRunnable);
    }

    private void scheduleNetworkCheck() {
        getHandler().removeCallbacks(networkCheckRunnable);
        getHandler().postDelayed(networkCheckRunnable, 3000);
    }

    private void cancelNetworkCheck() {
        getHandler().removeCallbacks(networkCheckRunnable);
    }

    /**
     * A time of 0 runs the no-speech handling on the next pass of the main looper.
     */
    private void scheduleNoSpeechTimeout(long time) {
        getHandler().removeCallbacks(noSpeechRunnable);
        getHandler().postDelayed(noSpeechRunnable, time);
    }

    private void cancelNoSpeechTimeout() {
        getHandler().removeCallbacks(noSpeechRunnable);
    }

    /**
     * Decides whether a card is shown inside the overlay or handed to the app. Only standard and
     * text cards are considered; every other path falls through to postWithFinalDirective.
     */
    private void handleRenderCard(Directive directive) {
        if (answered) {
            return;
        }
        RenderCardPayload cardPayload = (RenderCardPayload) directive.getPayload();
        if (cardPayload.type == RenderCardPayload.Type.StandardCard
                || cardPayload.type == RenderCardPayload.Type.TextCard) {
            try {
                JSONObject rootPayload = new JSONObject(directive.toString());
                JSONObject propertyPayload = rootPayload.optJSONObject("property");
                if (propertyPayload != null) {
                    String sceneCategory = propertyPayload.optString("serviceCategory", "");
                    // Chat content is always shown in the overlay. Information content is shown
                    // only when it is 1 to 20 characters long; a 25-character answer falls through
                    // and is posted.
                    if ("BASIC_CHAT".equalsIgnoreCase(sceneCategory)) {
                        String content = cardPayload.content;
                        AssistantController2.getInstance(this).setAsrResultDefault(content);
                        MtjSdk.sendEvent(this, "71902");
                        return;
                    } else if ("INFOMATION".equalsIgnoreCase(sceneCategory)) {
                        String content = cardPayload.content;
                        if (!TextUtils.isEmpty(content) && content.length() <= 20) {
                            AssistantController2.getInstance(this).setAsrResultDefault(content);
                            MtjSdk.sendEvent(this, "71902");
                            return;
                        }
                    }
                } else {
                    // Without a property object, non-empty content is checked against the
                    // configured multi-round sentences. The first configured entry with a
                    // non-empty sentence contained in the content launches the app of that name
                    // and dismisses.
                    if (!TextUtils.isEmpty(cardPayload.content)) {
                        String content = cardPayload.content;
                        List<AssistantConfigBean.MultipleRoundsBean> multiRounds =
                                WatchConfig.getInstance().getMultipleRoundsBean();
                        if (multiRounds != null) {
                            for (int i = 0; i < multiRounds.size(); i++) {
                                List<String> sentenceList = multiRounds.get(i).getSentenceList();
                                if (sentenceList != null) {
                                    for (int j = 0; j < sentenceList.size(); j++) {
                                        if (!TextUtils.isEmpty(sentenceList.get(j))
                                                && content.contains(sentenceList.get(j))) {
                                            AssistantServiceUtil.launchByName(this, multiRounds.get(i).getName());
                                            dismiss();
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                        // With no sentence match, the content is shown in the overlay.
                        AssistantController2.getInstance(this).setAsrResultDefault(cardPayload.content);
                        MtjSdk.sendEvent(this, "71902");
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        postWithFinalDirective(directive);
    }

    /**
     * Runs once per session. If there is no final text, directivesPosted is still set and nothing
     * is posted. Otherwise the list holds the final text first, then the triggering directive.
     */
    private void postWithFinalDirective(Directive directive) {
        if (!directivesPosted) {
            directivesPosted = true;
            pendingDirectives.clear();
            if (finalDirective != null) {
                stickyPosted = true;
                pendingDirectives.add(finalDirective);
                if (directive != null) {
                    pendingDirectives.add(directive);
                }
                postStickyAndFinish();
            }
        }
    }

    /**
     * The same once-per-session rule as above, with the stored first half of the media pair placed
     * before the second.
     */
    private void postWithPendingMediaDirective(Directive directive) {
        if (!directivesPosted) {
            directivesPosted = true;
            pendingDirectives.clear();
            if (pendingMediaDirective != null) {
                stickyPosted = true;
                pendingDirectives.add(pendingMediaDirective);
                if (directive != null) {
                    pendingDirectives.add(directive);
                }
                postStickyAndFinish();
            }
        }
    }

    /**
     * An empty list posts no event but still goes on to exitOrStartMain.
     */
    private void postStickyAndFinish() {
        if (pendingDirectives.size() > 0) {
            EventBus.getDefault().postSticky(new DcsLifeEvent.StickDirectiveEvent(pendingDirectives));
        }
        exitOrStartMain();
    }
}
