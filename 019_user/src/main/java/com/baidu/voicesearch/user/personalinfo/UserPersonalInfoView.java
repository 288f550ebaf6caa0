/*
 * Shows the account header: avatar, nickname, a name-label image and a text line holding the phone
 * number or a not-logged-in message. loadData starts a user-info query through UserHttpImpl, or,
 * for a logged-out user, reuses cached guest info. The answer arrives as a
 * UserEvent.GetUserInfoEvent on the main thread through EventBus, and the view is subscribed only
 * while attached to a window. The handler fills the header and copies the logged-in name and
 * avatar URL into DuFanUtils static fields, which release clears again. mTopInfoView is disabled
 * when a query starts and re-enabled when any GetUserInfoEvent arrives.
 */
package com.baidu.voicesearch.user.personalinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvara.mtj.MtjSdk;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.UserEvent;
import com.baidu.voicesearch.user.bean.UserInfoQueryResp;
import com.baidu.voicesearch.user.dufan.DuFanUtils;
import com.baidu.voicesearch.user.http.UserHttpImpl;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserPersonalInfoView extends RelativeLayout {
    private static final String TAG = "UserPersonalInfoView";

    private View mTopInfoView;

    private AutoLoadImageView mAvatarIv;
    private TextView mNicknameTv;
    private AutoLoadImageView mNameLabel;
    private TextView mVipInfoTv;

    /**
     * Name and avatar URL last shown for a logged-in user. Comparing against them skips redraws
     * when a response repeats the same values.
     */
    private String mUserName;
    private String mUserIconUrl;

    /**
     * Cached name and avatar URL of the not-logged-in user. A non-empty name lets loadData skip
     * the network query.
     */
    private String mUnLoginUserName = "";
    private String mUnLoginUserIconUrl = "";

    public UserPersonalInfoView(Context context) {
        super(context);
        init();
    }

    public UserPersonalInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserPersonalInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        initViews();
        initListeners();
        // initData only calls release, so a new view starts in the logged-out default state.
        initData();
    }

    private void initViews() {
        View view = inflate(getContext(), R.layout.user_personal_info_layout, this);

        mTopInfoView = view.findViewById(R.id.user_top_info_view);
        mAvatarIv = (AutoLoadImageView) view.findViewById(R.id.user_avatar_iv);
        mNicknameTv = (TextView) view.findViewById(R.id.user_nickname_tv);
        mNameLabel = (AutoLoadImageView) view.findViewById(R.id.user_name_label);
        mVipInfoTv = (TextView) view.findViewById(R.id.user_vip_info_tv);
    }

    private void initData() {
        release();
    }

    public void loadData() {
        // The logged-in path requests user info and membership info; the coupon and whiz parts are
        // not requested.
        if (AccountManager.getInstance().isLogin()) {
            MtjSdk.sendEvent(getContext(), "71317");
            getVipInfo(true, true, false, false);
        } else {
            MtjSdk.sendEvent(getContext(), "71318");
            // The logged-out path resets the header first, then shows the cached guest info. If no
            // guest name is cached yet, it sends a query with every part flag false, and the
            // response handler stores the guest info.
            release();
            if (!TextUtils.isEmpty(mUnLoginUserName)) {
                loadUnLoginUserInfo();
            } else {
                getVipInfo(false, false, false, false);
            }
        }
    }

    private void initListeners() {

    }

    private void loadUnLoginUserInfo() {
        mNicknameTv.setText(mUnLoginUserName);

        // Glide is given the application context, so the request follows the application's
        // lifecycle. The default avatar shows while loading and when the URL is null, and the
        // image is cropped to a circle.
        Glide.with(getContext().getApplicationContext())
                .load(mUnLoginUserIconUrl)
                .placeholder(R.drawable.user_default_avatar)
                .fallback(R.drawable.user_default_avatar)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(mAvatarIv);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUnLoginInfoEvent(UserEvent.RefreshUnLoginInfoEvent event) {
        // Only the avatar URL is taken from the event and the cached guest name stays; the header
        // is redrawn only while logged out.
        if (event != null) {
            mUnLoginUserIconUrl = event.avatar;
            if (!AccountManager.getInstance().isLogin()) {
                loadUnLoginUserInfo();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetUserInfoEvent(UserEvent.GetUserInfoEvent event) {
        // Re-enabled for every response, including a failed one, undoing the disable in
        // getVipInfo.
        mTopInfoView.setEnabled(true);

        UserInfoQueryResp userInfoQueryResp = event.resp;
        // Only a response with code "0" and non-null data changes the header.
        if (userInfoQueryResp != null &&
                "0".equals(userInfoQueryResp.code) &&
                userInfoQueryResp.data != null) {
            // 普通账号信息
            UserInfoQueryResp.UserInfo userInfo = userInfoQueryResp.data.userInfo;
            // 会员信息
            List<UserInfoQueryResp.VipStatus> vipStatus = userInfoQueryResp.data.vips;

            UserInfoQueryResp.CouponBean couponBean = userInfoQueryResp.data.coupon;
            UserInfoQueryResp.WhizBean whizBean = userInfoQueryResp.data.whiz;

            // 未登录状态下也会返回用户信息
            if (!AccountManager.getInstance().isLogin()) {
                // While logged out, the response's user info becomes the cached guest info, and
                // the logged-in fields are left untouched.
                if (userInfo != null) {
                    mUnLoginUserName = userInfo.userName;
                    mUnLoginUserIconUrl = userInfo.avatar;
                    loadUnLoginUserInfo();
                }
                return;
            }

            if (userInfo != null) {
                // Name and avatar are updated only when non-empty and different from the values
                // held, and each new value is also written to DuFanUtils.
                if (!TextUtils.isEmpty(userInfo.userName)
                        && !userInfo.userName.equals(mUserName)) {
                    mUserName = userInfo.userName;
                    DuFanUtils.sDuFanNickName = mUserName;
                    mNicknameTv.setText(userInfo.userName);
                }
                if (!TextUtils.isEmpty(userInfo.avatar)
                        && !userInfo.avatar.equals(mUserIconUrl) && getContext() != null) {
                    mUserIconUrl = userInfo.avatar;
                    DuFanUtils.sDuFanAvatarUrl = mUserIconUrl;
                    Glide.with(getContext().getApplicationContext())
                            .load(mUserIconUrl)
                            .placeholder(R.drawable.user_default_avatar)
                            .fallback(R.drawable.user_default_avatar)
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(mAvatarIv);
                }
                // 设置昵称标识
                if (userInfo.userNameDecoration != null && !TextUtils.isEmpty(userInfo.userNameDecoration.label)) {
                    // A non-empty decoration label URL shows the label image; otherwise the label
                    // is hidden, so a label from an earlier response does not linger.
                    mNameLabel.setVisibility(View.VISIBLE);
                    loadImage(userInfo.userNameDecoration.label, mNameLabel);
                } else {
                    mNameLabel.setVisibility(View.GONE);
                }

                // mVipInfoTv shows the phone number here and is hidden when the response has none.
                if (!TextUtils.isEmpty(userInfo.phone)) {
                    mVipInfoTv.setText(userInfo.phone);
                    mVipInfoTv.setVisibility(View.VISIBLE);
                } else {
                    mVipInfoTv.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 初始化头像信息
     */
    public void release() {
        // Clears the held name and avatar URL so the next logged-in response redraws both, and
        // resets the shared DuFanUtils copies. The text line is set to the no-login string.
        mUserName = "";
        DuFanUtils.sDuFanNickName = "";
        mUserIconUrl = "";
        DuFanUtils.sDuFanAvatarUrl = "";

        mNicknameTv.setText("");
        mVipInfoTv.setText(R.string.user_no_login);
        mAvatarIv.setImageResource(R.drawable.user_default_avatar);

        mNameLabel.setVisibility(View.GONE);
    }

    private void getVipInfo(boolean getUserInfo, boolean getVip, boolean getCoupon, boolean getWhizInfo) {
        // The header stays disabled until onGetUserInfoEvent runs. The four flags choose which
        // parts the query requests.
        mTopInfoView.setEnabled(false);
        UserHttpImpl.getInstance().queryUserInfo(getUserInfo, getVip, getCoupon, getWhizInfo);
    }

    /**
     * 设置部分信息突出显示
     *
     * @param textView
     * @param str
     */
    private void setHighlightSumInfo(TextView textView, String str) {
        setHighlightSumInfo(textView, str, 1);
    }

    /**
     * 设置部分信息突出显示
     *
     * @param textView
     * @param str
     * @param numLength 末尾不突出显示的字符数
     */
    private void setHighlightSumInfo(TextView textView, String str, int numLength) {
        // Enlarges the first length - numLength characters to 1.7 times their size. For example,
        // "128次" with numLength 1 enlarges "128" and leaves the last character at normal size.
        // numLength must not exceed the string length.
        if (textView != null && !TextUtils.isEmpty(str)) {
            int length = str.length();
            SpannableString spannableString = new SpannableString(str);
            spannableString.setSpan(new RelativeSizeSpan(1.7f), 0, length - numLength,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Console.log.i(TAG, "onAttachedToWindow");
        registerEventBus();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Console.log.i(TAG, "onDetachedFromWindow");
        unregisterEventBus();
    }

    private void registerEventBus() {
        // The isRegistered checks keep repeated attach or detach calls from registering or
        // unregistering twice, since EventBus rejects a second registration of the same
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @SuppressLint("CheckResult")
    private void loadImage(String url, AutoLoadImageView imageView) {
        if (getContext() == null) {
            return;
        }
        // GIF labels go through Glide's GIF decoder, bypass the memory cache and keep only the
        // final resource on disk. Other images use setImageUrlWithoutCorner.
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

    public void setDumiSum(int sum) {
    }

}
