/*
 * Shows the user's card: avatar, name, membership info, and a button whose label and action depend
 * on membership state. refresh is the entry point. When logged out it resets everything through
 * showLoggedOut. When logged in it asks VipManager for the status and fills the card in the
 * callback. The fields lastUserName and avatarUrl remember what is already shown, so repeated
 * refreshes skip an unchanged name and load the avatar only once. showLoggedOut clears both fields
 * so the next login shows fresh data. Button taps go through openRenewVipPage, which switches
 * pages by event and opens the renewal flow after a short delay.
 */
package com.baidu.voicesearch.user.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.user.UserManager;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.core.vip.VipManager;
import com.baidu.voicesearch.core.vip.bean.UserVipStatusBean;
import com.baidu.voicesearch.core.vip.listeners.VipStatusListener;
import com.baidu.voicesearch.user.UserResourceIds;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.core.utils.DateUtils;
import com.baidu.voicesearch.core.utils.DeviceIdUtils;
import com.baidu.voicesearch.utils.HttpUtils;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.utils.network.NetworkConstants;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.lorvara.mtj.MtjSdk;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserCardView extends RelativeLayout {

    private ImageView avatarView;
    private TextView nameView;
    private TextView vipInfoView;
    private TextView openVipButton;
    private TextView loginTipsView;

    /**
     * Holds the name last written to nameView. It is set to empty on logout, so any non-empty name
     * will differ from it.
     */
    private String lastUserName;
    /**
     * Empty means no avatar has been loaded yet; once it is set, later callbacks keep the current
     * image.
     */
    private String avatarUrl;
    private SpannableString loginTips;

    public UserCardView(Context context) {
        this(context, null);
    }

    public UserCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View view = inflate(getContext(), UserResourceIds.layout.user_card_layout, this);
        avatarView = view.findViewById(UserResourceIds.id.user_info_icon);
        nameView = view.findViewById(UserResourceIds.id.user_info_name);
        vipInfoView = view.findViewById(UserResourceIds.id.user_vip_info);
        openVipButton = view.findViewById(UserResourceIds.id.user_open_vip);
        loginTipsView = view.findViewById(UserResourceIds.id.user_login_tips);

        loginTips = new SpannableString("登录后，畅游小度");
        // Enlarges the characters at indices 4 and 5 to 1.2 times normal size; the end index 6 is
        // exclusive.
        loginTips.setSpan(new RelativeSizeSpan(1.2f), 4, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        loginTipsView.setText(loginTips);
    }

    public void refresh() {
        // Each branch sends its own analytics event before updating the card.
        if (UserManager.isLogin()) {
            MtjSdk.sendEvent(getContext(), "Du60018");
            loginTipsView.setVisibility(GONE);
            openVipButton.setVisibility(VISIBLE);
            getVipInfo();
        } else {
            MtjSdk.sendEvent(getContext(), "Du60019");
            showLoggedOut();
        }
    }

    /**
     * Public so the card can also be reset from outside. It restores the default avatar and card
     * background, hides the button and clears the membership text.
     */
    public void showLoggedOut() {
        lastUserName = "";
        avatarUrl = "";
        nameView.setText("未登录");
        loginTipsView.setVisibility(VISIBLE);
        openVipButton.setVisibility(GONE);
        vipInfoView.setText("");
        avatarView.setImageResource(UserResourceIds.drawable.user_default_icon);
        UserCardView.this.setBackgroundResource(UserResourceIds.drawable.user_default_card_shape);
    }

    private void getVipInfo() {
        // The button stays disabled until the status callback runs, so it cannot be tapped before
        // its label and action are set from the reply.
        openVipButton.setEnabled(false);
        VipManager.getInstance().getVipStatus(new VipStatusListener() {
            @Override
            public void onVipStatus(UserVipStatusBean userStatusBean) {
                if (userStatusBean.userInfo != null) {
                    // The text changes only for a non-empty name that differs from the one shown,
                    // so a missing name keeps the previous one.
                    if (!TextUtils.isEmpty(userStatusBean.userInfo.userName) && !userStatusBean.userInfo.userName.equals(lastUserName)) {
                        lastUserName = userStatusBean.userInfo.userName;
                        nameView.setText(userStatusBean.userInfo.userName);
                    }
                    // The avatar loads only if none has been loaded since the last logout. The URL
                    // is stored before the request. The image is cropped to a circle, and the
                    // default icon shows while loading or when the URL is null.
                    if (!TextUtils.isEmpty(userStatusBean.userInfo.userAvatarUrl) && TextUtils.isEmpty(UserCardView.this.avatarUrl)) {
                        if (getContext() != null) {
                            UserCardView.this.avatarUrl = userStatusBean.userInfo.userAvatarUrl;
                            Glide.with(getContext().getApplicationContext())
                                    .load(avatarUrl)
                                    .placeholder(UserResourceIds.drawable.user_default_icon)
                                    .fallback(UserResourceIds.drawable.user_default_icon)
                                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                    .into(avatarView);
                        }
                    }
                }

                // Re-enabled on every reply, including one that has no user info.
                openVipButton.setEnabled(true);
                UserVipStatusBean.VipStatus watchVipStatus = findWatchVipStatus(userStatusBean);
                // Three cases are checked in order: a paying member, an unexpired watch trial, and
                // everyone else. Each case sets its own button background, text and listener.
                if (userStatusBean.isVip) {
                    openVipButton.setBackgroundResource(UserResourceIds.drawable.user_vip_renew_btn);
                    // Only the first entry of vipStatusList decides the renewal state. An
                    // isRenewal of 0 offers renewal and 1 offers subscription management. Any
                    // other value leaves the button text and listener as they were.
                    if (userStatusBean.vipStatusList.get(0).isRenewal == 0) {
                        openVipButton.setText(UserResourceIds.string.user_vip_renew);
                        openVipButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openRenewVipPage(getContext().getResources().getString(UserResourceIds.string.user_vip_renew));
                            }
                        });
                        MtjSdk.sendEvent(getContext(), "Du60401");
                    } else if (userStatusBean.vipStatusList.get(0).isRenewal == 1) {
                        openVipButton.setText(UserResourceIds.string.user_vip_manager);
                        openVipButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The client id, device id and source are appended to the
                                // management URL before it is shown as a QR code.
                                String url = HttpUtils.appendUrlParams(NetworkConstants.WechatOpenApi.RENEWAL_MANAGE_URL, "clientId", BuildConfigUtils.getClientId());
                                url = HttpUtils.appendUrlParams(url, "deviceUuid", DeviceIdUtils.getStandbyDeviceId());
                                url = HttpUtils.appendUrlParams(url, "from", "userCenter");
                                StartupUtil.startQr(getContext(), url, "扫码进入小度学习天地<br>管理会员订阅", "qr_type_pay", null, null);
                                MtjSdk.sendEvent(getContext(), "Du60402");
                            }
                        });
                    }
                    if (getContext() != null) {
                        // endTimestamp is turned into a string and formatted as yyyy-MM-dd for the
                        // expiry line.
                        vipInfoView.setText(String.format(getContext().getResources().getString(UserResourceIds.string.user_vip_time_end), DateUtils.timeStamp2Date((userStatusBean.vipStatusList.get(0).endTimestamp + ""), "yyyy-MM-dd")));
                    }
                    UserCardView.this.setBackgroundResource(UserResourceIds.drawable.user_info_login_bg);
                } else if (watchVipStatus != null && watchVipStatus.endTimestamp * 1000L > System.currentTimeMillis()) {
                    long distance = watchVipStatus.endTimestamp * 1000L - System.currentTimeMillis();
                    Log.d("user", "onVipStatus: distance->" + distance);
                    // 剩余天数按整天计算后加一
                    int day = (int) (distance / (24 * 60 * 60 * 1000));
                    day += 1;
                    vipInfoView.setText(String.format("全功能体验 还剩%d天", day));
                    openVipButton.setText("加入会员");
                    UserCardView.this.setBackgroundResource(UserResourceIds.drawable.user_info_login_bg);
                    openVipButton.setBackgroundResource(UserResourceIds.drawable.user_vip_renew_btn);
                    openVipButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openRenewVipPage(getContext().getResources().getString(UserResourceIds.string.user_open_vip));
                            MtjSdk.sendEvent(getContext(), "Du60400");
                        }
                    });
                } else {
                    // Non-members and users without an active trial get the open-membership button
                    // and the card background for users who are not logged in.
                    openVipButton.setBackgroundResource(UserResourceIds.drawable.user_vip_open_btn);
                    vipInfoView.setText(UserResourceIds.string.user_vip_content);
                    openVipButton.setText(UserResourceIds.string.user_open_vip);
                    UserCardView.this.setBackgroundResource(UserResourceIds.drawable.user_info_unlogin_bg);
                    openVipButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openRenewVipPage(getContext().getResources().getString(UserResourceIds.string.user_open_vip));
                            MtjSdk.sendEvent(getContext(), "Du60400");
                        }
                    });
                }
            }
        }, true);
    }

    /**
     * Returns the first status entry whose type equals the watch-trial type string. Returns null
     * when the list is null or has no such entry.
     */
    private UserVipStatusBean.VipStatus findWatchVipStatus(UserVipStatusBean userStatusBean) {
        List<UserVipStatusBean.VipStatus> vipStatusList = userStatusBean.vipStatusList;
        if (vipStatusList != null) {
            for (UserVipStatusBean.VipStatus vipStatus : vipStatusList) {
                if ("XIAODU_WATCH_VIP_PLAY".equals(vipStatus.type)) {
                    return vipStatus;
                }
            }
        }
        return null;
    }

    /**
     * 打开续费页
     */
    private void openRenewVipPage(final String desc) {
        // Taps that arrive too soon after the previous one are dropped.
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }
        // Posts a page event first. The skill event and the renewal call follow 200 ms later on
        // the main thread, so they always run after that event was posted.
        EventBus.getDefault().post(new CommonEvent.ViewPagerEvent(0, ""));
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // desc comes from the button's label resource and is sent as the skill text.
                EventBus.getDefault().post(new CommonEvent.DuerSkillEvent(desc, false));
                VipManager.getInstance().openRenewVip(VipManager.OpenVipSource.USER_CENTER);
            }
        }, 200);
    }

}
