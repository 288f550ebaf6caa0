/*
 * Reacts to operation directives and notification lists that arrive over EventBus by showing
 * popups, limiting how often each one repeats, and stores the result of a third-party
 * authorization. Directive events are routed by payload type and template type into
 * processingOperationData or processingFullscreenOperationData. Both of these dismiss any popup
 * still showing, ask isNeedShowPop for a per-notifyId count kept in shared preferences within a
 * time window, and then build a popup on the last tracked activity. The single basePopup field is
 * shared by these paths, so a lucky-draw payload can update a prize popup already on screen.
 * onCreate must run first, since it keeps the context and registers the subscribers; onDestroy
 * unregisters and saves mLocalNotificationMap.
 */
package com.baidu.voicesearch.operate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.message.Header;
import com.baidu.duer.dcs.util.message.Payload;
import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.core.WatchConfig;
import com.baidu.voicesearch.core.control.CommonTimeController;
import com.baidu.voicesearch.core.dcs.devicemodule.thirdpartyluckydraw.message.ThirdpartyLuckyDrawPayload;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.module.IModule;
import com.baidu.voicesearch.core.user.UserManager;
import com.baidu.voicesearch.core.utils.ActivityLifecycleManager;
import com.baidu.voicesearch.dcs.message.DcsLifeEvent;
import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.okhttp.callback.StringCallback;
import com.baidu.voicesearch.operate.event.OperateEvents;
import com.baidu.voicesearch.operate.data.ThirdpartyNotifyData;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.DateUtils;
import com.baidu.voicesearch.core.utils.DeviceIdUtils;
import com.baidu.voicesearch.core.utils.DeviceUtil;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.utils.network.NetworkConstants;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirevan.authapi.communication.BaseResponse;
import com.brirevan.authapi.communication.SendAuth;
import com.brirevan.authapi.interfaces.IAuthApiEventHandler;
import com.brirevan.authapi.manager.AuthApiManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import com.baidu.voicesearch.core.control.BasePopup;

public class OperateModule implements IModule {

    private static final String TAG = "OperateModule";

    /**
     * Suffix added to a notifyId to form the preference key that holds the start time of its
     * current display window.
     */
    private static final String FIRST_SHOW_TIME_END = "_operation_first_show_time";

    /**
     * Suffix added to a notifyId to form the preference key that counts how often it was shown in
     * the current window.
     */
    private static final String SHOW_TIMES_END = "_operation_show_times";

    /**
     * Notification key and value pairs reported as removed. An entry here stops
     * dispatchNotification from sending the same value again, and the map is saved under
     * notification_redpoint in onDestroy.
     */
    private HashMap<String, String> mLocalNotificationMap = new HashMap<>();

    /**
     * The popup currently or last shown. Each new operation popup first dismisses it and then
     * replaces it.
     */
    private BasePopup basePopup;

    private Context mContext;

    private static final boolean TEST = false;

    /**
     * Set only when requestThirdpartyAuth sends a request. handleThirdpartAuth does nothing while
     * it is null, so an intent is processed only after this instance has sent a request.
     */
    private AuthApiManager authManager;

    @Override
    public void onInject() {
        Log.d(TAG, "onInject OperateModule: success...");
    }

    @Override
    public void onCreate(Context context) {
        Console.log.i(TAG, "onCreate");
        // The application context is kept instead of the one passed in, so the stored context is
        // not tied to a single activity.
        mContext = context.getApplicationContext();
        // Until this runs, the @Subscribe methods below receive no events.
        registerEventBus();

        requestThirdpartyAuth(context);

        // Paired with release in onDestroy.
        CommonTimeController.getInstance().init();
    }

    @Override
    public void onNewIntent(Intent intent) {
        Console.log.i(TAG, "onNewIntent intent =" + intent);
        // The authorization reply comes back as a new intent, which is forwarded here.
        handleThirdpartAuth(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMockDirectiveEvent(OperateEvents.MockDirectiveEvent event) {
        // Mock events take the same path as real Activity-style directives.
        processingOperationData(event.header, event.data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectiveEvent(DcsLifeEvent.DirectiveEvent event) {
        Directive directive = event.directive;
        String name = directive.getName();
        Log.d(TAG, "onDirectiveEvent: name" + name);

        Payload payload = directive.getPayload();
        // The payload type is checked before the name, so a lucky-draw payload goes to the
        // lucky-draw overload whatever the directive is called.
        if (payload instanceof ThirdpartyLuckyDrawPayload) {
            ThirdpartyLuckyDrawPayload luckyDrawPayload = (ThirdpartyLuckyDrawPayload) payload;
            processingOperationData(event.directive.header, luckyDrawPayload);
        } else if ("ActivityNotify".equals(name) ||"Activity".equals(name) ) {
            try {
                JSONObject object = event.directive.getJsonObjectDirective();
                JSONObject jsonObject = object.optJSONObject("payload");

                JSONObject attachJsonObject = jsonObject.optJSONObject("attach");
                // The version check applies only when attach carries both minimum values. If
                // either is empty, or the app version code is empty, the directive goes straight
                // on to parsing.
                if(attachJsonObject != null) {
                    String minSupportAppVersion = attachJsonObject.optString("minSupportAppVersion");
                    String minSupportOperateVersion = attachJsonObject.optString("minSupportOperateVersion");
                    Log.d(TAG, "onDirectiveEvent: minSupportAppVersion->" + minSupportAppVersion);
                    Log.d(TAG, "onDirectiveEvent: minSupportOperateVersion->" + minSupportOperateVersion);

                    if (!TextUtils.isEmpty(minSupportAppVersion) && !TextUtils.isEmpty(minSupportOperateVersion)) {
                        String appVersionCode = DeviceUtil.getVersionCode(SystemServiceManager.getAppContext());
                        if (!TextUtils.isEmpty(appVersionCode)) {
                            int appVersion = Integer.valueOf(appVersionCode);
                            Log.d(TAG, "isNeedShowPop: appversion->" + appVersion);
                            // The directive is dropped when the installed version code is below
                            // minSupportAppVersion or when minSupportOperateVersion exceeds 1010.
                            // For example, minSupportAppVersion 300 with app version 250 returns
                            // here, and so does minSupportOperateVersion 1011. A non-numeric value
                            // throws, and the catch below then skips the popup.
                            if ((appVersion < Integer.valueOf(minSupportAppVersion)) || (1010 < Integer.valueOf(minSupportOperateVersion))) {
                                Console.log.i(TAG, "不支持版本，不弹框...");
                                return;
                            }
                        }
                    }
                }
                String string = jsonObject.toString();
                Log.d(TAG, "onDirectiveEvent: " + string);
                // The whole payload object is parsed into ThirdpartyNotifyData, and its template
                // type picks the popup style. Any template type other than the two below shows
                // nothing.
                ThirdpartyNotifyData thirdpartyNotifyData = new Gson().fromJson(string, ThirdpartyNotifyData.class);
                if (thirdpartyNotifyData != null) {
                    if ("DialogTemplate1".equals(thirdpartyNotifyData.getTemplateType())) {
                        processingOperationData(event.directive.header, thirdpartyNotifyData);
                    } else if("DialogTemplate2".equals(thirdpartyNotifyData.getTemplateType())) {
                        processingFullscreenOperationData(name, thirdpartyNotifyData);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the full-screen template. Unlike processingOperationData, it checks isFinishing and
     * builds a popup only for an ActivityNotify directive.
     */
    private void processingFullscreenOperationData(String directiveName, ThirdpartyNotifyData data) {
        if (basePopup != null && basePopup.isShowing()) {
            basePopup.dismiss();
        }

        // isNeedShowPop both decides and records the showing, so the count rises here even when no
        // popup is built below.
        if (!isNeedShowPop(data.getAttach().getNotifyId(), data.getAttach().getNotifyLimit(), data.getAttach().getNotifyCircle())) {
            Console.log.i(TAG, "Do not show Operation");
            return;
        }

        try {
            Activity currentActivity = ActivityLifecycleManager.getInstance().getLastActivity();
            if (currentActivity != null && !currentActivity.isFinishing()) {
                if( "ActivityNotify".equals(directiveName)) {
                    basePopup = FullScreenPopup.create(currentActivity).setData(data).build();
                    basePopup.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a remind or prize popup chosen by the header name. Activity, English.Message and
     * ActivityNotify share the remind popup, and Luckydraw gets the prize popup. Any other name
     * shows nothing, although the throttle has already counted it.
     */
    public void processingOperationData(Header header, ThirdpartyNotifyData data) {
        // Only one operation popup is kept: the previous one is dismissed before a new one may
        // replace it.
        if (basePopup != null && basePopup.isShowing()) {
            Console.log.i(TAG, "已经弹窗,丢弃!");
            basePopup.dismiss();
        }

        if (!isNeedShowPop(data.getAttach().getNotifyId(), data.getAttach().getNotifyLimit(), data.getAttach().getNotifyCircle())) {
            Console.log.i(TAG, "Do not show Operation");
            return;
        }

        try {
            Activity currentActivity = ActivityLifecycleManager.getInstance().getLastActivity();
            if (currentActivity != null && !currentActivity.isDestroyed()) {
                if (header.getName().equals("Activity")) {
                    basePopup = RemindPopup.create(currentActivity).showWithData(data).build();
                    basePopup.show();
                } else if (header.getName().equals("Luckydraw")) {
                    basePopup = PrizePopup.create(currentActivity).showWithNotify(data).build();
                    basePopup.show();
                } else if (header.getName().equals("English.Message")) {
                    basePopup = RemindPopup.create(currentActivity).showWithData(data).build();
                    basePopup.show();
                } else if (header.getName().equals("ActivityNotify")) {
                    basePopup = RemindPopup.create(currentActivity).showWithData(data).build();
                    basePopup.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a lucky-draw result. For a signed-out user with a reward, the reward id is appended
     * to the comma-separated reward_ids preference; for example, a stored "a" plus id "b" becomes
     * "a,b".
     */
    public void processingOperationData(Header header, ThirdpartyLuckyDrawPayload data) {
        if (!UserManager.isLogin()) {
            if(data != null && data.isReward() && !TextUtils.isEmpty(data.getRewardId())) {
                String shareValue = (String) SharePreferenceUtil.get("reward_ids", "");
                if(TextUtils.isEmpty(shareValue)) {
                    SharePreferenceUtil.put("reward_ids", data.getRewardId());
                } else{
                    SharePreferenceUtil.put("reward_ids", shareValue + "," + data.getRewardId());
                }
            }
        }
        // No popup is opened here. If no PrizePopup is showing, the result only affects
        // reward_ids.
        if(basePopup instanceof PrizePopup && basePopup.isShowing()){
            PrizePopup prizePopup = (PrizePopup) basePopup;
            prizePopup.showWithLuckyDraw(data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWatchConfigGetSuccessed(CommonEvent.WatchConfigGetSuccessed event) {
        // Notifications are dispatched each time the watch configuration arrives.
        dispatchNotification();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationEvent(CommonEvent.NotificationEvent event) {
        // Only REMOVE actions are recorded, and only when both key and value are non-empty.
        if (event.notificationAction == CommonEvent.NotificationEvent.NotificationAction.REMOVE) {
            if (!TextUtils.isEmpty(event.key) && !TextUtils.isEmpty(event.value)) {
                mLocalNotificationMap.put(event.key, event.value);
            }
        }
    }

    /**
     * 拦截同步控制台数据的通知
     */
    private void dispatchNotification() {
        // Stored statuses are merged in first, so removals saved by an earlier onDestroy also
        // suppress notifications.
        syncLocalNotificationStatus();
        List<HashMap<String, String>> notifications = WatchConfig.getNotificationList();
        if (notifications != null && notifications.size() > 0) {
            for (HashMap<String, String> notification : notifications) {
                String versionCode = notification.get("versionCode"); //兼容 versionCode 没有的情况
                // Only the first entry whose versionCode contains the app's version code is
                // dispatched; an entry with no versionCode is skipped. The check is a substring
                // test, so "120,130" matches version 130 and also version 13.
                if (versionCode != null && versionCode.contains(DeviceUtil.getVersionCode(mContext))) {
                    // Every key of the matching entry is posted, versionCode included, unless that
                    // same value was recorded as removed.
                    for (Map.Entry<String, String> entry : notification.entrySet()) {
                        Console.log.i(TAG, "(notification)Key = " + entry.getKey() + ", Value = " + entry.getValue());

                        String localValue = mLocalNotificationMap.get(entry.getKey());
                        if (!TextUtils.isEmpty(localValue) && localValue.equals(notification.get(entry.getKey()))) {
                            continue;
                        }
                        sendNotification(entry.getKey(), entry.getValue());
                    }
                    // Stops after the first matching entry.
                    break;
                } else {
                    Console.log.i(TAG, "have no notification!");
                }
            }
        }
    }

    private void sendNotification(String key, String value) {
        CommonEvent.NotificationEvent event = new CommonEvent.NotificationEvent(key, value);
        // Posted on the default bus, so the event also reaches onNotificationEvent in this module.
        EventBus.getDefault().post(event);
    }

    /**
     * 从 SP 中同步通知状态
     */
    @SuppressWarnings("unchecked")
    private void syncLocalNotificationStatus() {
        // The stored JSON is the map that onDestroy writes.
        String json = (String) SharePreferenceUtil.get("notification_redpoint", "");
        if (!TextUtils.isEmpty(json)) {
            try {
                // Stored entries are merged with the in-memory map, whose entries take precedence.
                // If parsing fails, the current map is kept.
                HashMap<String, String> storedMap = new Gson().fromJson(json, new TypeToken<HashMap<String, String>>() {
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
        Log.d(TAG, "onResume: ");
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop: ");
    }

    @Override
    public void onDestroy() {
        unregisterEventBus();
        CommonTimeController.getInstance().release();
        try {
            // Saves the removal map so that syncLocalNotificationStatus can restore it on a later
            // dispatch.
            SharePreferenceUtil.put("notification_redpoint", new Gson().toJson(mLocalNotificationMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "onDestroy: ");
    }

    /**
     * 弹框展示次数控制
     * @param notifyLimit 限制次数
     * @param notifyCircle 限制时间段，String类型，将在此处转换
     */
    private boolean isNeedShowPop(String notifyId, int notifyLimit, String notifyCircle) {
        // Returns whether the popup for notifyId may show, and counts this showing when it may. An
        // empty notifyId or notifyCircle always allows showing and records nothing.
        Console.log.i(TAG,"(isNeedShowPop)notifyId = " + notifyId + ", notifyLimit = " + notifyLimit + ", notifyCircle = " + notifyCircle);

        if (TextUtils.isEmpty(notifyId) || TextUtils.isEmpty(notifyCircle)) {
            return true;
        }

        boolean isShow = true;
        try {
            // With no stored start time, the default is the current time, so a first check begins
            // a window now.
            long notifyIdFirstShowTime = (long) SharePreferenceUtil.get(notifyId + FIRST_SHOW_TIME_END, System.currentTimeMillis());
            int notifyIdShowTimes = (int) SharePreferenceUtil.get(notifyId + SHOW_TIMES_END, 0);
            long notifyCircleLong = 0;
            long deadlineTime = 0;
            //todo: 这里只处理 h 和 d ，如果有其他或者小数情况请多加实现
            if (notifyCircle.endsWith("h")) {
                notifyCircleLong = Long.parseLong(notifyCircle.substring(0, notifyCircle.length() - 1));
                deadlineTime = notifyIdFirstShowTime + (long) (1.0 * notifyCircleLong * 60 * 60 * 1000);
            } else if (notifyCircle.endsWith("d")) {
                notifyCircleLong = Long.parseLong(notifyCircle.substring(0, notifyCircle.length() - 1));
                deadlineTime = notifyIdFirstShowTime + (long) (24 * 1.0 * notifyCircleLong * 60 * 60 * 1000);
            }
            Console.log.i(TAG,"(isNeedShowPop)notifyIdFirstShowTime = " + DateUtils.timeStamp2Date(notifyIdFirstShowTime, null) + ", deadline = " + DateUtils.timeStamp2Date(deadlineTime, null));
            Console.log.i(TAG,"(isNeedShowPop)notifyIdShowTimes = " + notifyIdShowTimes);

            // A zero deadline sets no limit. Once the deadline has passed, the count resets to 0
            // and the window restarts from this showing. Only a window that is still open with a
            // count at or over notifyLimit blocks: for example, limit 3 with 3 showings inside an
            // unexpired "1d" window returns false.
            if (deadlineTime == 0) {
                Console.log.d(TAG,"Show Operation deadlineTime = 0");
            } else if (System.currentTimeMillis() > deadlineTime) {
                notifyIdShowTimes = 0;
                SharePreferenceUtil.put(notifyId + SHOW_TIMES_END, notifyIdShowTimes);
                Console.log.i(TAG,"Show Operation 超过deadline");
            } else if (notifyIdShowTimes >= notifyLimit) {
                Console.log.i(TAG,"not Show Operation notifyIdShowTimes > notifyLimit");
                isShow = false;
            }

            if (!isShow) {
                return false;
            }

            // A count of 0 means a new window, so its start time is set to now before the count
            // becomes 1.
            if (notifyIdShowTimes == 0) {
                SharePreferenceUtil.put(notifyId + FIRST_SHOW_TIME_END, System.currentTimeMillis());//第一次上报时，更新基准时间
            }
            SharePreferenceUtil.put(notifyId + SHOW_TIMES_END, ++notifyIdShowTimes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isShow;
    }

    private void registerEventBus() {
        // The guard stops a repeated onCreate from registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void requestThirdpartyAuth(Context context) {
        // Authorization is requested only on that device build and only while no open id is
        // stored, so requests stop once handleResponse has saved one.
        if (BuildConfigUtils.getDevice().equals("xiaotiancaiwatch") && TextUtils.isEmpty((String) SharePreferenceUtil.get("xtc_open_id", ""))) {
            AuthApiManager authApiManager = new AuthApiManager(context);
            authManager = authApiManager;
            SendAuth.Req authRequest = new SendAuth.Req();
            authRequest.appId = "YOUR_XTC_APP_ID";
            authRequest.scope = "1,4";
            authRequest.state = "none";
            authManager.sendRequestToXTC(authRequest);
        }
    }

    private void handleThirdpartAuth(Intent intent) {
        if (BuildConfigUtils.getDevice().equals("xiaotiancaiwatch")) {
            if(authManager != null) {
                authManager.handleIntent(intent, new IAuthApiEventHandler() {
                    @Override
                    public void onResp(BaseResponse authResp) {

                        // Only a response with error code "000001" goes on; its code is then sent,
                        // together with the device id, to the bind endpoint.
                        if ("000001".equals(authResp.errorCode)) {
                            JSONObject body_json = new JSONObject();
                            try {
                                body_json.put("deviceUuid", DeviceIdUtils.getStandbyDeviceId());
                                // The response is cast to SendAuth.Resp so that its code can be
                                // read.
                                body_json.put("code", ((SendAuth.Resp) authResp).code);
                                body_json.put("appId", "YOUR_XTC_APP_ID");
                            } catch (JSONException exception) {
                                exception.printStackTrace();
                            }
                            Console.log.i(TAG, "json keys = " + body_json.names());
                            OkHttpUtils.postString().url(NetworkConstants.OpenApi.THIRDPARTY_OAUTH_BIND)
                                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                                    .content(body_json.toString()).build().execute(new StringCallback() {
                                @Override
                                public void onResponse(String response, int id) {
                                    handleResponse(response, id);
                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Console.log.i(TAG, "2222 = " + e.getMessage());
                                }

                                public void handleResponse(String res, int id) {
                                    Console.log.i(TAG, "111res = " + res);
                                    if (!TextUtils.isEmpty(res)) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(res);
                                            // The data field of the server reply is taken as the
                                            // open id. Storing it stops requestThirdpartyAuth from
                                            // asking again.
                                            String open_id = jsonObject.getString("data");
                                            if (!TextUtils.isEmpty(open_id)) {
                                                SharePreferenceUtil.put("xtc_open_id", open_id);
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
    }
}
