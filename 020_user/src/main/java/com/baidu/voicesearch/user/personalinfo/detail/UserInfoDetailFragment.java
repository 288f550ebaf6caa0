/*
 * Drives a user profile screen that shows nickname, avatar, bound account, VIP expiry and
 * decoration labels, and offers entries for grade, character avatar, nickname change, VIP purchase
 * or renewal, and logout. Every onResume calls updateUserView, which branches on AccountManager's
 * login state. It either resets the panel to signed-out defaults or asks UserHttpImpl for user and
 * VIP data; that callback fills the views and rewires the open-VIP button. Sign-in is detected by
 * a main-thread runnable that reposts itself to poll a status URL supplied by a UserLoginEvent,
 * and it stops once tokens arrive or a LoginSuccessEvent is received. Grade and gender come from a
 * directive handled in onDirective or from RefreshWatchPIEvent, and the registrations made in
 * onCreate are undone in onDestroy.
 */
package com.baidu.voicesearch.user.personalinfo.detail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.duer.dcs.framework.internalapi.IDirectiveReceivedListener;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.lorvara.mtj.MtjSdk;
import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.okhttp.builder.GetBuilder;
import com.baidu.voicesearch.okhttp.callback.StringCallback;
import com.baidu.voicesearch.skin.SkinEngine;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.core.user.account.ILogoutListener;
import com.baidu.voicesearch.core.utils.ArrayUtils;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.DateUtils;
import com.baidu.voicesearch.core.utils.DeviceIdUtils;
import com.baidu.voicesearch.utils.HttpUtils;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.utils.NetWorkUtil;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.utils.network.NetworkConstants;
import com.baidu.voicesearch.core.vip.VipManager;
import com.baidu.voicesearch.core.vip.bean.UserVipStatusBean;
import com.baidu.voicesearch.core.vip.listeners.VipStatusListener;
import com.baidu.voicesearch.user.QrActivity;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.UserEvent;
import com.baidu.voicesearch.user.bean.UserInfoQueryResp;
import com.baidu.voicesearch.user.http.UserHttpImpl;
import com.baidu.voicesearch.user.personalinfo.detail.choosegrade.UserChooseGradeActivity;
import com.baidu.voicesearch.user.personalinfo.detail.setavatar.UserSetAvatarActivity;
import com.baidu.voicesearch.user.personalinfo.detail.setnickname.UserSetNicknameActivity;
import com.baidu.voicesearch.user.ui.UserBaseFragment;
import com.baidu.voicesearch.user.utils.UserInfoUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class UserInfoDetailFragment extends UserBaseFragment implements IDirectiveReceivedListener {
    private static final String TAG = "UserInfoDetailFragment";

    /**
     * Keys for the nickname and avatar URL that the renewal-management click handler puts into a
     * Bundle.
     */
    private static final String KEY_USER_NAME = "key_user_name";
    private static final String KEY_USER_ICON = "key_user_icon";

    /**
     * 顶部画重点信息面板 包含头像、昵称等
     */
    private View mTopInfoView;
    private AutoLoadImageView mAvatarIv;
    private ImageView mVipCoverIv;
    private TextView mNicknameTv;
    /**
     * Decoration label images shown beside the avatar and nickname; they are hidden unless the
     * user-info response carries a non-empty label URL.
     */
    private AutoLoadImageView mAvatarLabel;
    private AutoLoadImageView mNameLabel;
    private TextView mBindAccountTv;
    private TextView mVipExpiresTv;
    /**
     * Shows the code returned by the DEBUG_URL request; it is made visible once that request
     * returns, whether it succeeds or fails.
     */
    private TextView mDebugCodeTv;
    /**
     * Its click listener is replaced by updateUserView and by the user-info callback, depending on
     * login and VIP state.
     */
    private TextView mOpenVipTv;

    /**
     * 功能模块 vip形象 形象 修改昵称
     */
    private UserInfoFunctionView mVipAvatarView;
    private UserInfoFunctionView mChangeNicknameView;
    private UserInfoFunctionView mCharacterView;

    /**
     * 年级模块
     */
    private UserInfoFunctionView mChooseGradeView;

    private TextView mLogoutTv;

    /**
     * Main-looper handler that runs the login-status polling; onDestroy clears every pending
     * message on it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    // 年级
    private String mGrade = "";
    /**
     * Gender from the PersonalInfo directive or RefreshWatchPIEvent; -1 and any value <= 0 are
     * treated as not set. It is passed to the character-avatar screen.
     */
    private int mGender = -1;
    /**
     * Inline logout confirmation overlay, shown by showDialog and hidden by its two buttons.
     */
    private View mLoginOutLayout;
    private View mInfoRootLayout;
    private View loadingRootLl;
    /**
     * One-shot guard that is set true on the first tryToGetDebugCode call and never reset in this
     * class, so the debug code is requested at most once per fragment instance.
     */
    private boolean mHasQueryDebugCode = false;
    /**
     * Signed-out display name and avatar, filled from the user-info response or
     * RefreshUnLoginInfoEvent; release() does not clear them, so a later signed-out view can show
     * them without a new request.
     */
    private String mUnLoginUserName = "";
    private String mUnLoginUserIconUrl = "";
    /**
     * Last values shown for a signed-in user; getVipInfo compares new values against them to skip
     * redundant updates, and release() empties them so the next response repaints everything.
     */
    private String mUserName;
    private String mAccountName;
    private String mUserIconUrl;

    /**
     * Registers for directives and EventBus before the view exists, so PersonalInfo replies and
     * login events that arrive early are still received; onDestroy removes both.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DuerSdkManager.getDuerSdk().addDirectiveReceivedListener(this);
        registerEventBus();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_info_detail_fragment;
    }

    /**
     * Order matters here: views must be bound before release() writes to them, and release() shows
     * signed-out defaults while loading is visible. syncWatchPersonalInfo runs last, so the grade
     * and character views are bound when the reply arrives.
     */
    @Override
    protected void initView(View view) {
        mTopInfoView = view.findViewById(R.id.top_info_view);
        mAvatarIv = (AutoLoadImageView) view.findViewById(R.id.avatar_iv);
        mVipCoverIv = (ImageView) view.findViewById(R.id.vip_cover_iv);
        mNicknameTv = (TextView) view.findViewById(R.id.nickname_tv);

        mAvatarLabel = (AutoLoadImageView) view.findViewById(R.id.user_avatar_label);
        mNameLabel = (AutoLoadImageView) view.findViewById(R.id.user_name_label);

        mBindAccountTv = (TextView) view.findViewById(R.id.bind_account_tv);
        mVipExpiresTv = (TextView) view.findViewById(R.id.vip_expires_tv);
        mDebugCodeTv = (TextView) view.findViewById(R.id.debug_code_tv);
        mOpenVipTv = (TextView) view.findViewById(R.id.open_vip_tv);
        mVipAvatarView = (UserInfoFunctionView) view.findViewById(R.id.vip_avatar_view);
        mChangeNicknameView = (UserInfoFunctionView) view.findViewById(R.id.change_nickname_view);
        mCharacterView = (UserInfoFunctionView) view.findViewById(R.id.character_avatar_view);
        mChooseGradeView = (UserInfoFunctionView) view.findViewById(R.id.choose_grade_view);
        mLogoutTv = (TextView) view.findViewById(R.id.logout_tv);
        mInfoRootLayout = view.findViewById(R.id.user_info_root_view);
        mLoginOutLayout = view.findViewById(R.id.user_login_out_layout);
        loadingRootLl = view.findViewById(R.id.ll_loading_root);

        showLoading();
        release();
        initListeners();
        //注入皮肤相关代码
        SkinEngine.get().injectSkin(mInfoRootLayout);
        // Grade and gender arrive asynchronously through onDirective in answer to this trigger.
        syncWatchPersonalInfo();
    }

    private void initListeners() {
        // The top panel and the bind-account text both call goToLogin, which opens the QR login
        // screen only when the user is signed out.
        mTopInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToLogin(true);
            }
        });

        mChooseGradeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current grade, which is empty when unknown, so the grade picker can
                // preselect it.
                MtjSdk.sendEvent(getContext(), "71369");
                Intent intent = new Intent(getContext(), UserChooseGradeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_KEY_GRADE", mGrade);
                // The target activities read their arguments from a Bundle stored under this extra
                // key.
                intent.putExtra(":duer:show_fragment_args", bundle);
                startActivity(intent);
            }
        });

        mLogoutTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MtjSdk.sendEvent(getContext(), "71328", "点击内容",
                        "退出登录");
                showDialog();
            }
        });

        mBindAccountTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToLogin(true);
            }
        });

        mVipAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MtjSdk.sendEvent(getContext(), "71366");
                // Signed-out users are sent to login instead, so the ternary below normally picks
                // mUserIconUrl.
                if (!AccountManager.getInstance().isLogin()) {
                    goToLogin(false);
                    return;
                }
                Intent intent = new Intent(getContext(), UserSetAvatarActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_KEY_TITLE", getString(R.string.user_privilege_avatar));
                bundle.putString("BUNDLE_KEY_USER_AVATAR",
                        AccountManager.getInstance().isLogin() ? mUserIconUrl : mUnLoginUserIconUrl);
                intent.putExtra(":duer:show_fragment_args", bundle);
                startActivity(intent);
            }
        });

        // Unlike the VIP avatar entry, this one has no login check; it asks the avatar screen to
        // filter by mGender, which is -1 when unknown.
        mCharacterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MtjSdk.sendEvent(getContext(), "71368");
                Intent intent = new Intent(getContext(), UserSetAvatarActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_KEY_TITLE", getString(R.string.user_character_avatar));
                bundle.putString("BUNDLE_KEY_USER_AVATAR", mUserIconUrl);
                bundle.putBoolean("BUNDLE_KEY_NEED_FILTER_GENDER", true);
                bundle.putInt("BUNDLE_KEY_CURRENT_GENDER", mGender);
                intent.putExtra(":duer:show_fragment_args", bundle);
                startActivity(intent);
            }
        });

        mChangeNicknameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MtjSdk.sendEvent(getContext(), "71367");
                if (!AccountManager.getInstance().isLogin()) {
                    goToLogin(false);
                    return;
                }
                // Nickname change is gated on a VIP status fetched asynchronously. The isAdded
                // check stops work if the fragment was detached before the answer arrived, and
                // non-VIP users are sent to the purchase page.
                VipManager.getInstance().getVipStatus(new VipStatusListener() {
                    @Override
                    public void onVipStatus(UserVipStatusBean userVipStatusBean) {
                        if (!isAdded()) {
                            return;
                        }
                        if (userVipStatusBean != null && userVipStatusBean.isVip) {
                            Intent intent = new Intent(getContext(), UserSetNicknameActivity.class);
                            startActivity(intent);
                        } else {
                            openRenewVip(getString(R.string.user_open_vip));
                        }
                    }
                }, false);
            }
        });
    }

    /**
     * Stops polling, unregisters EventBus and the directive listener, and clears every pending
     * handler message, so no queued poll runs against a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopGetLoginStatus();
        unregisterEventBus();
        AccountManager.getInstance().release();
        DuerSdkManager.getDuerSdk().removeDirectiveReceivedListener(this);
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Polling resumes only when a UserLoginEvent has supplied a status URL and the user is still
     * signed out. The view is refreshed on every resume, for example after returning from
     * QrActivity or a settings screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(mCurrentStatusUrl)
                && !AccountManager.getInstance().isLogin()) {
            startLoginStatus();
        }
        updateUserView();
    }

    /**
     * Polling stops while the fragment is paused; onResume restarts it if it is still needed.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopGetLoginStatus();
    }

    private void stopGetLoginStatus() {
        mHandler.removeCallbacks(mGetLoginStatusRunnable);
    }

    /**
     * Removing the pending run first keeps at most one poll queued, so repeated onResume calls do
     * not multiply the polling rate.
     */
    private void startLoginStatus() {
        mHandler.removeCallbacks(mGetLoginStatusRunnable);
        mHandler.post(mGetLoginStatusRunnable);
    }

    /**
     * Set by onUserLoginEvent; the token is passed into LoginSuccessEvent, and the URL is what
     * each poll requests.
     */
    private String mCurrentLoginToken;
    private String mCurrentStatusUrl;

    /**
     * 获取登录凭证登陆状态
     */
    Runnable mGetLoginStatusRunnable = new Runnable() {
        @Override
        public void run() {
            // Each run issues one GET and reschedules itself 3 s later whatever the answer. A
            // response with both tokens, or one that finds the user already signed in, removes
            // that queued run and ends the loop.
            String url = mCurrentStatusUrl;
            GetBuilder builder = OkHttpUtils.get().url(url);
            builder.build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        Console.log.i(TAG, "(requestLoginStatusByCloud)response = " + response);
                        JSONObject responseJSON = new JSONObject(response);
                        JSONObject data = responseJSON.optJSONObject("data"); // 返回数据
                        // Missing fields come back empty from optString and fail the token check
                        // below; userId may then be empty and expireTime 0.
                        String accessToken = data.optString("accessToken");
                        String refreshToken = data.optString("refreshToken");
                        String userId = data.optString("userId");
                        long expireTime = data.optLong("expireTime");
                        if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(refreshToken)) {
                            // expireTime is multiplied by 1000 as a long before storing, so 7200
                            // becomes 7200000 without int overflow.
                            AccountManager.getInstance().setAccessToken(accessToken,
                                    refreshToken, userId,
                                    expireTime * 1000);
                            // This fragment's own subscriber also receives the event; it stops
                            // polling and refreshes the view if the fragment is resumed.
                            postEvent(new CommonEvent.LoginSuccessEvent(mCurrentLoginToken));
                            mHandler.removeCallbacks(mGetLoginStatusRunnable);
                        } else if (AccountManager.getInstance().isLogin()) {
                            mHandler.removeCallbacks(mGetLoginStatusRunnable);
                        }
                    } catch (Exception e) {
                        Console.log.e(TAG, "(requestLoginStatusByCloud)exception:" + e.getMessage());
                    }
                }
            });

            // Rescheduled unconditionally, and onError is empty, so a failed request is simply
            // retried on the next 3 s tick.
            mHandler.postDelayed(mGetLoginStatusRunnable, 3 * 1000);
        }
    };

    /**
     * Runs on the main thread; when the fragment is not resumed the view is left as it is, because
     * onResume repaints it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(CommonEvent.LoginSuccessEvent event) {
        mHandler.removeCallbacks(mGetLoginStatusRunnable);
        if (isResumed()) {
            updateUserView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginEvent(UserEvent.UserLoginEvent event) {
        mCurrentLoginToken = event.loginInfoBean.loginToken;
        mCurrentStatusUrl = event.loginInfoBean.loginStatusUrl;
    }

    /**
     * Applies only values that are set: a non-empty grade, or a gender above 0, marks the entry as
     * set. Empty or non-positive values leave the previous state, so this event never clears an
     * entry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshWatchPIEvent(UserEvent.RefreshWatchPIEvent event) {
        if (event == null) {
            return;
        }
        if (!TextUtils.isEmpty(event.grade)) {
            mGrade = event.grade;
            mChooseGradeView.setDesc(getString(R.string.user_has_set));
        }

        if (event.gender > 0) {
            mGender = event.gender;
            mCharacterView.setDesc(getString(R.string.user_has_set));
        }
    }

    /**
     * Also reached after a successful logout started by the private onLogoutEvent() below; it
     * repaints the panel in its signed-out state when resumed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(CommonEvent.LogoutEvent event) {
        if (isResumed()) {
            updateUserView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUnLoginInfoEvent(UserEvent.RefreshUnLoginInfoEvent event) {
        if (event != null) {
            mUnLoginUserIconUrl = event.avatar;
            if (!AccountManager.getInstance().isLogin()) {
                loadUnLoginUserInfo();
            }
        }
    }

    /**
     * 根据登录状态更新用户界面
     */
    private void updateUserView() {
        // Signed in: refresh the user info only and show logout. Signed out: reset to defaults,
        // reuse the cached signed-out name if one exists, request the debug code with a VIP status
        // lookup, and route the open-VIP button through the main activity.
        if (AccountManager.getInstance().isLogin()) {
            MtjSdk.sendEvent(getContext(), "71317");
            //刷新VIP信息
            getVipInfo(false, false, false, true);
            mLogoutTv.setVisibility(View.VISIBLE);
        } else {
            MtjSdk.sendEvent(getContext(), "71318");
            release();
            // An empty cached name means no signed-out info has arrived yet, so it is fetched, and
            // the request callback then dismisses loading.
            if (!TextUtils.isEmpty(mUnLoginUserName)) {
                loadUnLoginUserInfo();
                dismissLoading();
            } else {
                getVipInfo(false, false, false, false);
            }
            tryToGetDebugCode(true, null);
            // The signed-out branch of the getVipInfo callback returns before it touches this
            // button, so this listener stays in place while the user is signed out.
            mOpenVipTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StartupUtil.startMainActivity(getContext());
                    EventBus.getDefault().post(new CommonEvent.ViewPagerEvent(0, ""));
                    // The skill event and VIP purchase fire 200 ms after switching to the main
                    // activity's first page. They run on a fresh main-looper handler rather than
                    // mHandler, so onDestroy does not cancel them.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(
                                    new CommonEvent.DuerSkillEvent("开通会员", false));
                            VipManager.getInstance().openRenewVip("watch_vip");
                        }
                    }, 200);
                }
            });
        }
    }

    /**
     * Sets the name first, then skips the avatar if the fragment is detached. Glide loads with the
     * application context, crops to a circle, and shows the default avatar while loading or when
     * the URL is null.
     */
    private void loadUnLoginUserInfo() {
        mNicknameTv.setText(mUnLoginUserName);
        if (getContext() == null) {
            return;
        }
        int defaultAvatar = R.drawable.user_default_avatar;
        Glide.with(getContext().getApplicationContext())
                .load(mUnLoginUserIconUrl)
                .placeholder(defaultAvatar)
                .fallback(defaultAvatar)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(mAvatarIv);
    }

    /**
     * Resets the panel to signed-out defaults and empties the cached signed-in name, avatar URL
     * and account, so the next user-info response repaints them all. initView calls it before the
     * listeners are set.
     */
    public void release() {
        mUserName = "";
        mUserIconUrl = "";
        mAccountName = "";
        mLogoutTv.setVisibility(View.GONE);
        mNicknameTv.setText("未登录");
        mAvatarIv.setImageResource(R.drawable.user_default_avatar);
        mVipCoverIv.setVisibility(View.GONE);
        mAvatarLabel.setVisibility(View.GONE);
        mNameLabel.setVisibility(View.GONE);

        String bind_account = getString(R.string.user_go_to_bind_account);
        // Underlines the last three characters; a 10-character string gets a span from 7 to 10. A
        // string shorter than three characters fails setUnderlineText's range check, so the view
        // keeps its old text.
        setUnderlineText(mBindAccountTv, bind_account, bind_account.length() - 3, bind_account.length());

        mVipExpiresTv.setText(R.string.user_vip_expires_no_vip);
        mOpenVipTv.setText(R.string.user_open_vip_now);
    }

    /**
     * 获取vip信息和用户信息
     */
    private void getVipInfo(boolean forceUpdate, boolean withVipStatus, boolean withDecoration,
                            boolean withUserInfo) {
        // Disabled while the request is in flight and re-enabled as soon as the callback runs,
        // before the response is checked.
        mVipExpiresTv.setEnabled(false);
        UserHttpImpl.getInstance().queryUserInfo(forceUpdate, withVipStatus, withDecoration, withUserInfo,
                new UserHttpImpl.IQueryUserInfoCB() {
                    @Override
                    public void onGetResp(UserInfoQueryResp resp) {
                        dismissLoading();
                        mVipExpiresTv.setEnabled(true);
                        // Only code "0" with a data body is applied; any other answer keeps the
                        // current views, though loading has already been dismissed.
                        if (resp == null || !"0".equals(resp.code) || resp.data == null) {
                            return;
                        }
                        UserInfoQueryResp.UserInfo userInfo = resp.data.userInfo;
                        List<UserInfoQueryResp.VipStatus> vips = resp.data.vips;

                        // A signed-out response only caches and shows the signed-out name and
                        // avatar, and its VIP list is ignored.
                        if (!AccountManager.getInstance().isLogin()) {
                            if (userInfo != null) {
                                mUnLoginUserName = userInfo.userName;
                                mUnLoginUserIconUrl = userInfo.avatar;
                                loadUnLoginUserInfo();
                            }
                            return;
                        }
                        // Sends the VIP list's toString, or empty when the list is absent, as the
                        // debug request text; this is a no-op after the first debug-code request.
                        tryToGetDebugCode(false, vips != null ? vips.toString() : "");
                        if (userInfo != null) {
                            // Each field is applied only when it is non-empty and differs from the
                            // cached value, so an unchanged avatar URL is not reloaded through
                            // Glide.
                            if (!TextUtils.isEmpty(userInfo.userName) && !userInfo.userName.equals(mUserName)) {
                                mUserName = userInfo.userName;
                                mNicknameTv.setText(userInfo.userName);
                            }

                            if (!TextUtils.isEmpty(userInfo.accountName) && !userInfo.accountName.equals(mAccountName)) {
                                mAccountName = userInfo.accountName;
                                mBindAccountTv.setText(mBindAccountTv.getResources().getString(R.string.user_bind_account, userInfo.accountName));
                            }

                            if (!TextUtils.isEmpty(userInfo.avatar) && !userInfo.avatar.equals(mUserIconUrl) && getContext() != null) {
                                mUserIconUrl = userInfo.avatar;
                                int defaultAvatar = R.drawable.user_default_avatar;
                                Glide.with(getContext().getApplicationContext())
                                        .load(mUserIconUrl)
                                        .placeholder(defaultAvatar)
                                        .fallback(defaultAvatar)
                                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                        .into(mAvatarIv);
                            }

                            // Decoration labels are shown or hidden on every response, so a
                            // decoration that has been removed hides its label again.
                            if (userInfo.avatarDecoration != null
                                    && !TextUtils.isEmpty(userInfo.avatarDecoration.label)) {
                                mAvatarLabel.setVisibility(View.VISIBLE);
                                loadImage(userInfo.avatarDecoration.label, mAvatarLabel);
                            } else {
                                mAvatarLabel.setVisibility(View.GONE);
                            }

                            if (userInfo.userNameDecoration != null
                                    && !TextUtils.isEmpty(userInfo.userNameDecoration.label)) {
                                mNameLabel.setVisibility(View.VISIBLE);
                                loadImage(userInfo.userNameDecoration.label, mNameLabel);
                            } else {
                                mNameLabel.setVisibility(View.GONE);
                            }
                        }

                        // A VIP user gets the cover, the renew text and an expiry date formatted
                        // as yyyy-MM-dd from the first entry of vips, whose timestamp is turned
                        // into a string before formatting.
                        if (UserInfoUtils.isVip(vips)) {
                            EventBus.getDefault().post(new CommonEvent.VipChangeEvent(true));
                            mVipCoverIv.setVisibility(View.VISIBLE);
                            if (getContext() != null) {
                                UserInfoQueryResp.VipStatus tmp = ArrayUtils.getElement(vips, 0);
                                if (tmp != null) {
                                    mVipExpiresTv.setText(String.format(getContext().getResources().getString(R.string.user_vip_expires),
                                            DateUtils.timeStamp2Date(tmp.endTimestamp + "", "yyyy-MM-dd")));
                                    mOpenVipTv.setText(R.string.user_renew_vip_now);
                                }
                            }

                            // isRenewal 0 opens the in-app purchase page. 1 shows a QR code for
                            // RENEWAL_MANAGE_URL with clientId, deviceUuid and from=userCenter
                            // appended. Any other value leaves the button's previous listener in
                            // place.
                            UserInfoQueryResp.VipStatus vipStatus = ArrayUtils.getElement(vips, 0);
                            if (vipStatus != null) {
                                if (vipStatus.isRenewal == 0) {// 0用户可续费
                                    mOpenVipTv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            openRenewVip(getContext().getResources().getString(R.string.user_vip_renew));
                                            MtjSdk.sendEvent(getContext(), "71321");
                                        }
                                    });
                                } else if (vipStatus.isRenewal == 1) {// 1需到微信管理续费
                                    mOpenVipTv.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (!NetWorkUtil.isNetworkConnected(getContext())) {
                                                SystemUtils.showToast(getContext(), "当前无可用网络");
                                                return;
                                            }
                                            Bundle bundle = new Bundle();
                                            bundle.putString(KEY_USER_NAME, mUserName);
                                            bundle.putString(KEY_USER_ICON, mUserIconUrl);
                                            String url = NetworkConstants.WechatOpenApi.RENEWAL_MANAGE_URL;
                                            url = HttpUtils.appendUrlParams(url, "clientId", BuildConfigUtils.getClientId());
                                            url = HttpUtils.appendUrlParams(url, "deviceUuid", DeviceIdUtils.getStandbyDeviceId());
                                            url = HttpUtils.appendUrlParams(url, "from", "userCenter");
                                            StartupUtil.startQr(getContext(), url,
                                                    "扫码进入小度学习天地<br>管理会员订阅", "qr_type_pay",
                                                    null, null);
                                            MtjSdk.sendEvent(getContext(), "71322");
                                        }
                                    });
                                }
                            }
                        } else {
                            // Non-VIP: posts VipChangeEvent(false), resets the texts, and points
                            // the button at the purchase page behind a network check.
                            EventBus.getDefault().post(new CommonEvent.VipChangeEvent(false));
                            mVipExpiresTv.setText(R.string.user_vip_expires_no_vip);
                            mOpenVipTv.setText(R.string.user_open_vip_now);
                            mOpenVipTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!NetWorkUtil.isNetworkConnected(getContext())) {
                                        SystemUtils.showToast(getContext(), "当前无可用网络");
                                        return;
                                    }
                                    openRenewVip(getContext().getResources().getString(R.string.user_open_vip));
                                    MtjSdk.sendEvent(getContext(), "71320");
                                }
                            });
                        }
                    }
                });
    }

    /**
     * mHasQueryDebugCode is set before any request starts, so a second call returns at once. With
     * withVipStatus true, vipText is ignored and replaced by the text of VipManager's
     * vipStatusList, or empty when it is missing; isAdded stops the request if the fragment was
     * detached meanwhile.
     */
    private void tryToGetDebugCode(boolean withVipStatus, String vipText) {
        if (mHasQueryDebugCode) {
            return;
        }
        mHasQueryDebugCode = true;
        if (withVipStatus) {
            VipManager.getInstance().getVipStatus(new VipStatusListener() {
                @Override
                public void onVipStatus(UserVipStatusBean userVipStatusBean) {
                    if (!isAdded()) {
                        return;
                    }
                    String vipText = userVipStatusBean != null && userVipStatusBean.vipStatusList != null
                            ? userVipStatusBean.vipStatusList.toString() : "";
                    tryToGetDebugCodeInternal(vipText);
                }
            }, true);
        } else {
            tryToGetDebugCodeInternal(vipText);
        }
    }

    /**
     * Posts the VIP text and the current skin id to DEBUG_URL. The code view is made visible on
     * the UI thread after either an error or a response, and its text changes only when data.code
     * is non-empty.
     */
    private void tryToGetDebugCodeInternal(String vipText) {
        Console.log.d(TAG, "userVipStatusBean.vipStatusList.toString() = " + vipText);
        OkHttpUtils.post().url(NetworkConstants.OpenApi.DEBUG_URL)
                .addParams("vip[]", vipText)
                .addParams("skinId", "" +SkinEngine.get().getSkinId())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        SystemUtils.runInUiThreadSafely(new Runnable() {
                            @Override
                            public void run() {
                                mDebugCodeTv.setVisibility(View.VISIBLE);
                            }
                        });
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Console.log.d(TAG, "response = " + response);
                        try {
                            JSONObject jsonRoot = new JSONObject(response);
                            // A missing or non-object data field throws here; the exception is
                            // caught, so the view is still made visible with its previous text.
                            JSONObject jsonData = (JSONObject) jsonRoot.opt("data");
                            String codeStr = jsonData.optString("code");
                            if (!TextUtils.isEmpty(codeStr)) {
                                mDebugCodeTv.setText(getString(R.string.user_debug_code, codeStr));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        SystemUtils.runInUiThreadSafely(new Runnable() {
                            @Override
                            public void run() {
                                mDebugCodeTv.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
    }

    /**
     * Shows the inline overlay and assigns its button listeners on each call: OK hides it and
     * starts logout, while Cancel only hides it. On isDripScreen builds the title gets 14 dp of
     * extra top padding.
     */
    private void showDialog() {
        mLoginOutLayout.setVisibility(View.VISIBLE);
        Button okBtn = (Button) mLoginOutLayout.findViewById(R.id.id_btn_ok);
        TextView title = (TextView) mLoginOutLayout.findViewById(R.id.id_tv_logout_title);
        if (BuildConfigUtils.isDripScreen()) {
            int paddingTop = ScreenUtil.dp2px(getContext(), 14);
            title.setPadding(title.getPaddingLeft(), title.getPaddingTop() + paddingTop, title.getPaddingRight(),
                    title.getPaddingBottom());
        }
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoginOutLayout.setVisibility(View.GONE);
                onLogoutEvent();
                MtjSdk.sendEvent(getContext(), "71328", "点击内容",
                        "确认");
            }
        });
        Button cancelBtn = (Button) mLoginOutLayout.findViewById(R.id.id_btn_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoginOutLayout.setVisibility(View.GONE);
                MtjSdk.sendEvent(getContext(), "71328", "点击内容",
                        "取消");
            }
        });
    }

    /**
     * Sends a user trigger event; grade and gender are filled in when a matching PersonalInfo
     * directive reaches onDirective.
     */
    private void syncWatchPersonalInfo() {
        DuerSdkManager.getDuerSdk().sendUserTriggerEvent(
                "dueros://YOUR_BOT_ID/watchPersonalInfo");
    }

    /**
     * Leaves the view unchanged for a null view, empty text, or any range outside 0 <= start < end
     * <= length; otherwise it sets the text with an underline span over [start, end).
     */
    private void setUnderlineText(TextView textView, String text, int start, int end) {
        if (textView == null || TextUtils.isEmpty(text) || start < 0 || start >= end || end > text.length()) {
            return;
        }
        SpannableString spannableString = new SpannableString(text);
        spannableString.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }

    /**
     * Opens the QR login screen only when the user is signed out; when signed in the click does
     * nothing.
     */
    private void goToLogin(boolean isBindAccount) {
        if (!AccountManager.getInstance().isLogin()) {
            MtjSdk.sendEvent(getContext(), "71365");
            Intent intent = new Intent(getContext(), QrActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

    private void openRenewVip(String vipUrlTag) {
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }
        LaunchpadUtils.dealwithLaunchUrl(getContext(),
                "native://activity/com.baidu.voicesearch.user.UserVipBuyActivity?source=watch_vip");
    }

    /**
     * 退出登录
     */
    private void onLogoutEvent() {
        // Posts a DialogEvent with progress text and hides it on either result. On success
        // LogoutEvent is posted, and the subscriber above repaints the panel; on failure a toast
        // is shown.
        postEvent(new CommonEvent.DialogEvent("退登中...", true));
        AccountManager.getInstance().logout(new ILogoutListener() {
            @Override
            public void onLogoutSuccess() {
                postEvent(new CommonEvent.DialogEvent("", false));
                EventBus.getDefault().post(new CommonEvent.LogoutEvent());
            }

            @Override
            public void onLogoutFailed() {
                postEvent(new CommonEvent.DialogEvent("", false));
                SystemUtils.showToast(getContext(), R.string.user_logout_failed);
            }
        });
    }

    @Override
    public void onDirective(Directive directive) {
        // Acts only on PersonalInfo directives in the thirdparty.watch namespace with status 0.
        // Unlike RefreshWatchPIEvent this overwrites both fields, so gender <= 0 (or missing,
        // giving -1) and an empty grade mark the entries unset; malformed payloads are ignored.
        if (directive != null && directive.header != null
                && "ai.dueros.device_interface.thirdparty.watch".equals(directive.header.getNamespace())
                && "PersonalInfo".equals(directive.getName())) {
            try {
                JSONObject payload = new JSONObject(directive.rawPayload);
                int status = payload.optInt("status", -1);
                if (status == 0) {
                    JSONObject data = payload.optJSONObject("data");
                    mGender = data.optInt("gender", -1);
                    mGrade = data.optString("grade");
                    if (mGender <= 0) {
                        mCharacterView.setDesc(getString(R.string.user_un_set));
                    } else {
                        mCharacterView.setDesc(getString(R.string.user_has_set));
                    }
                    if (TextUtils.isEmpty(mGrade)) {
                        mChooseGradeView.setDesc(getString(R.string.user_un_set));
                    } else {
                        mChooseGradeView.setDesc(getString(R.string.user_has_set));
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    private void loadImage(String url, AutoLoadImageView imageView) {
        if (getContext() == null) {
            return;
        }
        // .gif URLs go through Glide as animated GIFs, skipping the memory cache and caching the
        // decoded resource on disk; other URLs use AutoLoadImageView's own loader without corners.
        // Nothing loads while the fragment is detached.
        if (url.endsWith(".gif")) {
            Glide.with(getContext().getApplicationContext())
                    .asGif()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .load(url)
                    .into(imageView);
        } else {
            imageView.setImageUrlWithoutCorner(url);
        }
    }

    private void showLoading() {
        if (loadingRootLl != null) {
            loadingRootLl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from the user-info callback and from the cached signed-out path; the null check
     * covers calls made before the view is bound.
     */
    private void dismissLoading() {
        if (loadingRootLl != null) {
            loadingRootLl.setVisibility(View.GONE);
        }
    }
}
