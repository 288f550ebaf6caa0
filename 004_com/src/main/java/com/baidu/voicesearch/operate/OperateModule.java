/*
 * Runs as a pluggable module that reacts to lifecycle callbacks and EventBus events: it shows one
 * operating popup at a time, reports device details, syncs notification red points and runs a
 * third-party authorization flow. onCreate registers the bus and reports location. Directive, mock
 * and operate events all lead into the processingOperationData overloads or the fullscreen path,
 * which pick a popup class from the header or directive name and store it in the shared basePopup
 * slot. Notification state lives in mLocalNotificationMap, which is merged from preferences before
 * each dispatch and written back in onDestroy. Authorization needs requestThirdpartyAuth to create
 * authManager before onNewIntent can handle the callback intent.
 */
package com.baidu.voicesearch.operate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.duer.dcs.util.http.HttpConfig;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.Header;
import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.core.WatchConfig;
import com.baidu.voicesearch.core.control.CommonTimeController;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.LinkClickedPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.thirdpartyluckydraw.message.ThirdpartyLuckyDrawPayload;
import com.baidu.voicesearch.core.dcs.devicemodule.thirdpartynotify.message.ThirdpartyNotifyPayload;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.module.IModule;
import com.baidu.voicesearch.core.share.XTCExtInfoBean;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.core.utils.ActivityLifecycleManager;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.dcs.message.DcsLifeEvent;
import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.okhttp.callback.StringCallback;
import com.baidu.voicesearch.operate.data.ThirdpartyNotifyData;
import com.baidu.voicesearch.operate.data.UserBindData;
import com.baidu.voicesearch.operate.event.OperateEvent;
import com.baidu.voicesearch.operate.ui.activity.TimeControllerActivity;
import com.baidu.voicesearch.operate.ui.fragment.TimeControllerFragment;
import com.baidu.voicesearch.skin.SkinEngine;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.DeviceIdUtils;
import com.baidu.voicesearch.core.utils.DeviceUtil;
import com.baidu.voicesearch.utils.NetWorkUtil;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.utils.network.NetworkConstants;
import com.baidu.voicesearch.core.control.BasePopup;
import com.lorvara.mtj.MtjSdk;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirevan.authapi.communication.BaseRequest;
import com.brirevan.authapi.communication.BaseResponse;
import com.brirevan.authapi.communication.SendAuth;
import com.brirevan.authapi.interfaces.IAuthApiEventHandler;
import com.brirevan.authapi.manager.AuthApiManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运用模块
 *
 *
 */
public class OperateModule implements IModule {

    private static final String TAG = "OperateModule";

    /**
     * The single popup slot shared by every show path. Each path dismisses or replaces the popup
     * held here before showing another, so only one popup from this module is tracked at a time.
     */
    private BasePopup basePopup;
    /**
     * Maps a notification key to the value the user removed. dispatchNotification skips any cloud
     * entry whose value equals the one recorded here.
     */
    private HashMap<String, String> mLocalNotificationMap = new HashMap<>();
    /**
     * Holds the context passed to onCreate so auth requests can use it without keeping it alive;
     * onDestroy clears it.
     */
    private WeakReference<Context> activityWeakReference;

    /**
     * The application context, used where a long-lived context is enough, such as starting the
     * time-controller page and reading the app version.
     */
    private Context mContext;
    private AuthApiManager authManager;
    /**
     * Built with the no-arg constructor, so it posts to the looper of the thread that constructs
     * the module; onDestroy removes its pending callbacks.
     */
    private Handler mHandler = new Handler();

    //调试用
    private static final boolean TEST = false;

    @Override
    public void onInject() {
        Console.log.d(TAG, "onInject OperateModule: success...");
    }

    @Override
    public void onCreate(Context context) {
        Console.log.i(TAG, "onCreate");
        // The application context is kept apart from the weak reference below because the skin
        // popup and the auth request need the original, possibly Activity, context, while the
        // other calls only need a context that outlives it.
        this.mContext = context.getApplicationContext();
        this.activityWeakReference = new WeakReference<>(context);
        //注册事件分发器
        registerEventBus();

        //统一时间管理
        CommonTimeController.getInstance().init();

        //上报插件版本
        MtjSdk.reportPluginVersion(context, OperateConstants.MTJ_PLUGIN_VERSION_FIRST_USE, OperateConstants.MTJ_PLUGIN_VERSION_USE_DAILY,
                OperateConstants.PLUGIN_NAME, OperateConstants.VERION_CODE);

        // 运用换肤提示
        if ("fools".equals(SkinEngine.get().getSkinName())) {
            showSkinAnimation(context);
        }

        //上报用户地址
        reportUserLocation();


    }

    /**
     * 上报用户地址
     */
    private void reportUserLocation() {
        // Coordinates are read as strings that default to "0.0". A value stored under another type
        // fails the cast and, like any other failure here, is only printed, so no report is sent.
        try {
            String latitude = (String) SharePreferenceUtil.get("LATITUDE", "0.0");
            String longitude = (String) SharePreferenceUtil.get("LONGITUDE", "0.0");

            UserBindData userBindData = new UserBindData();
            userBindData.setClientID(BuildConfigUtils.getClientId());
            userBindData.setCuid(DeviceIdUtils.getStandbyDeviceId());
            userBindData.setModelName(DeviceUtil.getPhoneModel());
            userBindData.setLng(longitude);
            userBindData.setLat(latitude);

            // The device data rides on a link-click user event; sendLinkEvent drops it silently if
            // the SDK is not yet initialized.
            sendLinkEvent("dueros://YOUR_BOT_ID//prismWatchUploadDeviceInfo", userBindData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only when the SDK reports it is initialized; otherwise the event is discarded and
     * never retried.
     */
    private void sendLinkEvent(String url, LinkClickedPayload.Params params) {
        if (DuerSdkManager.isInited()) {
            DuerSdkManager.getDuerSdk().sendUserTriggerEvent(url, null, params, null);
        }
    }

    /**
     * 展示换肤
     *
     * @param context
     */
    private void showSkinAnimation(Context context) {
        // 联网并且上下文为FragmentActivity的情况下才展示换肤
        if (!NetWorkUtil.isNetworkConnected(context) || !(context instanceof FragmentActivity)) {
            return;
        }
        final FragmentActivity activity = (FragmentActivity) context;
        // The popup is shown 2000 ms later rather than at once, and onDestroy removes this
        // runnable if the module is destroyed first. Any exception is swallowed: if building
        // fails, basePopup keeps its old value; if showing fails, it already points at the new,
        // unshown popup.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (basePopup != null && basePopup.isShowing()) {
                        basePopup.dismiss();
                    }
                    basePopup = OperateSkinPopup.create(activity).build();
                    // Anchored to the activity's decor view, so the drop-down is placed relative
                    // to the whole window.
                    basePopup.showAsDropDown(activity.getWindow().getDecorView());
                } catch (Exception e) {

                }
            }
        }, 2000);

    }

    @Override
    public void onNewIntent(Intent intent) {
        // handleThirdpartAuth does nothing unless requestThirdpartyAuth created authManager
        // earlier in this module's life.
        Console.log.i(TAG, "onNewIntent intent =" + intent);
        //第三方授权回调
        handleThirdpartAuth(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThirdPartyAuthEvent(CommonEvent.ThirdPartyAuthEvent event) {
        Console.log.i(TAG, "ThirdPartyAuthEvent = ");
        //第三方授权
        if (activityWeakReference != null && activityWeakReference.get() != null) {

            // Runs only while the context given to onCreate is still reachable;
            // requestThirdpartyAuth then decides whether a request is needed at all.
            requestThirdpartyAuth(activityWeakReference.get());
        }
    }

    /**
     * 禁用时段提醒：打开时间提醒页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimeControllerEvent(CommonEvent.TimeControllerEvent event) {
        Bundle bundle = new Bundle();
        // A null content becomes an empty string, while prompt is passed through as is and may be
        // null.
        bundle.putString(TimeControllerFragment.CONTENT, event.content == null ? "" : event.content.toString());
        bundle.putString(TimeControllerFragment.PROMPT, event.prompt);
        // Started from the application context held in mContext, not from an Activity.
        StartupUtil.startWithActivity(mContext, TimeControllerActivity.class, TimeControllerFragment.class.getName(), bundle);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMockDirectiveEvent(OperateEvent.MockDirective directiveEvent) {
        // Resolves to the ThirdpartyNotifyData overload, so a mock directive gets the same
        // header-based popup choice as a real one.
        processingOperationData(directiveEvent.header, directiveEvent.thirdpartyNotifyData);
    }

    /**
     * A page's message for the user (the English lessons' English.Message) shows as the remind popup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOperateEvent(CommonEvent.OperateEvent event) {
        // The cast selects the ThirdpartyNotifyData overload; a payload of another type throws
        // ClassCastException here, before any popup handling.
        processingOperationData(event.header, (ThirdpartyNotifyData) event.thirdpartyNotifyPayload);
    }

    /**
     * 活动越冬Event
     *
     * @param directiveEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectiveEvent(DcsLifeEvent.DirectiveEvent directiveEvent) {
        Directive directive = directiveEvent.directive;
        String name = directive.getName();
        Console.log.d(TAG, "onDirectiveEvent: name" + name);
        Console.log.d(TAG, "onDirectiveEvent: " + directive.getJsonObjectDirective());
        Payload payload = directive.getPayload();
        // Lucky-draw payloads are matched by type before any name check, so they reach the reward
        // overload whatever the directive name is.
        if (payload instanceof ThirdpartyLuckyDrawPayload) {
            ThirdpartyLuckyDrawPayload notifyPayload = (ThirdpartyLuckyDrawPayload) payload;
            processingOperationData(directive.header, notifyPayload);
        } else if ("ActivityNotify".equals(name) || "Activity".equals(name) || name.equals("LuckyDraw")) {
            try {
                // For the three names above, the raw payload JSON is read instead of the typed
                // payload. A missing payload leaves payloadJson null, and the resulting exception
                // is caught below, so nothing is shown.
                JSONObject payloadJson = directive.getJsonObjectDirective().optJSONObject("payload");
                // 当需要对新版本壳进行适配时，需要判断是否满足条件
                JSONObject attachObject = payloadJson.optJSONObject("attach");
                if (attachObject != null) {
                    // 服务端动态下发支持的最小宿主版本
                    String minSupportAppVersion = attachObject.optString("minSupportAppVersion");
                    // 服务端动态下发支持的最小运营版本
                    String minSupportOperateVersion = attachObject.optString("minSupportOperateVersion");
                    Console.log.d(TAG, "onDirectiveEvent: minSupportAppVersion->" + minSupportAppVersion);
                    Console.log.d(TAG, "onDirectiveEvent: minSupportOperateVersion->" + minSupportOperateVersion);

                    // The version gate applies only when both minimums are present; if either is
                    // empty, the popup goes ahead without a version check.
                    if (!TextUtils.isEmpty(minSupportAppVersion) && !TextUtils.isEmpty(minSupportOperateVersion)) {
                        // 当前宿主版本
                        String appversion = DeviceUtil.getVersionCode(SystemServiceManager.getAppContext());
                        if (!TextUtils.isEmpty(appversion)) {
                            // A non-numeric app version or minimum throws NumberFormatException,
                            // which the outer catch prints, so no popup is shown.
                            int currentApVersion = Integer.valueOf(appversion);
                            Console.log.d(TAG, "isNeedShowPop: appversion->" + currentApVersion);
                            // 当前运营版本
                            int currentOperateVersion = OperateConstants.VERION_CODE;
                            // If either version is below its minimum, the popup is blocked.
                            // Example: app version 120 with minSupportAppVersion "130" gives 120 <
                            // 130, so the method returns early even when the operate version
                            // passes.
                            if ( currentApVersion < Integer.valueOf(minSupportAppVersion) || currentOperateVersion < Integer.valueOf(minSupportOperateVersion)) {
                                Console.log.i(TAG, "不支持版本，不弹框...");
                                return;
                            }
                        }
                    }

                }
                //处理弹窗
                String jsonString = payloadJson.toString();
                // Gson maps the whole payload onto ThirdpartyNotifyData. templateType then picks
                // the path, and any other template type shows nothing.
                ThirdpartyNotifyData thirdpartyNotifyData = new Gson().fromJson(jsonString, ThirdpartyNotifyData.class);
                if (thirdpartyNotifyData != null) {

                    if ("DialogTemplate1".equals(thirdpartyNotifyData.getTemplateType())) {
                       // DialogTemplate1 uses the header name to choose among the standard popups.
                       processingOperationData(directive.header, thirdpartyNotifyData);
                    } else if ("DialogTemplate2".equals(thirdpartyNotifyData.getTemplateType())) {
                       // DialogTemplate2 passes the directive name, and the fullscreen path shows
                       // only for ActivityNotify.
                       processingFullscreenOperationData(name, thirdpartyNotifyData);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dismisses any showing popup first, so a DialogTemplate2 directive with another name still
     * closes the current popup without replacing it. This path checks isFinishing on the last
     * activity, where the standard path checks isDestroyed.
     */
    private void processingFullscreenOperationData(String name, ThirdpartyNotifyData thirdpartyNotifyData) {
        if (basePopup != null && basePopup.isShowing()) {
            basePopup.dismiss();
        }
        try {
            Activity context = ActivityLifecycleManager.getInstance().getLastActivity();
            if (context != null && !context.isFinishing()) {
                if ("ActivityNotify".equals(name)) {
                    basePopup = FullScreenPopup.create(context).bindData(thirdpartyNotifyData).build();
                    basePopup.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理运营弹窗数据
     *
     * @param thirdpartyNotifyPayload
     * @param header
     */
    public void processingOperationData( Header header, ThirdpartyNotifyData thirdpartyNotifyPayload) {
        // A showing popup is dismissed rather than waited for, so the newest directive always
        // replaces it.
        if (basePopup != null && basePopup.isShowing()) {
            Console.log.i(TAG, "已经弹窗,丢弃!");
            basePopup.dismiss();

        }
        try {
            Activity context = ActivityLifecycleManager.getInstance().getLastActivity();
            if (context != null && !context.isDestroyed()) {
                // The header name picks the popup: Activity, English.Message and ActivityNotify
                // get a RemindPopup, and LuckyDraw gets a PrizePopup. Any other name shows
                // nothing, though the old popup is already gone. A null header throws inside the
                // try and is only printed.
                if (header.getName().equals("Activity")) {
                    basePopup = RemindPopup.create(context).bindData(thirdpartyNotifyPayload).build();
                    basePopup.show();
                } else if (header.getName().equals("LuckyDraw")) {
                    basePopup = PrizePopup.create(context).bindData(thirdpartyNotifyPayload).build();
                    basePopup.show();
                } else if (header.getName().equals("English.Message")) {
                    basePopup = RemindPopup.create(context).bindData(thirdpartyNotifyPayload).build();
                    basePopup.show();
                } else if (header.getName().equals("ActivityNotify")) {
                    basePopup = RemindPopup.create(context).bindData(thirdpartyNotifyPayload).build();
                    basePopup.show();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理活动中奖信息
     *
     * @param thirdpartyLuckyDrawPayload
     * @param header
     */
    public void processingOperationData(Header header, ThirdpartyLuckyDrawPayload thirdpartyLuckyDrawPayload) {
        Log.d(TAG, "processingOperationData: " + header.getName());
        // Rewards are remembered only while logged out. A rewarded payload with a non-empty id is
        // appended to the comma-separated reward_ids preference, with no check for an id already
        // present. Example: stored "a1" plus id "b2" gives "a1,b2"; an empty store gives just
        // "b2".
        if (!AccountManager.getInstance().isLogin()) {
            if (thirdpartyLuckyDrawPayload != null && thirdpartyLuckyDrawPayload.isReward() && !TextUtils.isEmpty(thirdpartyLuckyDrawPayload.getRewardId())) {
                String reward_ids = (String) SharePreferenceUtil.get("reward_ids", "");
                if (TextUtils.isEmpty(reward_ids)) {
                    SharePreferenceUtil.put("reward_ids", thirdpartyLuckyDrawPayload.getRewardId());
                } else {
                    SharePreferenceUtil.put("reward_ids", reward_ids + "," + thirdpartyLuckyDrawPayload.getRewardId());
                }
            }
        }
        // Unlike the notify overload, this never opens a popup: the result reaches the user only
        // if a PrizePopup is already showing on a live activity.
        Activity context = ActivityLifecycleManager.getInstance().getLastActivity();
        if (context != null && !context.isDestroyed()) {
            if (basePopup instanceof PrizePopup) {
                if (basePopup.isShowing()) {
                    ((PrizePopup) basePopup).notifyPrize(thirdpartyLuckyDrawPayload);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWatchConfigGetSuccessed(CommonEvent.WatchConfigGetSuccessed watchConfigGetSuccessed){
        // Notifications are dispatched on every config success. After that, a non-empty didp
        // version from the config overrides both the build default and the HTTP product version.
        dispatchNotification();

        if (!TextUtils.isEmpty(WatchConfig.getInstance().getWatchConfigBean().getDidpVersion())) {
            BuildConfigUtils.setDefaultDidpVerion(WatchConfig.getInstance().getWatchConfigBean().getDidpVersion());
            HttpConfig.PRODUCT_VERSION = WatchConfig.getInstance().getWatchConfigBean().getDidpVersion();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationEvent(CommonEvent.NotificationEvent notificationEvent) {
        // Only REMOVE actions with a non-empty key and value are recorded. Because
        // sendNotification posts this same event type, this handler also receives the module's own
        // posts and keeps them only if their action is REMOVE.
        if (notificationEvent.notificationAction == CommonEvent.NotificationEvent.NotificationAction.REMOVE) {
            if (!TextUtils.isEmpty(notificationEvent.key) && !TextUtils.isEmpty(notificationEvent.value)) {
                mLocalNotificationMap.put(notificationEvent.key, notificationEvent.value);
            }
        }
    }

    private void dispatchNotification() {
        // This merges the persisted copy into the in-memory map before comparing.
        syncLocalNotificationStatus();
        List<HashMap<String, String>> cloudNotificationMapList = WatchConfig.getInstance().getNotificationList();
        // 锁定大版本号处理启动时的通知
        if (cloudNotificationMapList != null && cloudNotificationMapList.size() > 0)
        {
            // Only the first map whose versionCode string contains the current app version code is
            // used, and then the method returns. The test is a substring match, and every entry of
            // that map is compared, versionCode included. Example: cloud {versionCode "100,101",
            // redA "t2"} with app version "101" and local redA "t1" posts redA/t2, and also
            // versionCode, since no local value exists for it.
            for (HashMap<String, String> cloudNotificationMap : cloudNotificationMapList) {
                String versionCode = cloudNotificationMap.get("versionCode");
                if (versionCode != null && versionCode.contains(DeviceUtil.getVersionCode(mContext))) {
                    for (Map.Entry<String, String> entry : cloudNotificationMap.entrySet()) {
                        Console.log.i(TAG, "(notification)Key = " + entry.getKey() + ", Value = " + entry.getValue());
                        String localNotificationTime = mLocalNotificationMap.get(entry.getKey());
                        // 对比本地通知记录，相同则不再发送
                        if (TextUtils.isEmpty(localNotificationTime) || !localNotificationTime.equals(cloudNotificationMap.get(entry.getKey()))) {
                            // Posted when the key was never removed locally or its cloud value
                            // differs from the removed one, so changing a value on the server
                            // shows that notification again.
                            sendNotification(entry.getKey(), entry.getValue());
                        }
                    }
                    return;
                } else {
                    Console.log.i(TAG, "have no notification!");
                }
            }
        }
    }

    private void sendNotification(String notificationKey, String notificationValue) {
        // Uses the two-argument event constructor; whatever action that constructor sets decides
        // whether onNotificationEvent stores the entry.
        EventBus.getDefault().post(new CommonEvent.NotificationEvent(notificationKey, notificationValue));
    }

    private void syncLocalNotificationStatus() {
        // Reads the JSON that onDestroy writes under the same key.
        String notificationRedPoint = (String) SharePreferenceUtil.get("notification_redpoint", "");
        if (!TextUtils.isEmpty(notificationRedPoint)) {
            try {
                // On an empty preference or a parse failure, the existing map is kept. Entries
                // removed in this session take precedence over the stored ones.
                HashMap<String, String> storedMap = new Gson().fromJson(notificationRedPoint, new TypeToken<HashMap<String, String>>() {
                }.getType());
                if (storedMap != null) {
                    storedMap.putAll(mLocalNotificationMap);
                    mLocalNotificationMap = storedMap;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        Console.log.d(TAG, "onResume: ");
    }

    @Override
    public void onStop() {
        Console.log.d(TAG, "onStop: ");
    }

    @Override
    public void onDestroy() {
        //注销事件分发器
        unregisterEventBus();
        // Drops the pending skin-popup runnable so it cannot run after the module is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        CommonTimeController.getInstance().release();

        if (activityWeakReference != null) {
            activityWeakReference.clear();
        }
        try {
            // Persists the removed-notification map so syncLocalNotificationStatus can merge it
            // back on the next dispatch. A failure is only printed, and this session's removals
            // are lost.
            SharePreferenceUtil.put("notification_redpoint", new Gson().toJson(mLocalNotificationMap));
        } catch (Exception e) {
            e.printStackTrace();
        }

        Console.log.d(TAG, "onDestroy: ");
    }

    @Override
    public void onShare(XTCExtInfoBean xtcExtInfo) {
    }

    /**
     * 注册事件分发器
     *
     */
    private void registerEventBus() {
        // The isRegistered check makes a repeated onCreate harmless, since EventBus throws when
        // the same subscriber registers twice.
        boolean register = EventBus.getDefault().isRegistered(this);
        if (!register) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 反注册事件分发器
     *
     */
    private void unregisterEventBus() {
        // The same guard on the way out, so onDestroy without a prior registration does nothing.
        boolean register = EventBus.getDefault().isRegistered(this);
        if (register) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void requestThirdpartyAuth(Context context) {
        //请求xtc第三方授权
        if (BuildConfigUtils.getDevice().equals("xiaotiancaiwatch")) {
            // The stored open id gates the request: once the bind flow has saved one, no further
            // authorization is requested.
            String openId = (String) SharePreferenceUtil.get("xtc_open_id", "");
            Console.log.i(TAG, "openId = " + openId);
            if (TextUtils.isEmpty(openId)) {
                // authManager is created only here, and handleThirdpartAuth ignores intents while
                // it is null. Each request replaces any earlier instance.
                authManager = new AuthApiManager(context);
                //用户授权请求与响应处理
                SendAuth.Req req = new SendAuth.Req();
                //授权应用 appId
                req.appId = "YOUR_XTC_APP_ID";
                //授权信息
                req.scope = "1,4";
                //用于保持请求和回调的状态，授权请求后原样带回
                req.state = "none";
                // The reply arrives later as a new intent, which onNewIntent passes to
                // handleThirdpartAuth.
                authManager.sendRequestToXTC(req);
            }
        }
    }

    private void handleThirdpartAuth(Intent intent) {
        //用户授权请求与响应处理
        if (BuildConfigUtils.getDevice().equals("xiaotiancaiwatch") && authManager != null) {
            authManager.handleIntent(intent, new IAuthApiEventHandler() {
                @Override
                public void onReq(BaseRequest baseRequest) {
                    Console.log.i(TAG, "onNewIntent baseRequest =" + baseRequest);
                }

                @Override
                public void onResp(BaseResponse resp) {
                    // Only this error code starts the bind call; other responses are dropped
                    // without logging.
                    if ("000001".equals(resp.errorCode)) {
                        // 授权成功 ,获取到授权码
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("deviceUuid", DeviceIdUtils.getStandbyDeviceId());
                            // The response is cast to SendAuth.Resp to read the authorization
                            // code. If a put fails, the partly filled object is still sent.
                            jsonObject.put("code", ((SendAuth.Resp) resp).code);
                            jsonObject.put("appId", "YOUR_XTC_APP_ID");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Console.log.i(TAG, "json = [auth bind request]");
                        //调用接口请求token、平台openId
                        OkHttpUtils.postString().url(NetworkConstants.OpenApi.THIRDPARTY_OAUTH_BIND).mediaType(MediaType.parse("application/json; charset=utf-8"))
                                .content(jsonObject.toString()).build().execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // Network errors are only logged. Nothing is stored, so the next
                                // auth event will request authorization again.
                                Console.log.i(TAG, "2222 = " + e.getMessage());
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Console.log.i(TAG, "111res = " + response);
                                // The open id is read from the string field data of the reply. A
                                // non-empty value is stored and from then on stops
                                // requestThirdpartyAuth from sending requests. Parse failures are
                                // printed, and nothing is stored.
                                if (!TextUtils.isEmpty(response)) {
                                    String openId = null;
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        openId = jsonObject.getString("data");
                                        if (!TextUtils.isEmpty(openId)) {
                                            SharePreferenceUtil.put("xtc_open_id", openId);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }


                        });
                    }

                }
            });
        }
    }

    /**
     * 模拟测试0元购事件
     */
    public void testZeroPurchaseEvent() {
        // Builds a fixed Activity-named header and a notify payload with one link and an attach
        // block, then runs them through the standard path, so a RemindPopup appears on the last
        // live activity.
        Header header = new Header("ai.dueros.device_interface.thirdparty.watch.notify", "Activity");
        ThirdpartyNotifyData thirdpartyNotifyPayload = new ThirdpartyNotifyData();
        thirdpartyNotifyPayload.setImage("https://iot-paas-static.cdn.bcebos.com/XTC/imgs/activity/0元购智能音箱.png");
        ThirdpartyNotifyPayload.Link link = new ThirdpartyNotifyPayload.Link(Objects.requireNonNull(new ThirdpartyNotifyPayload()));
        link.setType("none");
        link.setUrl("native://activity/com.baidu.voicesearch.operate.ui.activity.ActivityDetailActivity?activityId=20");
        ArrayList<ThirdpartyNotifyPayload.Link> links = new ArrayList<>();
        links.add(link);
        thirdpartyNotifyPayload.setLink(links);
        ThirdpartyNotifyPayload.Attach attach = new ThirdpartyNotifyPayload.Attach(Objects.requireNonNull(new ThirdpartyNotifyPayload()));
        attach.setNotifyCircle("1h");
        attach.setNotifyLimit(100);
        attach.setNotifyId("100");
        thirdpartyNotifyPayload.setAttach(attach);
        processingOperationData(header, thirdpartyNotifyPayload);
    }
}
