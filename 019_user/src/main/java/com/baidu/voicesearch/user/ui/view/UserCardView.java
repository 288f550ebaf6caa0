/*
 * Builds the membership card on the user page. It shows either a logged-out look with a login
 * prompt or a logged-in look filled from an asynchronous membership status query. Callers drive it
 * through initDataAndView, which either resets the card via release or calls getVipInfo. The
 * status callback then picks one of three layouts (paid member, unexpired free trial, non-member)
 * and installs a matching click listener on the action button. Every click path that starts a
 * purchase or renewal goes through openRenewVip, and the cached name and avatar URL are shared by
 * the callback, the management click and release.
 */
package com.baidu.voicesearch.user.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.core.vip.VipManager;
import com.baidu.voicesearch.core.vip.bean.UserVipStatusBean;
import com.baidu.voicesearch.core.vip.listeners.VipStatusListener;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.core.utils.DateUtils;
import com.baidu.voicesearch.core.utils.DeviceIdUtils;
import com.baidu.voicesearch.utils.HttpUtils;
import com.baidu.voicesearch.utils.NetWorkUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.utils.network.NetworkConstants;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.lorvara.mtj.MtjSdk;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户会员卡 view
 */

public class UserCardView extends RelativeLayout {

    private static final String TAG = "user";
    private ImageView userIconIv;
    private TextView mUserNameTv;
    private TextView mUserVipTimeTv;
    private TextView mUserOpenVipTv;
    private TextView userLoginTv;
    private SpannableString spannableString;
    /**
     * Caches of the last shown name and avatar URL. release sets both to empty, which lets the
     * next status callback fill them in again.
     */
    private String mUserName;
    /**
     * The avatar is loaded only while this is empty, so once it is set, a different URL from a
     * later callback is ignored until release clears it.
     */
    private String mUserIconUrl;
    private static final String KEY_RENEWAL_MANAGER_BEAN = "renewal_manager_bean";
    private static final String KEY_USER_NAME = "key_user_name";
    private static final String KEY_USER_ICON = "key_user_icon";

    //小度播放版免费VIP标识
    private static final String XIAODU_WATCH_VIP_FREE = "XIAODU_WATCH_VIP_PLAY";
    private static final String XIAODU_WATCH_VIP = "XIAODU_WATCH_VIP";

    /**
     * Milliseconds in a day: 24*60*60*1000 = 86,400,000, which is small enough that the int
     * multiplication does not overflow before it is widened to long.
     */
    private static final long ONE_DAY = 24 * 60 * 60 * 1000;

    public UserCardView(Context context) {
        this(context, null);
    }

    public UserCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors both chain here, so the layout is inflated exactly
     * once whichever constructor is used.
     */
    public UserCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }


    private void initView() {
        // Inflating with this as the root attaches the layout's views to the card, so the
        // findViewById lookups below search the inflated tree.
        View view = inflate(getContext(), R.layout.user_card_layout, this);
        userIconIv = view.findViewById(R.id.user_info_icon);
        mUserNameTv = view.findViewById(R.id.user_info_name);
        mUserVipTimeTv = view.findViewById(R.id.user_vip_info);
        mUserOpenVipTv = view.findViewById(R.id.user_open_vip);
        userLoginTv = view.findViewById(R.id.user_login_tips);
        spannableString = new SpannableString("登录后，畅游小度");
        // Enlarges the characters at indices 4 and 5 of the prompt to 1.2 times the surrounding
        // size; the end index 6 is exclusive.
        spannableString.setSpan(new RelativeSizeSpan(1.2f), 4, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        userLoginTv.setText(spannableString);
    }


    /**
     * Refreshes the card from the current login state. Each call on a logged-in account starts a
     * new status request, and a logged-out account falls through to the full reset.
     */
    public void initDataAndView() {
        //如果用户已经登录
        if (AccountManager.getInstance().isLogin()) {
            MtjSdk.sendEvent(getContext(), "71317");
            userLoginTv.setVisibility(GONE);
            mUserOpenVipTv.setVisibility(VISIBLE);
            getVipInfo();
        } else {
            MtjSdk.sendEvent(getContext(), "71318");
            release();
        }
    }

    //重置为未登录状态
    public void release() {
        // These are set to empty strings, not null, so the name comparison and the isEmpty avatar
        // check in the status callback treat the next values as new.
        mUserName = "";
        mUserIconUrl = "";
        mUserNameTv.setText("未登录");
        userLoginTv.setVisibility(VISIBLE);
        mUserOpenVipTv.setVisibility(GONE);
        mUserVipTimeTv.setText("");
        userIconIv.setImageResource(R.drawable.user_default_icon);
        setBackgroundResource(R.drawable.user_default_card_shape);
    }


    /**
     * 获取vip信息
     */
    private void getVipInfo() {
        // The button stays disabled until the status callback arrives, so it cannot be tapped
        // while its listener belongs to an earlier state; the callback re-enables it whatever the
        // result.
        mUserOpenVipTv.setEnabled(false);
        VipManager.getInstance().getVipStatus(new VipStatusListener() {
            // When userInfo is absent, the name and avatar keep their current values and only the
            // membership part of the card is updated.
            @Override
            public void onVipStatus(final UserVipStatusBean userVipStatusBean) {
                if (userVipStatusBean.userInfo != null) {
                    if (!TextUtils.isEmpty(userVipStatusBean.userInfo.userName) && !userVipStatusBean.userInfo.userName.equals(mUserName)) {
                        mUserName = userVipStatusBean.userInfo.userName;
                        mUserNameTv.setText(userVipStatusBean.userInfo.userName);
                    }
                    if (!TextUtils.isEmpty(userVipStatusBean.userInfo.userAvatarUrl) && TextUtils.isEmpty(mUserIconUrl)
                            && getContext() != null) {
                        mUserIconUrl = userVipStatusBean.userInfo.userAvatarUrl;
                        Glide.with(getContext().getApplicationContext())
                                .load(mUserIconUrl)
                                .placeholder(R.drawable.user_default_icon)
                                .fallback(R.drawable.user_default_icon)
                                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                .into(userIconIv);
                    }
                }
                mUserOpenVipTv.setEnabled(true);
                //是否是免费会员
                UserVipStatusBean.VipStatus freeVipStatus = isFreeVip(userVipStatusBean);
                //如果有效
                if (userVipStatusBean.isVip) {
                    // A paid membership takes precedence, so a free-trial entry found above is
                    // ignored in this branch. Only the first entry of vipStatusList decides the
                    // renewal state and the end date.
                    mUserOpenVipTv.setBackgroundResource(R.drawable.user_vip_renew_btn);
                    //会员可续费
                    if (userVipStatusBean.vipStatusList.get(0).isRenewal == 0) {
                        // With isRenewal equal to 0 the button offers renewal, and 1 switches it
                        // to subscription management. Any other value leaves the text and listener
                        // from the previous state in place.
                        mUserOpenVipTv.setText(R.string.user_vip_renew);
                        mUserOpenVipTv.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //点击会员卡片续费逻辑
                                openRenewVip(getContext().getResources().getString(R.string.user_vip_renew));
                            }
                        });
                        MtjSdk.sendEvent(getContext(), "71321");
                    } else if (userVipStatusBean.vipStatusList.get(0).isRenewal == 1) {
                        mUserOpenVipTv.setText(R.string.user_vip_manager);
                        mUserOpenVipTv.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The network check comes first, so an offline user gets a toast
                                // instead of a QR code they cannot use.
                                if (!NetWorkUtil.isNetworkConnected(getContext())) {
                                    SystemUtils.showToast(getContext(), "当前无可用网络");
                                } else {
                                    //点击去管理按钮弹出一个二维码
                                    Bundle bundle = new Bundle();
                                    bundle.putString(KEY_USER_NAME, mUserName);
                                    bundle.putString(KEY_USER_ICON, mUserIconUrl);

                                    // Adds the client id, the device id and the source tag to the
                                    // management URL. Each appendUrlParams call takes the result
                                    // of the previous one, so all three parameters accumulate.
                                    String url = HttpUtils.appendUrlParams(NetworkConstants.WechatOpenApi.RENEWAL_MANAGE_URL, "clientId", BuildConfigUtils.getClientId());
                                    url = HttpUtils.appendUrlParams(url, "deviceUuid", DeviceIdUtils.getStandbyDeviceId());
                                    url = HttpUtils.appendUrlParams(url, "from", "userCenter");

                                    // Opens the QR screen for the assembled URL with a caption and
                                    // the pay QR type.
                                    StartupUtil.startQr(getContext(),
                                            url,
                                            "扫码进入小度学习天地<br>管理会员订阅",
                                            "qr_type_pay",
                                            null,
                                            null
                                    );
                                    MtjSdk.sendEvent(getContext(), "71322");
                                }
                            }
                        });
                    }
                    if (getContext() != null) {
                        // endTimestamp is concatenated into a string, formatted by DateUtils as
                        // yyyy-MM-dd, and inserted into the end-date string resource.
                        mUserVipTimeTv.setText(String.format(getContext().getResources().getString(R.string.user_vip_time_end), DateUtils.timeStamp2Date(userVipStatusBean.vipStatusList.get(0).endTimestamp + "", "yyyy-MM-dd")));
                    }
                    setBackgroundResource(R.drawable.user_info_login_bg);
                } else if (freeVipStatus != null && freeVipStatus.endTimestamp * 1000L > System.currentTimeMillis()) {
                    //展示免费VIP信息
                    //1、开通会员按钮
                    //2、还剩多少天
                    long distance = freeVipStatus.endTimestamp * 1000L - System.currentTimeMillis();
                    // endTimestamp is in seconds here, hence the factor 1000, and the branch
                    // condition guarantees that distance is positive.
                    Log.d(TAG, "onVipStatus: distance->" + distance);
                    // The count rounds up by truncating and adding one. For example, 1.5 days left
                    // gives 1 + 1 = 2, ten minutes left gives 0 + 1 = 1, and exactly one day left
                    // gives 2.
                    int day = (int) (distance / ONE_DAY) + 1;
                    mUserVipTimeTv.setText(String.format("全功能体验 还剩%d天", day));
                    mUserOpenVipTv.setText("加入会员");
                    setBackgroundResource(R.drawable.user_info_login_bg);
                    mUserOpenVipTv.setBackgroundResource(R.drawable.user_vip_renew_btn);
                    mUserOpenVipTv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!NetWorkUtil.isNetworkConnected(getContext())) {
                                SystemUtils.showToast(getContext(), "当前无可用网络");
                            } else {
                                openRenewVip(getContext().getResources().getString(R.string.user_open_vip));
                                MtjSdk.sendEvent(getContext(), "71320");
                            }
                        }
                    });
                } else {
                    // This is the fallback for logged-in users who have neither a paid membership
                    // nor an unexpired free trial, including users whose free trial has already
                    // ended.
                    mUserOpenVipTv.setBackgroundResource(R.drawable.user_vip_open_btn);
                    mUserVipTimeTv.setText(R.string.user_vip_content);
                    mUserOpenVipTv.setText(R.string.user_open_vip);
                    setBackgroundResource(R.drawable.user_info_unlogin_bg);
                    mUserOpenVipTv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!NetWorkUtil.isNetworkConnected(getContext())) {
                                SystemUtils.showToast(getContext(), "当前无可用网络");
                            } else {
                                //点击会员卡片开通逻辑
                                openRenewVip(getContext().getResources().getString(R.string.user_open_vip));
                                MtjSdk.sendEvent(getContext(), "71320");
                            }
                        }
                    });
                }
            }
        }, true);
    }


    /**
     * 判断是否是免费会员，返回免费会员的状态，没有则返回 null
     */
    private UserVipStatusBean.VipStatus isFreeVip(UserVipStatusBean status) {
        // Returns the first entry whose type matches the free-play marker, or null when the list
        // is null or has no match. The caller checks expiry separately, so an expired entry is
        // still returned here.
        if (status.vipStatusList != null) {
            for (UserVipStatusBean.VipStatus vipStatus : status.vipStatusList) {
                if (XIAODU_WATCH_VIP_FREE.equals(vipStatus.type)) {
                    return vipStatus;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * 切换到第一个页面，延迟后发送技能查询事件并打开会员续费
     */
    private void openRenewVip(final String queryInfo) {
        // Repeated quick taps are dropped by isFastDoubleClick, so only one page switch and one
        // renewal flow start.
        if (!SystemUtils.isFastDoubleClick()) {
            //发送切换页面事件
            EventBus.getDefault()
                    .post(new CommonEvent.ViewPagerEvent(0, ""));
            // The pager event for index 0 is posted first. The 200 ms wait on the main looper
            // gives the page switch time to be handled before the skill event and the renewal
            // request are sent.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    //发送Dueros跳转事件
                    EventBus.getDefault().post(
                            new CommonEvent.DuerSkillEvent(
                                    queryInfo,
                                    false));

                    VipManager.getInstance().openRenewVip("user_center");
                }
            }, 200);
        }
    }

}
