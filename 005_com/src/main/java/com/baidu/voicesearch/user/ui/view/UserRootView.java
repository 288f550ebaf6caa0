/*
 * Builds the user root page: it inflates the layout, routes taps on menu rows to fragments, and
 * sends some rows to QrActivity when no user is logged in. After a login event supplies a status
 * URL, and while the page is visible and logged out, it polls that URL every 3 seconds on a
 * main-thread Handler until tokens arrive, then stores them through UserManager and posts a login
 * success event. EventBus registration lasts from attach to detach, and the subscribers update red
 * points, refresh the cards on login and logout, and scroll past the user card. Logout goes
 * through a confirm panel and then AccountManager, whose success posts a LogoutEvent that this
 * view handles itself.
 */
package com.baidu.voicesearch.user.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.baidu.voicesearch.common.ui.widget.CommentView;
import com.baidu.voicesearch.common.ui.widget.PluginBaseView;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.user.UserManager;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.core.user.account.ILogoutListener;
import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.okhttp.callback.StringCallback;
import com.baidu.voicesearch.skin.SkinEngine;
import com.baidu.voicesearch.user.FragmentLauncher;
import com.baidu.voicesearch.user.QrActivity;
import com.baidu.voicesearch.user.UserEvents;
import com.baidu.voicesearch.user.UserResourceIds;
import com.baidu.voicesearch.user.skin.UserSkinManager;
import com.baidu.voicesearch.user.ui.AboutUsFragment;
import com.baidu.voicesearch.user.ui.MyMessageFragment;
import com.baidu.voicesearch.user.ui.SkinFragment;
import com.baidu.voicesearch.user.ui.UserBindCodeFragment;
import com.baidu.voicesearch.user.ui.UserConnectUsFragment;
import com.baidu.voicesearch.user.ui.UserCouponFragment;
import com.baidu.voicesearch.user.ui.UserOrderFragment;
import com.baidu.voicesearch.user.ui.UserSupportFragment;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;
import com.lorvara.mtj.MtjSdk;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class UserRootView extends PluginBaseView implements View.OnClickListener {

    private static boolean flag;

    private UserCardView userCard;
    private ClockCardView clockCard;
    private CommentView orderItem;
    private CommentView couponItem;
    private CommentView supportItem;
    private CommentView skinItem;
    private CommentView messageItem;
    private CommentView bindCodeItem;
    private CommentView aboutUsItem;

    private View loginOutButton;
    private View loginOutLayout;
    private AutumnScrollView accountLayout;

    /**
     * Bound to the looper of the thread that constructs the view; the poller and the clock scroll
     * both run through it, so removeCallbacks here cancels the pending poll.
     */
    private Handler handler = new Handler();
    /**
     * Set only by onUserLoginEvent; while it is empty, setViewVisible never starts polling.
     */
    private String loginStatusUrl;
    /**
     * Passed back in the LoginSuccessEvent once the poller receives tokens.
     */
    private String loginToken;
    /**
     * Maps a view's resource entry name to the value from its ADD notification; onClick reads it
     * to post the matching REMOVE event.
     */
    private Map<String, String> redPointKeys = new HashMap<String, String>();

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
    protected void onAttachedToWindow() {
        // Registration is tied to the window so the subscriber methods below only receive events
        // while the view is attached.
        super.onAttachedToWindow();
        Console.log.i("UserRootView", "onAttachedToWindow");
        registerEventBus();
        SkinEngine.get().injectSkin(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Console.log.i("UserRootView", "onDetachedFromWindow");
        // Polling is stopped before unregistering, so no queued poll runs after detach;
        // UserManager.release follows last.
        stopLoginPolling();
        unregisterEventBus();
        UserManager.release();
    }

    @Override
    protected void setViewVisible() {
        // Polling needs both a URL from an earlier login event and a logged-out state; the cards
        // are refreshed either way.
        if (!TextUtils.isEmpty(loginStatusUrl) && !UserManager.isLogin()) {
            startLoginPolling();
        }
        refreshCards();
    }

    @Override
    protected void setViewUnVisible() {
        // Only removes the queued poll; a request already in flight may still deliver its
        // response.
        stopLoginPolling();
    }

    @Override
    protected void initView(Context context) {
        View contentView = inflate(context, UserResourceIds.layout.user_main_layout, this);

        accountLayout = (AutumnScrollView) contentView.findViewById(UserResourceIds.id.user_account_layout);
        userCard = (UserCardView) contentView.findViewById(UserResourceIds.id.user_info_card);
        userCard.setOnClickListener(this);
        loginOutLayout = contentView.findViewById(UserResourceIds.id.user_login_out_layout);
        orderItem = (CommentView) contentView.findViewById(UserResourceIds.id.user_order_item);
        orderItem.setOnClickListener(this);
        supportItem = (CommentView) contentView.findViewById(UserResourceIds.id.user_support_item);
        supportItem.setOnClickListener(this);
        skinItem = (CommentView) contentView.findViewById(UserResourceIds.id.user_skin_item);
        skinItem.setOnClickListener(this);
        contentView.findViewById(UserResourceIds.id.user_connect_us).setOnClickListener(this);
        aboutUsItem = (CommentView) contentView.findViewById(UserResourceIds.id.user_about_us);
        aboutUsItem.setOnClickListener(this);
        bindCodeItem = (CommentView) contentView.findViewById(UserResourceIds.id.user_bind_code);
        bindCodeItem.setOnClickListener(this);
        messageItem = (CommentView) contentView.findViewById(UserResourceIds.id.user_message_item);
        messageItem.setOnClickListener(this);
        // The red point is set even though the row is hidden on the next line.
        messageItem.setRedPoint(true);
        // 隐藏消息
        messageItem.setVisibility(GONE);
        loginOutButton = contentView.findViewById(UserResourceIds.id.user_login_out);
        loginOutButton.setOnClickListener(this);
        couponItem = (CommentView) contentView.findViewById(UserResourceIds.id.user_coupon);
        couponItem.setOnClickListener(this);

        clockCard = (ClockCardView) contentView.findViewById(UserResourceIds.id.user_clock_card);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any navigation or event posting.
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        // Orders, coupons, the user card and connect-us need a login: when logged out, the tap
        // opens QrActivity and skips red-point clearing and navigation.
        if ((id == UserResourceIds.id.user_order_item || id == UserResourceIds.id.user_coupon
                || id == UserResourceIds.id.user_info_card || id == UserResourceIds.id.user_connect_us)
                && !UserManager.isLogin()) {
            final Intent intent = new Intent(getContext(), QrActivity.class);
            getContext().startActivity(intent);
            return;
        }

        // The entry name serves as the red-point key; for example, a row with id user_coupon uses
        // the key "user_coupon", the same key an ADD notification supplies.
        final String idName = getContext().getResources().getResourceEntryName(id);
        if (!TextUtils.isEmpty(idName) && redPointKeys.get(idName) != null) {
            // Posts a REMOVE event carrying the stored value and clears the row's marker; the map
            // entry itself stays in place.
            postEvent(new CommonEvent.NotificationEvent(CommonEvent.NotificationEvent.NotificationAction.REMOVE,
                    idName, redPointKeys.get(idName)));
            View child = findViewById(id);
            if (child instanceof CommentView) {
                ((CommentView) child).setRedPoint(false);
            }
        }

        if (id == UserResourceIds.id.user_order_item) {
            FragmentLauncher.start(getContext(), UserOrderFragment.class.getName());
            MtjSdk.sendEvent(getContext(), "Du60403");
        } else if (id == UserResourceIds.id.user_support_item) {
            FragmentLauncher.start(getContext(), UserSupportFragment.class.getName());
            MtjSdk.sendEvent(getContext(), "Du60406");
        } else if (id == UserResourceIds.id.user_login_out) {
            MtjSdk.sendEvent(getContext(), "Du60408", "点击内容", "退出登录");
            showLogoutConfirm();
        } else if (id == UserResourceIds.id.user_skin_item) {
            MtjSdk.sendEvent(getContext(), "Du60404");
            FragmentLauncher.start(getContext(), SkinFragment.class.getName());
        } else if (id == UserResourceIds.id.user_connect_us) {
            MtjSdk.sendEvent(getContext(), "Du60407");
            FragmentLauncher.start(getContext(), UserConnectUsFragment.class.getName());
        } else if (id == UserResourceIds.id.user_about_us) {
            MtjSdk.sendEvent(getContext(), "Du60409");
            FragmentLauncher.start(getContext(), AboutUsFragment.class.getName());
        } else if (id == UserResourceIds.id.user_message_item) {
            MtjSdk.sendEvent(getContext(), "Du60410");
            FragmentLauncher.start(getContext(), MyMessageFragment.class.getName());
        } else if (id == UserResourceIds.id.user_coupon) {
            MtjSdk.sendEvent(getContext(), "Du60411");
            FragmentLauncher.start(getContext(), UserCouponFragment.class.getName());
        } else if (id == UserResourceIds.id.user_bind_code) {
            // The bind-code row opens its fragment without reporting an event code.
            FragmentLauncher.start(getContext(), UserBindCodeFragment.class.getName());
        }
    }

    /**
     * The listeners are set again each time the panel opens, replacing the earlier ones on the
     * same two buttons.
     */
    private void showLogoutConfirm() {
        loginOutLayout.setVisibility(VISIBLE);
        Button okButton = (Button) loginOutLayout.findViewById(UserResourceIds.id.id_btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loginOutLayout.setVisibility(GONE);
                // Hides the panel first, so the confirmation is gone before the asynchronous
                // logout result arrives.
                logout2();
                MtjSdk.sendEvent(getContext(), "Du60408", "点击内容", "确认");
            }
        });
        Button cacelButton = (Button) loginOutLayout.findViewById(UserResourceIds.id.id_btn_cancel);
        cacelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loginOutLayout.setVisibility(GONE);
                MtjSdk.sendEvent(getContext(), "Du60408", "点击内容", "取消");
            }
        });
    }

    /**
     * Each run sends one GET to loginStatusUrl and then schedules the next run 3000 ms later, no
     * matter how the request turns out; only the response handler or the stop methods end the
     * loop.
     */
    private Runnable loginStatusPoller = new Runnable() {

        @Override
        public void run() {

            OkHttpUtils.get().url(loginStatusUrl).build().execute(new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {
                }

                @Override
                public void onResponse(Object object, int id) {
                    parseResponse((String)object, id);
                }

                public void parseResponse(String response, int id) {
                    try {
                        Console.log.i("UserRootView",
                                      "(requestLoginStatusByCloud)response = " + response);
                        // A missing "data" object leaves dataObj null, which throws inside the try
                        // and is only logged; polling goes on.
                        JSONObject dataObj = new JSONObject(response).optJSONObject("data");
                        String accessToken = dataObj.optString("accessToken");
                        String refreshToken = dataObj.optString("refreshToken");
                        String userId = dataObj.optString("userId");
                        long expireTime = dataObj.optLong("expireTime");
                        // Both tokens must be non-empty. The expire time is passed multiplied by
                        // 1000, so 7200 becomes 7200000.
                        if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(refreshToken)) {
                            UserManager.setAccessToken(accessToken, refreshToken, userId,
                                                       (expireTime * 1000));
                            postEvent(new CommonEvent.LoginSuccessEvent(loginToken));
                            // Removing the callback cancels the run that was scheduled right after
                            // this request was sent, which ends the loop.
                            handler.removeCallbacks(loginStatusPoller);
                        } else if (UserManager.isLogin()) {
                            handler.removeCallbacks(loginStatusPoller);
                        }
                    } catch (Exception e) {
                        Console.log.e("UserRootView", "(requestLoginStatusByCloud)exception:"
                                                      + e.getMessage());
                    }
                }

            });
            // Scheduled right after the asynchronous request is issued, before its response
            // arrives.
            handler.postDelayed(loginStatusPoller, 3000);
        }
    };

    private void stopLoginPolling() {
        handler.removeCallbacks(loginStatusPoller);
    }

    private void startLoginPolling() {
        // Removing first keeps a single poll loop running when visibility is reported more than
        // once.
        handler.removeCallbacks(loginStatusPoller);
        handler.post(loginStatusPoller);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(CommonEvent.LoginSuccessEvent event) {
        // Also receives the event the poller posts itself; the refresh is skipped while detached.
        handler.removeCallbacks(loginStatusPoller);
        if (isAttachedToWindow()) {
            refreshCards();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginEvent(UserEvents.LoginEvent loginEvent) {
        // Only stores the token and URL; polling starts on the next setViewVisible.
        loginToken = loginEvent.loginInfo.loginToken;
        loginStatusUrl = loginEvent.loginInfo.loginStatusUrl;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationEvent(CommonEvent.NotificationEvent event) {
        if (event.notificationAction == CommonEvent.NotificationEvent.NotificationAction.ADD) {
            // Converts the event key back into an id in the named package; a key with no matching
            // id resource yields 0 and is ignored.
            int id = getContext().getResources().getIdentifier(event.key, "id",
                    "com.baidu.voicesearch.user");
            if (id > 0) {
                View child = findViewById(id);
                if (child instanceof CommentView) {
                    // The value is stored only when the key names a CommentView in this layout, so
                    // onClick never clears a marker that was never shown.
                    redPointKeys.put(event.key, event.value);
                    ((CommentView) child).setRedPoint(true);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClockEvent(UserEvents.ClockEvent clockEvent) {
        // Deferred through the handler; the scroll offset equals the user card's measured height,
        // so the layout scrolls down to just below the card.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (accountLayout != null) {
                    accountLayout.scrollTo(0, userCard.getMeasuredHeight());
                }
            }
        });
    }

    private void logout2() {
        // A successful logout posts a LogoutEvent that onLogoutEvent in this same view receives,
        // while a failure only shows a toast.
        AccountManager.getInstance().logout(new ILogoutListener() {

            @Override
            public void onLogoutSuccess() {
                EventBus.getDefault().post(new CommonEvent.LogoutEvent());
            }

            @Override
            public void onLogoutFailed() {
                SystemUtils.showToast(getContext(), UserResourceIds.string.user_logout_failed);
            }

        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(CommonEvent.LogoutEvent event) {
        // While detached the event is ignored; the next setViewVisible refreshes the cards anyway.
        if (isAttachedToWindow()) {
            userCard.showLoggedOut();
            refreshCards();
        }
    }

    private void refreshCards() {
        userCard.refresh();
        clockCard.updateView();
        // Skin 6 is applied on each refresh while clock task 6 is unfinished and a user is logged
        // in.
        if (!clockCard.isTaskFinished(6)
                && UserManager.isLogin()) {
            UserSkinManager.getInstance(getContext()).applySkin(6);
        }
        // The logout button appears only while a user is logged in.
        loginOutButton.setVisibility(UserManager.isLogin() ? VISIBLE : GONE);
    }

    protected void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    protected void registerEventBus() {
        // The check makes a repeated attach harmless, since EventBus throws when the same
        // subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected void unregisterEventBus() {
        // Guarded in the same way, so a detach without a matching registration does not throw.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
