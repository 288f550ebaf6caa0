/*
 * Runs the user page of a plugin view. It inflates the child panels, shows a logout confirmation
 * overlay, and polls a login-status URL until tokens arrive. Data comes in over EventBus: a
 * UserLoginEvent supplies the token and status URL, directive events fill the VIP invitation, coin
 * balance, coin VIP status and activity banner panels, and login or logout events refresh the
 * panels. Polling runs on a Handler and starts when the window turns visible or the plugin
 * resumes, while logged out with a known status URL. It stops on hide, on login or on destroy.
 * Subscribers get events only after registration, which happens on attach, and until the plugin is
 * destroyed.
 */
package com.baidu.voicesearch.user.ui.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.dcs.message.DcsLifeEvent;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.lorvara.mtj.MtjSdk;
import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.okhttp.callback.StringCallback;
import com.baidu.voicesearch.skin.SkinEngine;
import com.baidu.voicesearch.common.ui.widget.PluginBaseView;
import com.baidu.voicesearch.common.ui.widget.SummerScrollView;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.core.user.account.ILogoutListener;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.DebugUtils;
import com.baidu.voicesearch.core.utils.DeviceUtil;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.UserEvent;
import com.baidu.voicesearch.user.activities.UserActivitiesView;
import com.baidu.voicesearch.user.bean.UserActivityBean;
import com.baidu.voicesearch.user.classmate.UserClassmateInfoView;
import com.baidu.voicesearch.user.dumi.DucoinVipStatusPayload;
import com.baidu.voicesearch.user.function.ExternalFunctionManager;
import com.baidu.voicesearch.user.otherinfo.UserOtherInfoView;
import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserRootView  extends PluginBaseView {

    private static final String TAG = "UserRootView";

    private TextView mLogoutTv;
    private View mLoginOutLayout;

    private UserClassmateInfoView mUserClassmateView;
    private UserOtherInfoView mUserOtherInfoView;
    private UserActivitiesView mUserActivitiesView;
    private SummerScrollView mUserRootSsv;
    private UserVipInvitationView mUserVipInvitationView;
    private UserPrizeNoticeView mUserPrizeNoticeView;

    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructs the
     * view. Every poll start, repost and cancel goes through this one queue.
     */
    private final Handler mHandler = new Handler();
    /**
     * Login token from the latest UserLoginEvent. It is echoed back in the LoginSuccessEvent that
     * the poll posts.
     */
    private String mCurrentLoginToken;
    /**
     * Status URL from the latest UserLoginEvent. While it is null or empty, setViewVisible never
     * starts polling.
     */
    private String mCurrentStatusUrl;

    // 轮询登录状态，每3秒请求一次，直到拿到token或已登录
    Runnable mGetLoginStatusRunnable = new Runnable() {
        @Override
        public void run() {
            // Each run sends one asynchronous GET and then queues its own next run. The loop ends
            // only when someone removes this runnable from mHandler.
            OkHttpUtils
                    .get()
                    .url(mCurrentStatusUrl)
                    .build()
                    .execute(new StringCallback() {
                        // Nothing happens on failure, but the repost at the end of run() has
                        // already been queued, so polling simply tries again on the next tick.
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                Console.log.i(TAG, "(requestLoginStatusByCloud)response = " + response);
                                JSONObject responseObj = new JSONObject(response);
                                JSONObject dataObj = responseObj.optJSONObject("data");
                                // When the response has no "data" object, dataObj is null and this
                                // line throws. The catch below logs the error and the next
                                // scheduled poll still runs.
                                String accessToken = dataObj.optString("accessToken");
                                String refreshToken = dataObj.optString("refreshToken");
                                String userId = dataObj.optString("userId");
                                long expireTime = dataObj.optLong("expireTime");
                                // Both tokens must be non-empty to count as a login. expireTime is
                                // multiplied by 1000 before it is stored: a value of 7200 is
                                // passed as 7200000.
                                if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(refreshToken)) {
                                    //登录成功
                                    AccountManager.getInstance().setAccessToken(accessToken, refreshToken, userId, expireTime * 1000);
                                    // Posts the token from the last UserLoginEvent. This view's
                                    // own onLoginSuccessEvent also receives it and refreshes the
                                    // panels.
                                    postEvent(new CommonEvent.LoginSuccessEvent(mCurrentLoginToken));
                                    // Cancels the repost that run() queued when the request was
                                    // sent. That repost is already pending by the time this
                                    // callback fires.
                                    mHandler.removeCallbacks(mGetLoginStatusRunnable);
                                } else if (AccountManager.getInstance().isLogin()) {
                                    // The tokens are still missing, but the account is logged in
                                    // by another path, so the poll stops anyway.
                                    mHandler.removeCallbacks(mGetLoginStatusRunnable);
                                }
                            } catch (Exception e) {
                                Console.log.e(TAG, "(requestLoginStatusByCloud)exception:" + e.getMessage());
                            }
                        }
                    });
            // Runs unconditionally, right after the request is started. A response that stops
            // polling therefore finds this callback already queued and removes it.
            mHandler.postDelayed(mGetLoginStatusRunnable, 3000);
        }
    };

    public UserRootView(Context context) {
        super(context);
    }

    public UserRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserRootView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView(Context context) {
        // Inflates the layout with this view as its root, so every child lookup below searches
        // this view's own hierarchy.
        View view = inflate(context, R.layout.user_root_layout, this);
        mUserRootSsv = (SummerScrollView) view.findViewById(R.id.ssv_user_root);
        mUserClassmateView = (UserClassmateInfoView) view.findViewById(R.id.user_classmate_view);
        mUserActivitiesView = (UserActivitiesView) view.findViewById(R.id.user_activities_view);
        mUserVipInvitationView = (UserVipInvitationView) view.findViewById(R.id.user_vip_invitation);
        mUserPrizeNoticeView = (UserPrizeNoticeView) view.findViewById(R.id.user_prize_notice);
        mUserOtherInfoView = (UserOtherInfoView) view.findViewById(R.id.user_other_info_view);
        mLogoutTv = (TextView) view.findViewById(R.id.logout_tv);
        mLoginOutLayout = view.findViewById(R.id.user_login_out_layout);
        mLogoutTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        // Called on every initView, but it returns early once the check flag has been saved.
        clearSpIfNeeded();

    }

    /**
     * Shows the logout overlay and rebinds its OK and Cancel listeners. Each call replaces the
     * listeners set by the previous call.
     */
    private void showDialog() {
        mLoginOutLayout.setVisibility(VISIBLE);
        Button btnOK = (Button) mLoginOutLayout.findViewById(R.id.id_btn_ok);
        TextView tvLogoutTitle = (TextView) mLoginOutLayout.findViewById(R.id.id_tv_logout_title);
        if (BuildConfigUtils.isDripScreen()) {
            // On drip-screen builds, 14 dp is added to the title's current top padding. A title
            // with 10 dp of top padding ends up with 24 dp.
            int height = ScreenUtil.dp2px(getContext(), 14);
            tvLogoutTitle.setPadding(tvLogoutTitle.getPaddingLeft(), tvLogoutTitle.getPaddingTop() + height,
                    tvLogoutTitle.getPaddingRight(), tvLogoutTitle.getPaddingBottom());
        }

        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoginOutLayout.setVisibility(GONE);
                // Calls the private no-argument onLogoutEvent(), which starts the logout. It is
                // not the EventBus subscriber of the same name.
                onLogoutEvent();
                MtjSdk.sendEvent(getContext(), "71328", "点击内容", "确认");
            }
        });
        Button btnCancel = (Button) mLoginOutLayout.findViewById(R.id.id_btn_cancel);

        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoginOutLayout.setVisibility(GONE);
                MtjSdk.sendEvent(getContext(), "71328", "点击内容", "取消");
            }
        });
    }


    /**
     * Shows a busy dialog through an event, then asks AccountManager to log out. Both outcomes
     * send a DialogEvent with an empty message and false to dismiss the dialog.
     */
    private void onLogoutEvent() {
        postEvent(new CommonEvent.DialogEvent("退登中...", true));
        AccountManager.getInstance().logout(new ILogoutListener() {
            @Override
            public void onLogoutSuccess() {
                postEvent(new CommonEvent.DialogEvent("", false));
                // Goes straight to the default bus. While this view is registered, its
                // onLogoutEvent(LogoutEvent) handler receives it and resets the panels.
                EventBus.getDefault().post(new CommonEvent.LogoutEvent());
            }

            @Override
            public void onLogoutFailed() {
                postEvent(new CommonEvent.DialogEvent("", false));
                SystemUtils.showToast(getContext(),R.string.user_logout_failed);
            }
        });
    }



    @Override
    public void onPluginViewCreate(Context context) {
        
    }

    /**
     * Stops the poll before unregistering, so no queued run fires for a view that no longer gets
     * login events. It then releases the account manager.
     */
    @Override
    public void onPluginViewDestory(Context context) {
        stopGetLoginStatus();
        unregisterEventBus();
        AccountManager.getInstance().release();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Console.log.i(TAG,"onAttachedToWindow");
        // Registration happens on each attach but is guarded against duplicates. Unregistering
        // happens only in onPluginViewDestory, not on detach.
        registerEventBus();
        SkinEngine.get().injectSkin(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Console.log.i(TAG,"onDetachedFromWindow");
    }
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        Console.log.i(TAG, "onWindowVisibilityChanged: " + visibility );
        super.onWindowVisibilityChanged(visibility);
        // Any state other than VISIBLE, such as INVISIBLE or GONE, stops polling.
        if (visibility == View.VISIBLE) {
            setViewVisible();
        }else{
            setViewUnVisible();
        }
    }

    /**
     * Can run twice for one showing, once from the window becoming visible and once from plugin
     * resume. startLoginStatus clears any pending run first, so only one poll chain exists.
     */
    protected void setViewVisible() {
        if (!TextUtils.isEmpty(mCurrentStatusUrl)) {
            if (!AccountManager.getInstance().isLogin()) {
                startLoginStatus();
            }
        }
        // Panels and the banner request are refreshed on every call, whether or not polling
        // started.
        updateUserView();
        getUserActivitiesBanner();
    }

    protected void setViewUnVisible() {
        stopGetLoginStatus();
    }

    @Override
    public void onPluginViewResume(Context context) {
        super.onPluginViewResume(context);
        Console.log.i(TAG,"onPluginViewResume ");
        setViewVisible();
    }

    @Override
    public void onPluginViewStop(Context context) {
        super.onPluginViewStop(context);
        Console.log.i(TAG,"onPluginViewStop ");
    }

    private void stopGetLoginStatus() {
        mHandler.removeCallbacks(mGetLoginStatusRunnable);
    }

    /**
     * Removing before posting makes repeated starts restart one chain instead of stacking several.
     * The first request goes out on the next turn of the queue, not after 3 s.
     */
    private void startLoginStatus() {
        mHandler.removeCallbacks(mGetLoginStatusRunnable);
        mHandler.post(mGetLoginStatusRunnable);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(CommonEvent.LoginSuccessEvent event) {
        // Covers logins reported by other components as well as by this view's own poll.
        mHandler.removeCallbacks(mGetLoginStatusRunnable);
        updateUserView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginEvent(UserEvent.UserLoginEvent event) {
        // Only stores the values. Polling begins at the next setViewVisible, if the account is
        // still logged out at that point.
        mCurrentLoginToken = event.loginInfoBean.loginToken;
        mCurrentStatusUrl = event.loginInfoBean.loginStatusUrl;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDirectiveEvent(DcsLifeEvent.DirectiveEvent event) {
        Console.log.d(TAG, "onDirectiveEvent: " + event.directive.toString());
        String name = event.directive.getName();
        // The four checks below are independent ifs on namespace and name, so one directive
        // updates at most the panels whose pair it matches. Parse errors in the last three are
        // caught, and the panels keep their previous state.
        String namespace = event.directive.header.getNamespace();
        //vip优惠券信息
        if ("ai.dueros.device_interface.thirdparty.watch.vipinvitation".equals(namespace) && "Info".equals(name)) {
            // Both panels get the same raw payload string and parse it themselves.
            mUserVipInvitationView.updateDataAndView(event.directive.rawPayload);
            mUserPrizeNoticeView.updateDataAndView(event.directive.rawPayload);
        }
        //度币vip状态信息
        if ("User.DucoinVipStatus".equals(name) && "ai.dueros.device_interface.thirdparty.watch".equals(namespace)) {
            try {
                // Re-parses the whole directive from its toString() form. Gson then maps the
                // "payload" field's string value onto the status bean.
                JSONObject jsonObject = new JSONObject(event.directive.toString());
                DucoinVipStatusPayload payload = new Gson().fromJson(jsonObject.optString("payload"), DucoinVipStatusPayload.class);
                ExternalFunctionManager.getInstance().setDumiStatusPayload(payload);
            } catch (Exception e) {
            }
        }
        //度币数量
        if ("ai.dueros.device_interface.bot_app_sdk".equals(namespace) && "HandleIntent".equals(name)) {
            try {
                JSONObject jsonObject = new JSONObject(event.directive.toString());
                JSONObject payload = jsonObject.optJSONObject("payload");
                JSONObject customData = payload.optJSONObject("customData");
                String path = customData.optString("path");
                // A missing "status" defaults to -1, so only an explicit 0 on the coin query path
                // updates the balance.
                int status = customData.optInt("status", -1);
                if (status == 0 && "/currency/queryDucoin".equals(path)) {
                    JSONObject data = customData.optJSONObject("data");
                    int amount = data.optInt("amount");
                    mUserClassmateView.setDumiSum(amount);
                }
            } catch (Exception e) {
            }
        }

        //孩子手持端sdk同步服务端活动列表数据
        if ("ai.dueros.device_interface.thirdparty.child_watch".equals(namespace) && "RenderPutResource".equals(name)) {
            try {
                List<UserActivityBean> activities = new ArrayList<>();
                JSONObject jsonObject = new JSONObject(event.directive.toString());
                JSONObject payload = jsonObject.optJSONObject("payload");
                JSONArray listArr = payload.optJSONArray("list");
                // An empty or missing list falls through with no activities, which hides the
                // banner panel below.
                if (listArr != null && listArr.length() > 0) {
                    for (int i = 0; i < listArr.length(); i++) {
                        JSONObject object = listArr.optJSONObject(i);
                        if (object != null) {
                            String templateType = object.optString("templateType");
                            JSONArray listArray = object.optJSONArray("list");
                            // For each "resource_banner" entry, only the first item of its inner
                            // list becomes an activity. An entry carrying three banners adds one
                            // bean.
                            if ("resource_banner".equals(templateType) && listArray != null && listArray.length() > 0) {
                                // Throws when the first element is not an object. The catch then
                                // discards the whole update, and the panel's visibility and list
                                // stay as they were.
                                JSONObject item = listArray.getJSONObject(0);
                                int id = item.optInt("id");
                                String name1 = item.optString("name");
                                String imageUrl = item.optString("imageUrl");
                                String linkUrl = item.optString("linkUrl");
                                UserActivityBean bean = new UserActivityBean();
                                bean.id = id;
                                bean.name = name1;
                                bean.imageUrl = imageUrl;
                                bean.linkUrl = linkUrl;
                                activities.add(bean);
                            }
                        }
                    }
                }
                // The panel is shown only when at least one banner was collected. The list is
                // still handed over when it is empty.
                mUserActivitiesView.setVisibility(activities.size() > 0 ? VISIBLE : GONE);
                mUserActivitiesView.setUserActivities(activities);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(CommonEvent.LogoutEvent event) {
        // Clears the classmate panel before updateUserView reloads it in the logged-out state.
        mUserClassmateView.release();
        updateUserView();
        mUserVipInvitationView.setVisibility(GONE);
    }

    /**
     * When logged out, this clears the stored coin VIP status and hides the logout entry. Both
     * child panels reload in every case.
     */
    private void updateUserView() {
        if (!AccountManager.getInstance().isLogin()) {
            ExternalFunctionManager.getInstance().setDumiStatusPayload(null);
            mLogoutTv.setVisibility(GONE);
        } else {
            mLogoutTv.setVisibility(VISIBLE);
        }
        mUserClassmateView.loadData();
        mUserOtherInfoView.loadData();
    }

    /**
     * Sends the VIP invitation trigger only when the build's device string contains the marker
     * checked here and the SDK is initialised. Otherwise it does nothing.
     */
    private void initVipInvitation(){
        if (!TextUtils.isEmpty(BuildConfigUtils.getDevice()) && BuildConfigUtils.getDevice().contains("xiaotiancaiwatch") && DuerSdkManager.isInited()) {
            DuerSdkManager.getDuerSdk().sendUserTriggerEvent("dueros://0a7d4511-26d3-78ab-9652-2781dd6a073f/vipInvitationInfo", null, null, null);
        }
    }

    //活动信息
    private void getUserActivitiesBanner(){
        // Without an initialised SDK, no banner request is sent and the activity panel keeps
        // whatever it last showed.
        boolean initialized = DuerSdkManager.isInited();
        if (initialized) {
            // The app's version code is appended as the version query parameter of the trigger
            // URL.
            String eventUrl = "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/operation/resource?location_type=10&version="
                    + DeviceUtil.getVersionCode(SystemServiceManager.getAppContext());
            DuerSdkManager.getDuerSdk().sendUserTriggerEvent(eventUrl, null, null, null);
        }
    }

    private void postEvent(Object object) {
        EventBus.getDefault().post(object);
    }

    /**
     * EventBus throws if the same subscriber registers twice, hence the check.
     */
    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus(){
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    /**
     * Turns off every listed debug flag that is currently on, at most once per install. Any
     * failure is printed and swallowed.
     */
    private void clearSpIfNeeded() {
        try {
            boolean hasChecked = (boolean) SharePreferenceUtil.get("USER_DEBUG_KEY_HAS_CHECKED", false);
            if (hasChecked) {
                return;
            }
            SharedPreferences.Editor editor = SharePreferenceUtil.sp.edit();
            // The check flag goes into the same editor as the flag resets, so it is written only
            // together with them when the editor is applied or committed.
            editor.putBoolean("USER_DEBUG_KEY_HAS_CHECKED", true);
            editDebugKeyIfNeeded(editor, "DEBUG_KEY_DEBUG");
            editDebugKeyIfNeeded(editor, "DEBUG_KEY_TRDSKILL");
            editDebugKeyIfNeeded(editor, "DEBUG_KEY_SANDBOX");
            editDebugKeyIfNeeded(editor, "DEBUG_KEY_AUTODEBUG");
            editDebugKeyIfNeeded(editor, "DEBUG_KEY_LOCALCONFIG");
            editDebugKeyIfNeeded(editor, "DEBUG_KEY_LOCALPLUGIN");
            editDebugKeyIfNeeded(editor, "DEBUG_KEY_CONFIGPREVIEW");
            SharedPreferencesCompat.apply(editor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void editDebugKeyIfNeeded(SharedPreferences.Editor editor, String key) {
        // Only keys that DebugUtils reports as true are rewritten to false. Keys that are already
        // false are left out of the edit.
        boolean value = DebugUtils.getSpProp(key);
        if (value) {
            editor.putBoolean(key, false);
        }
    }
    /**
     * Lets the editor save with apply() when it can be found by reflection, and with commit()
     * otherwise.
     */
    private static class SharedPreferencesCompat {
        /**
         * The lookup runs once, when the class is first initialised. A null here means every save
         * uses commit().
         */
        private static final Method APPLY_METHOD = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

            return null;
        }

        public static void apply(SharedPreferences.Editor editor) {
            try {
                // apply() writes to disk asynchronously. If the lookup failed or the invoke threw,
                // execution falls through to the synchronous commit() below.
                if (APPLY_METHOD != null) {
                    APPLY_METHOD.invoke(editor);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            editor.commit();
        }
    }


}
