/*
 * Shows a classmate account's profile for a signed-in or guest user: nickname, avatar, VIP status
 * and a debug code, with entry points for login, logout and VIP purchase. initView first resets
 * every view to the logged-out state, sends two DuerSdk events and applies the fragment arguments.
 * EventBus subscribers then fill in the profile as DuDuEvent, GetUserInfoEvent and login or logout
 * events arrive on the main thread. Once a UserLoginEvent supplies a status URL, that URL is
 * polled every three seconds on mHandler until tokens come back, and onPause and onResume stop and
 * restart the polling. The name, icon and token fields are state shared by these handlers, the
 * click listeners and the lifecycle methods, and each of them overwrites it.
 */
package com.baidu.voicesearch.user.classmate.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.voicesearch.core.bean.DuDuBean;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.lorvara.mtj.MtjSdk;
import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.okhttp.builder.GetBuilder;
import com.baidu.voicesearch.okhttp.builder.PostFormBuilder;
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
import com.baidu.voicesearch.utils.SharePreferenceUtil;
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
import com.baidu.voicesearch.user.ui.UserBaseFragment;
import com.baidu.voicesearch.user.utils.UserInfoUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class UserClassmateInfoFragment extends UserBaseFragment {

    private static final String TAG = "UserInfoDetailFragment";

    /**
     * Argument key read by initNameAndIcon for the classmate nickname; its value replaces the
     * guest name shown while logged out.
     */
    public static final String KEY_CLASSMATE_NAME = "key_classmate_name";

    /**
     * Argument key read by initNameAndIcon for the classmate avatar URL; its value replaces the
     * guest icon.
     */
    public static final String KEY_CLASSMATE_ICON = "key_classmate_icon";

    /**
     * Keys for the user name and icon put into a Bundle in the renewal-management click handler.
     */
    private static final String KEY_USER_NAME = "key_user_name";
    private static final String KEY_USER_ICON = "key_user_icon";

    private AutoLoadImageView mAvatarIv;
    private AutoLoadImageView mAvatarLabel;
    private AutoLoadImageView mNameLabel;
    private ImageView mVipCoverIv;
    private View mLoginOutLayout;
    private TextView mBindAccountTv;
    private TextView mNicknameTv;
    private TextView mVipExpiresTv;
    private TextView mDebugCodeTv;
    private TextView mOpenVipTv;
    private TextView mLogoutTv;
    private View mInfoRootLayout;
    private View loadingRootLl;

    /**
     * Logged-in profile values from the last GetUserInfoEvent; each is replaced only by a
     * non-empty, different value, and release clears all three.
     */
    private String mUserName;
    private String mUserIconUrl;
    private String mAccountName;
    /**
     * Both are set by onUserLoginEvent; mCurrentStatusUrl is what the polling runnable requests,
     * and a non-empty value is what lets onResume restart polling.
     */
    private String mCurrentLoginToken;
    private String mCurrentStatusUrl;
    /**
     * Main-looper handler that carries the login-status polling chain; onDestroy removes every
     * callback and message on it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private View mTopInfoView;

    private String mGrade = "";
    private int mGender = -1;

    /**
     * Classmate profile from the arguments or from the last DuDuEvent with a positive number; a
     * tap on the top view passes all three into the launch URL.
     */
    private String mClassmateUserName;
    private String mClassmateUserIconUrl;
    private String mClassmateUserBgUrl;

    /**
     * One-shot guard for tryToGetDebugCode; it is set on the first call and never cleared, so the
     * debug code is requested at most once per fragment instance.
     */
    private boolean mHasQueryDebugCode = false;

    /**
     * Name and icon shown while logged out; the name starts as a fixed placeholder label and is
     * replaced by the arguments, DuDuEvent data or stored guest values.
     */
    private String mUnLoginUserName = "创建同学号";
    private String mUnLoginUserIconUrl = "";

    /**
     * Link sent through DuerSdk by queryDuduNumber.
     */
    private static final String QUERY_DUDU_URL = "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/du/number/query";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration happens once per instance here and is undone only in onDestroy, so the
        // subscribers keep receiving events while the fragment is paused.
        super.onCreate(savedInstanceState);
        registerEventBus();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_fragment_classmate_info;
    }

    @Override
    protected void initView(View rootView) {
        mTopInfoView = rootView.findViewById(R.id.top_info_view);
        mAvatarIv = rootView.findViewById(R.id.avatar_iv);
        mVipCoverIv = rootView.findViewById(R.id.vip_cover_iv);
        mNicknameTv = rootView.findViewById(R.id.nickname_tv);
        mAvatarLabel = rootView.findViewById(R.id.user_avatar_label);
        mNameLabel = rootView.findViewById(R.id.user_name_label);

        mBindAccountTv = rootView.findViewById(R.id.bind_account_tv);

        mVipExpiresTv = rootView.findViewById(R.id.vip_expires_tv);
        mDebugCodeTv = rootView.findViewById(R.id.debug_code_tv);
        mOpenVipTv = rootView.findViewById(R.id.open_vip_tv);

        mLogoutTv = rootView.findViewById(R.id.logout_tv);
        mInfoRootLayout = rootView.findViewById(R.id.user_info_root_view);

        mLoginOutLayout = rootView.findViewById(R.id.user_login_out_layout);

        loadingRootLl = rootView.findViewById(R.id.ll_loading_root);

        // The loading overlay stays visible until dismissLoading runs, either on a
        // GetUserInfoEvent or when updateUserView has a guest name to show.
        showLoading();

        // release needs the views found above; it puts every field and view into the logged-out
        // state before any data arrives.
        release();
        initListeners();
        SkinEngine.get().injectSkin(mInfoRootLayout);


        // Both DuerSdk requests go out before the arguments are applied, so the argument values
        // show at once and any DuDuEvent handled afterwards overwrites them.
        syncWatchPersonalInfo();
        queryDuduNumber();
        initNameAndIcon();
    }

    private void initNameAndIcon() {
        // Without arguments the placeholder name in the field stays. With arguments, both guest
        // fields are overwritten even by null, so a missing name makes updateUserView skip
        // loadUnLoginUserInfo and query user info instead.
        if (getArguments() != null) {
            mClassmateUserName = getArguments().getString(KEY_CLASSMATE_NAME);
            mClassmateUserIconUrl = getArguments().getString(KEY_CLASSMATE_ICON);

            mUnLoginUserName = mClassmateUserName;
            mUnLoginUserIconUrl = mClassmateUserIconUrl;
            if (!TextUtils.isEmpty(mUnLoginUserName)) {
                mNicknameTv.setText(mClassmateUserName);
            }

            if (!TextUtils.isEmpty(mClassmateUserIconUrl)) {
                mAvatarIv.setImageUrl(mClassmateUserIconUrl, true);
            }
        }
    }

    private void initListeners() {
        mTopInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out tap opens the QR login. A logged-in tap launches the background
                // activity with the current classmate values, e.g.
                // name=Tom&image=a.png&background=b.png&showBg=false.
                if (!AccountManager.getInstance().isLogin()) {
                    goToLogin(true);
                } else {
                    String url = "native://activity/com.baidu.voicesearch.dudu.DuDuBackGroundActivity?name=" +
                            mClassmateUserName +
                            "&image=" +
                            mClassmateUserIconUrl +
                            "&background=" +
                            mClassmateUserBgUrl +
                            "&showBg=" + false;
                    LaunchpadUtils.dealwithLaunchUrl(getContext(), url);

                }
            }
        });
        mLogoutTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the click and shows the confirmation overlay; the account is not logged out
                // until OK is pressed in showDialog.
                MtjSdk.sendEvent(getContext(), "71328", "点击内容", "退出登录");
                showDialog();
            }
        });

        mBindAccountTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // goToLogin does nothing when already logged in, so a signed-in user's tap has no
                // effect.
                goToLogin(true);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops polling, ends EventBus delivery and clears every pending message on mHandler, so
        // no posted runnable reaches the views after destruction.
        stopGetLoginStatus();
        unregisterEventBus();
        AccountManager.getInstance().release();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Polling resumes only when a status URL is known and the login has not completed; the
        // view is redrawn on every resume either way.
        if (!TextUtils.isEmpty(mCurrentStatusUrl) && !AccountManager.getInstance().isLogin()) {
            startLoginStatus();
        }
        updateUserView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Polling is paused while the fragment is not resumed; onResume restarts it if the login
        // is still pending.
        stopGetLoginStatus();
    }

    private void stopGetLoginStatus() {
        mHandler.removeCallbacks(mGetLoginStatusRunnable);
    }

    private void startLoginStatus() {
        // Removing first keeps a single polling chain, because posting twice would start two loops
        // that each reschedule themselves.
        mHandler.removeCallbacks(mGetLoginStatusRunnable);
        mHandler.post(mGetLoginStatusRunnable);
    }

    @Override
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

    /**
     * Each run sends one GET to mCurrentStatusUrl and then schedules the next run 3000 ms later,
     * whatever the outcome. The chain ends when a response carries both tokens or finds the
     * account already logged in, or when onLoginSuccessEvent, onPause or onDestroy removes the
     * callback.
     */
    Runnable mGetLoginStatusRunnable = new Runnable() {
        @Override
        public void run() {
            GetBuilder getBuilder = OkHttpUtils.get().url(mCurrentStatusUrl);
            getBuilder.build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        // The response carries access and refresh tokens, so it is not logged
                        Console.log.i(TAG, "(requestLoginStatusByCloud)" + "response received"); //NON-NLS

                        JSONObject jsonObject = new JSONObject(response);
                        // If the data object is missing, the next line throws and the catch below
                        // logs it; polling continues.
                        JSONObject dataJsonObj = jsonObject.optJSONObject("data");
                        String accessToken = dataJsonObj.optString("accessToken");
                        String refreshToken = dataJsonObj.optString("refreshToken");
                        String userId = dataJsonObj.optString("userId");
                        long expireTime = dataJsonObj.optLong("expireTime");

                        // Both tokens are required. expireTime is multiplied by 1000 before it is
                        // stored, so 7200 is stored as 7200000. The success event carries the
                        // token saved by onUserLoginEvent.
                        if (!TextUtils.isEmpty(accessToken)
                                && !TextUtils.isEmpty(refreshToken)) {
                            AccountManager.getInstance().setAccessToken(accessToken, refreshToken, userId, expireTime * 1000);
                            postEvent(new CommonEvent.LoginSuccessEvent(mCurrentLoginToken));
                            mHandler.removeCallbacks(mGetLoginStatusRunnable);

                        } else if (AccountManager.getInstance().isLogin()) {
                            mHandler.removeCallbacks(mGetLoginStatusRunnable);
                        }

                    } catch (Exception e) {
                        Console.log.e(TAG, "(requestLoginStatusByCloud)" + "exception:" + e.getMessage()); //NON-NLS
                    }
                }
            });

            // The re-post is queued right after the request is issued; when the response arrives
            // later, removeCallbacks in onResponse cancels this pending run.
            mHandler.postDelayed(mGetLoginStatusRunnable, 3000L);
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(CommonEvent.LoginSuccessEvent event) {
        // Polling stops whatever posted the success. The redraw happens only when resumed, since
        // onResume redraws anyway.
        mHandler.removeCallbacks(mGetLoginStatusRunnable);
        if (isResumed()) {
            updateUserView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginEvent(UserEvent.UserLoginEvent event) {
        // Only stores the login token and status URL; this handler does not post the runnable, so
        // polling starts at the next onResume.
        mCurrentLoginToken = event.loginInfoBean.loginToken;
        mCurrentStatusUrl = event.loginInfoBean.loginStatusUrl;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(CommonEvent.LogoutEvent event) {
        // Skipped while paused because onResume calls updateUserView anyway.
        if (isResumed()) {
            updateUserView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUnLoginInfoEvent(UserEvent.RefreshUnLoginInfoEvent event) {
        // The avatar is stored even when logged in, so loadUnLoginUserInfo uses it after a later
        // logout; the view is redrawn now only when logged out.
        if (event != null) {
            mUnLoginUserIconUrl = event.avatar;
            if (!AccountManager.getInstance().isLogin()) {
                loadUnLoginUserInfo();
            }
        }
    }

    private void updateUserView() {
        // Logged in: user info is requested with needStatus true, and onGetUserInfoEvent fills in
        // the VIP views and buttons. Logged out: release resets the views, then the guest name is
        // shown, or, if it is empty, a user-info request runs whose event dismisses the loading
        // overlay.
        if (AccountManager.getInstance().isLogin()) {
            MtjSdk.sendEvent(getContext(), "71317");
            getVipInfo(false, false, false, true);
            mLogoutTv.setVisibility(View.VISIBLE);
        } else {
            MtjSdk.sendEvent(getContext(), "71318");
            release();

            if (!TextUtils.isEmpty(mUnLoginUserName)) {
                loadUnLoginUserInfo();
                dismissLoading();
            } else {
                getVipInfo(false, false, false, false);
            }
            // Takes effect only on the first call per instance; passing true makes it fetch the
            // VIP status itself before requesting the debug code.
            tryToGetDebugCode(true, null);
            // This listener is set only on the logged-out path. If the user has logged in by the
            // time of the click, it opens the main screen and starts the VIP flow 200 ms later;
            // otherwise it starts login.
            mOpenVipTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AccountManager.getInstance().isLogin()) {
                        StartupUtil.startMainActivity(getContext());
                        EventBus.getDefault().post(new CommonEvent.ViewPagerEvent(0, ""));
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new CommonEvent.DuerSkillEvent("开通会员", false));
                                VipManager.getInstance().openRenewVip("watch_vip");
                            }
                        }, 200);
                    } else {
                        goToLogin(true);
                    }
                }
            });
        }
    }

    private void loadUnLoginUserInfo() {
        mNicknameTv.setText(mUnLoginUserName);
        // An empty icon falls back to the bundled default avatar instead of loading an empty URL.
        if (TextUtils.isEmpty(mUnLoginUserIconUrl)) {
            mAvatarIv.setImageResource(R.drawable.user_classmate_default_avatar);
        } else {
            mAvatarIv.setImageUrl(mUnLoginUserIconUrl, true);
        }
    }

    public void release() {
        // Clears the logged-in profile values and restores the logged-out look: placeholder name,
        // default avatar, hidden VIP cover and labels, and an underlined bind prompt. The guest
        // fields are read here but not changed.
        Console.log.i(TAG, "release...");
        mUserName = "";
        mUserIconUrl = "";
        mAccountName = "";

        mLogoutTv.setVisibility(View.GONE);
        mNicknameTv.setText(mUnLoginUserName);
        mAvatarIv.setImageResource(R.drawable.user_classmate_default_avatar);
        mVipCoverIv.setVisibility(View.GONE);
        mAvatarLabel.setVisibility(View.GONE);
        mNameLabel.setVisibility(View.GONE);
        String bindAccount = getString(R.string.user_go_to_bind_account);
        // Underlines the last three characters of the bind prompt; for a 10-character string that
        // is the span from 7 to 10. A prompt shorter than three characters gives a negative start,
        // and setUnderlineText then leaves the old text.
        setUnderlineText(mBindAccountTv, bindAccount, bindAccount.length() - 3, bindAccount.length());
        mVipExpiresTv.setText(R.string.user_vip_expires_no_vip);
        mOpenVipTv.setText("立即绑定");
    }

    private void queryDuduNumber() {
        Console.log.d(TAG, "queryDuduNumber");
        // The request is skipped silently when DuerSdk is not initialised.
        if (DuerSdkManager.isInited()) {
            DuerSdkManager.getDuerSdk().sendLinkClickedEvent(QUERY_DUDU_URL, null, null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDuDuEvent(CommonEvent.DuDuEvent event) {
        Console.log.i(TAG, "(duEvent) !");
        DuDuBean duDuBean = event.duBean;
        // A positive number means a real classmate account. Its name, icon and background become
        // the classmate fields, and also the guest fields when logged out.
        if (duDuBean.duNumber > 0) {
            mAvatarIv.setImageUrl(duDuBean.icon, true);
            mNicknameTv.setText(duDuBean.name);
            mClassmateUserName = duDuBean.name;
            mClassmateUserIconUrl = duDuBean.icon;
            mClassmateUserBgUrl = duDuBean.backgroundImage;

            if (!AccountManager.getInstance().isLogin()) {
                mUnLoginUserName = duDuBean.name;
                mUnLoginUserIconUrl = duDuBean.icon;
            }
        } else {
            // Otherwise stored guest data is used, read as icon|name: a.png|Tom shows icon a.png
            // and name Tom, while a value without the bar sets only the icon. A non-empty name and
            // a positive id are both required.
            String guestName = (String) SharePreferenceUtil.get("guest-dudu_name", "");
            long dudu_id = (long) SharePreferenceUtil.get("guest-dudu_id", 0L);
            Console.log.d(TAG, "guestName:" + guestName);
            if (!TextUtils.isEmpty(guestName) && dudu_id > 0) {
                String[] split = guestName.split("\\|");
                mAvatarIv.setImageUrl(split[0], true);
                mUnLoginUserIconUrl = split[0];
                if (split.length > 1) {
                    mNicknameTv.setText(split[1]);
                    mUnLoginUserName = split[1];
                }
            } else {
                // With no guest record, the placeholder name and the default avatar come back.
                mUnLoginUserName = "创建同学号";
                mUnLoginUserIconUrl = "";
                mNicknameTv.setText(mUnLoginUserName);
                mAvatarIv.setImageResource(R.drawable.user_classmate_default_avatar);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetUserInfoEvent(UserEvent.GetUserInfoEvent event) {
        // Any response, even a failed one, ends loading and re-enables the expiry text that
        // getVipInfo disabled.
        dismissLoading();
        UserInfoQueryResp userInfoResult = event.resp;
        mVipExpiresTv.setEnabled(true);
        if (userInfoResult != null && "0".equals(userInfoResult.code)) {
            if (userInfoResult.data != null) {
                UserInfoQueryResp.UserInfo userInfo = userInfoResult.data.userInfo;
                List<UserInfoQueryResp.VipStatus> vipStatusList = userInfoResult.data.vips;
                // Results are dropped when logged out, for example the request updateUserView
                // makes only to end loading; loading was already dismissed above.
                if (!AccountManager.getInstance().isLogin()) {
                    return;
                }
                // Passes the VIP list as text, so the debug-code request needs no second status
                // lookup; it has an effect only if no earlier call set the guard.
                tryToGetDebugCode(false, vipStatusList != null ? vipStatusList.toString() : "");
                if (userInfo != null) {
                    // Each profile field is copied only when it is non-empty and different, and
                    // only the account name also updates visible text.
                    if (!TextUtils.isEmpty(userInfo.userName)
                            && !userInfo.userName.equals(mUserName)) {
                        mUserName = userInfo.userName;
                    }

                    if (!TextUtils.isEmpty(userInfo.accountName)
                            && !userInfo.accountName.equals(mAccountName)) {
                        mAccountName = userInfo.accountName;
                        mBindAccountTv.setText(getString(R.string.user_bind_account, userInfo.accountName));
                    }

                    if (!TextUtils.isEmpty(userInfo.avatar)
                            && !userInfo.avatar.equals(mUserIconUrl)
                            && getContext() != null) {
                        mUserIconUrl = userInfo.avatar;
                    }

                    // A decoration label is shown only when its label URL is non-empty and is
                    // hidden otherwise, so labels from an earlier response disappear.
                    if (null != userInfo.avatarDecoration && !TextUtils.isEmpty(userInfo.avatarDecoration.label)) {
                        mAvatarLabel.setVisibility(View.VISIBLE);
                        loadImage(userInfo.avatarDecoration.label, mAvatarLabel);
                    } else {
                        mAvatarLabel.setVisibility(View.GONE);
                    }
                    if (null != userInfo.userNameDecoration && !TextUtils.isEmpty(userInfo.userNameDecoration.label)) {
                        mNameLabel.setVisibility(View.VISIBLE);
                        loadImage(userInfo.userNameDecoration.label, mNameLabel);
                    } else {
                        mNameLabel.setVisibility(View.GONE);
                    }
                }

                // The mutual VIP check runs before the plain VIP check, so an account with both
                // gets the mutual cover. If getVipBeanByType finds no entry, the expiry text and
                // the button keep their earlier values.
                if (UserInfoUtils.isMuturalVip(vipStatusList)) {
                    EventBus.getDefault().post(new CommonEvent.MuturalVipChangeEvent(true));
                    mVipCoverIv.setVisibility(View.VISIBLE);
                    mVipCoverIv.setImageResource(R.drawable.user_mutural_vip_cover);
                    UserInfoQueryResp.VipStatus vipStatus = UserInfoUtils.getVipBeanByType(vipStatusList,
                            "XIAODU_WATCH_MUTURAL_VIP");
                    if (vipStatus != null) {
                        mVipExpiresTv.setText(String.format(getString(R.string.user_mutural_vip_expires),
                                DateUtils.timeStamp2Date(vipStatus.endTimestamp + "", "yyyy-MM-dd")));
                        mOpenVipTv.setText(R.string.user_renew_vip_now);
                        mOpenVipTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openRenewVip(true);
                            }
                        });
                    }
                } else if (UserInfoUtils.isVip(vipStatusList)) {
                    EventBus.getDefault().post(new CommonEvent.VipChangeEvent(true));
                    mVipCoverIv.setVisibility(View.VISIBLE);
                    mVipCoverIv.setImageResource(R.drawable.user_vip_cover);

                    if (getContext() != null) {
                        // getString needs an attached context, so the expiry text is set only
                        // then; the click handler below is chosen either way.
                        UserInfoQueryResp.VipStatus vipStatus = ArrayUtils.getElement(vipStatusList, 0);
                        if (vipStatus != null) {
                            mVipExpiresTv.setText(String.format(getString(R.string.user_vip_expires),
                                    DateUtils.timeStamp2Date(vipStatus.endTimestamp + "", "yyyy-MM-dd")));
                            mOpenVipTv.setText(R.string.user_renew_vip_now);
                        }
                    }
                    // isRenewal 0 opens the in-app renewal flow and 1 shows a QR code for managing
                    // the subscription; any other value keeps the listener mOpenVipTv already had.
                    UserInfoQueryResp.VipStatus vipStatus = ArrayUtils.getElement(vipStatusList, 0);
                    if (vipStatus != null) {
                        if (vipStatus.isRenewal == 0) {
                            mOpenVipTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openRenewVip(false);
                                    MtjSdk.sendEvent(getContext(), "71321");
                                }
                            });
                        } else if (vipStatus.isRenewal == 1) {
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

                                    // The QR URL gets clientId, deviceUuid and from=userCenter
                                    // appended in that order.
                                    String url = HttpUtils.appendUrlParams(NetworkConstants.WechatOpenApi.RENEWAL_MANAGE_URL, "clientId",
                                            BuildConfigUtils.getClientId());
                                    url = HttpUtils.appendUrlParams(url, "deviceUuid", DeviceIdUtils.getStandbyDeviceId());
                                    url = HttpUtils.appendUrlParams(url, "from", "userCenter");

                                    StartupUtil.startQr(getContext(), url, "扫码进入小度学习天地<br>管理会员订阅", "qr_type_pay", null, null);
                                    MtjSdk.sendEvent(getContext(), "71322");
                                }
                            });
                        }
                    }
                } else {
                    // Not a VIP: both change events report false, the cover is hidden, and the
                    // button opens the mutual purchase flow after a network check.
                    EventBus.getDefault().post(new CommonEvent.VipChangeEvent(false));
                    EventBus.getDefault().post(new CommonEvent.MuturalVipChangeEvent(false));
                    mVipCoverIv.setVisibility(View.GONE);
                    mVipExpiresTv.setText(R.string.user_vip_expires_no_vip);
                    mOpenVipTv.setText(R.string.user_open_vip_now);
                    mOpenVipTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!NetWorkUtil.isNetworkConnected(getContext())) {
                                SystemUtils.showToast(getContext(), "当前无可用网络");
                                return;
                            }

                            openRenewVip(true);
                            MtjSdk.sendEvent(getContext(), "71320");
                        }
                    });
                }
            }
        }
    }

    private void getVipInfo(boolean fromLogin, boolean fromSkill, boolean refresh, boolean needStatus) {
        // Stays disabled until onGetUserInfoEvent re-enables it.
        mVipExpiresTv.setEnabled(false);
        UserHttpImpl.getInstance().queryUserInfo(fromLogin, fromSkill, refresh, needStatus);
    }

    private void tryToGetDebugCode(boolean needGetVipStatus, String vipStatusLit) {
        // Returns at once on any call after the first, whichever argument is given.
        if (mHasQueryDebugCode) {
            return;
        }

        mHasQueryDebugCode = true;
        if (needGetVipStatus) {
            VipManager.getInstance().getVipStatus(new VipStatusListener() {
                @Override
                public void onVipStatus(UserVipStatusBean userVipStatusBean) {
                    // The status callback can arrive after the fragment is detached; returning
                    // then avoids getString and view work without a host.
                    if (!isAdded()) return;
                    String vipStatusListText = userVipStatusBean.vipStatusList != null ? userVipStatusBean.vipStatusList.toString() : "";
                    tryToGetDebugCodeInternal(vipStatusListText);
                }
            }, true);
        } else {
            tryToGetDebugCodeInternal(vipStatusLit);
        }
    }

    private void tryToGetDebugCodeInternal(String vipStatusLit) {
        Console.log.d(TAG, "userVipStatusBean.vipStatusList.toString() = " + vipStatusLit);
        // Posts the VIP list text as vip[] and the current skin id; the reply's data.code, when
        // non-empty, becomes the debug-code text.
        PostFormBuilder formBuilder = OkHttpUtils.post().url(NetworkConstants.OpenApi.DEBUG_URL);
        formBuilder.addParams("vip[]", vipStatusLit);
        formBuilder.addParams("skinId", "" + SkinEngine.get().getSkinId());

        formBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Even on failure the debug view is made visible, showing whatever text it already
                // had.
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
                    String code = null;
                    JSONObject jsonValue = new JSONObject(response);
                    // A missing data object throws here and is caught; the view is still shown
                    // below.
                    JSONObject dataObj = (JSONObject) jsonValue.opt("data");
                    code = dataObj.optString("code");

                    if (!TextUtils.isEmpty(code)) {
                        mDebugCodeTv.setText(getString(R.string.user_debug_code, code));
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

    private void showDialog() {
        mLoginOutLayout.setVisibility(View.VISIBLE);
        // The confirmation is an overlay inside this fragment's layout, and every call attaches
        // new listeners that replace the previous ones.
        Button okBtn = mLoginOutLayout.findViewById(R.id.id_btn_ok);
        TextView logoutTv = mLoginOutLayout.findViewById(R.id.id_tv_logout_title);
        if (BuildConfigUtils.isDripScreen()) {
            // 如果是刘海屏，要把标题往下放一点
            int widthPixels = ScreenUtil.dp2px(getContext(), 14);
            logoutTv.setPadding(logoutTv.getPaddingLeft(),
                    logoutTv.getPaddingTop() + widthPixels,
                    logoutTv.getPaddingRight(),
                    logoutTv.getPaddingBottom());
        }
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoginOutLayout.setVisibility(View.GONE);
                // The overlay is hidden before the asynchronous logout starts; progress is shown
                // through DialogEvent.
                onLogoutEvent();
                MtjSdk.sendEvent(getContext(), "71328", "点击内容", "确认");
            }
        });
        Button cancelBtn = mLoginOutLayout.findViewById(R.id.id_btn_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoginOutLayout.setVisibility(View.GONE);
                MtjSdk.sendEvent(getContext(), "71328", "点击内容", "取消");
            }
        });
    }

    private void syncWatchPersonalInfo() {
        // Sent without the isInited check that queryDuduNumber makes.
        DuerSdkManager.getDuerSdk().sendUserTriggerEvent("dueros://0a7d4511-26d3-78ab-9652-2781dd6a073f/watchPersonalInfo");
    }

    private void setUnderlineText(TextView textView, String text, int start, int end) {
        // Empty text or an invalid range leaves the TextView unchanged. The span is exclusive at
        // both ends, so text inserted at its edges is not underlined.
        if (textView == null || TextUtils.isEmpty(text) || start < 0 || start >= end || end > text.length()) {
            return;
        }
        SpannableString content = new SpannableString(text);
        content.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(content);
    }

    private void goToLogin(boolean show) {
        // Starts QrActivity only when logged out; when already logged in nothing happens.
        if (!AccountManager.getInstance().isLogin()) {
            MtjSdk.sendEvent(getContext(), "71365");
            startActivity(new Intent(getContext(), QrActivity.class));
        }
    }

    private void openRenewVip(boolean isMutural) {
        // Ignores rapid repeat taps, goes to the first page of the main activity, starts the
        // mutual or plain VIP flow 200 ms later and finishes this screen at once. A new Handler is
        // used instead of mHandler because onDestroy clears mHandler, which would drop the delayed
        // run.
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }
        StartupUtil.startMainActivity(getActivity());
        EventBus.getDefault().post(new CommonEvent.ViewPagerEvent(0, ""));
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isMutural) {
                    EventBus.getDefault().post(new CommonEvent.DuerSkillEvent("开通妙趣会员", false));
                    VipManager.getInstance().openRenewMuturalVip("watch_vip");
                } else {
                    EventBus.getDefault().post(new CommonEvent.DuerSkillEvent("开通会员", false));
                    VipManager.getInstance().openRenewVip("watch_vip");
                }
            }
        }, 200);
        finish();
    }

    private void onLogoutEvent() {
        // Shows a progress dialog through DialogEvent and hides it on both outcomes; on success
        // the LogoutEvent it posts reaches onLogoutEvent(LogoutEvent), which redraws the view.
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


    private void showLoading() {
        // The null check covers calls made before initView has found the view.
        if (null != this.loadingRootLl) {
            this.loadingRootLl.setVisibility(View.VISIBLE);
        }
    }

    private void dismissLoading() {
        if (null != this.loadingRootLl) {
            this.loadingRootLl.setVisibility(View.GONE);
        }
    }

    /**
     * 加载图片
     *
     * @param url       url
     * @param imageView ImageView
     */
    private void loadImage(String url, AutoLoadImageView imageView) {

        // A detached fragment has no context, so nothing is loaded.
        if (getContext() == null) {
            return;
        }

        // GIF labels load through Glide as animated GIFs with the application context, skip the
        // memory cache and keep the decoded resource on disk; other URLs use the view's own loader
        // without rounded corners.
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
}
