/*
 * Header card of the user page, showing the classmate avatar and name plus VIP status. Most state
 * arrives through EventBus handlers that are registered only while the view is attached. Classmate
 * results fill in the avatar and name, user-info responses set the VIP cover, the expiry text and
 * the decoration labels, and login or guest-avatar events trigger refreshes. loadData starts each
 * refresh by querying the classmate number and, when logged in, requesting user info, which
 * disables the header until a user-info event comes back. release resets everything to the
 * logged-out look, which is also the initial state.
 */
package com.baidu.voicesearch.user.classmate;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.voicesearch.core.bean.DuDuBean;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.lorvara.mtj.MtjSdk;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.core.utils.ArrayUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.DateUtils;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.UserEvent;
import com.baidu.voicesearch.user.UserStart;
import com.baidu.voicesearch.user.bean.UserInfoQueryResp;
import com.baidu.voicesearch.user.classmate.fragment.UserClassmateInfoFragment;
import com.baidu.voicesearch.user.dufan.DuFanUtils;
import com.baidu.voicesearch.user.http.UserHttpImpl;
import com.baidu.voicesearch.user.utils.UserInfoUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserClassmateInfoView extends RelativeLayout {

    private static final String TAG = "UserClassmateInfoView";
    private static final String QUERY_DUDU_URL = "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/du/number/query";
    // 顶部相关
    private View mTopInfoView;
    /**
     * The avatar label and name label are decoration images and stay hidden unless user info
     * carries a label URL for them.
     */
    private AutoLoadImageView mAvatarIv, mAvatarLabel, mNameLabel;
    private TextView mNicknameTv;

    //用户名&图像 Url
    private String mUserName;
    /**
     * Name and icon of the classmate account, filled in by onDuDuEvent and passed to
     * UserClassmateInfoFragment on tap. They are null until such an event arrives.
     */
    private String mClassmateUserName;
    private String mUserIconUrl;
    private String mClassmateUserIconUrl;

    /**
     * Used whenever the logged-out look is drawn: the default text prompts creation, and an empty
     * icon URL falls back to the default avatar drawable.
     */
    private String mUnLoginUserName = "创建同学号";
    private String mUnLoginUserIconUrl = "";

    //VIP相关
    private ImageView mVipCoverIv;
    private TextView mVipInfoTv;

    public UserClassmateInfoView(Context context) {
        super(context);
        init();
    }

    public UserClassmateInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserClassmateInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The order matters: views must be found before listeners are set on them and before initData,
     * because its release call writes to those views.
     */
    private void init() {
        initViews();
        initListeners();
        initData();
    }

    private void initViews() {
        View view = inflate(getContext(), R.layout.user_classmate_info_layout, this);
        mTopInfoView = view.findViewById(R.id.user_top_info_view);
        mAvatarIv = (AutoLoadImageView) view.findViewById(R.id.user_avatar_iv);
        mAvatarLabel = (AutoLoadImageView) view.findViewById(R.id.user_avatar_label);
        mVipCoverIv = (ImageView) view.findViewById(R.id.user_vip_cover);
        mNicknameTv = (TextView) view.findViewById(R.id.user_nickname_tv);
        mNameLabel = (AutoLoadImageView) view.findViewById(R.id.user_name_label);
        mVipInfoTv = (TextView) view.findViewById(R.id.user_vip_info_tv);
    }

    private void initListeners() {
        mTopInfoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeated taps are ignored so that only one screen opens.
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                // This is checked on each tap, so the target follows the current preferences and
                // login state rather than the state when the view was built.
                if (DuDuAccountUtils.hasDudu()) {
                    //进入同学号
                    MtjSdk.sendEvent(getContext(), "71364");
                    Bundle bundle = new Bundle();
                    bundle.putString("key_classmate_name", mClassmateUserName);
                    bundle.putString("key_classmate_icon", mClassmateUserIconUrl);
                    UserStart.startWithFragment(getContext(),
                    		UserClassmateInfoFragment.class.getName(), bundle);
                } else {
                    //生成同学号
                    LaunchpadUtils.dealwithLaunchUrl(getContext(),
                            "native://activity/com.baidu.voicesearch.dudu.DuDuMainActivity");
                }
            }
        });
    }

    private void initData() {
        release();
    }

    //登录与未登录时刷新触发
    public void loadData() {
        //不管是否登录都需要查询同学号
        queryDuduNumber();

        // The logged-in path only sends requests; the display is updated later by
        // onGetUserInfoEvent.
        if (AccountManager.getInstance().isLogin()) {//已登录
            MtjSdk.sendEvent(getContext(), "71317");
            getVipInfo(true, true, false, false);
        } else {
            //用户未登陆
            MtjSdk.sendEvent(getContext(), "71318");
            // release already shows mUnLoginUserName, so loadUnLoginUserInfo repeats that and
            // picks the avatar. The else branch runs only when that name is empty, for example
            // after a classmate event with an empty name, and it sends a request without VIP or
            // profile queries.
            release();
            //设置名称+头像
            if (!android.text.TextUtils.isEmpty(mUnLoginUserName)) {
                loadUnLoginUserInfo();
            } else {
               getVipInfo(false, false, false, false);
            }
        }
    }

    private void queryDuduNumber() {
        // Nothing is sent or retried while the SDK is not initialised; the next loadData call or
        // login event is the next chance.
        if (DuerSdkManager.isInited()) {
            DuerSdkManager.getDuerSdk()
                    .sendLinkClickedEvent(QUERY_DUDU_URL, null, null);
        }
    }

    /**
     * 未登录状态加载图像
     */
    private void loadUnLoginUserInfo() {
        mNicknameTv.setText(mUnLoginUserName);
        if (!android.text.TextUtils.isEmpty(mUnLoginUserIconUrl)) {
            mAvatarIv.setImageUrl(mUnLoginUserIconUrl, true);
        } else {
            mAvatarIv.setImageResource(R.drawable.user_default_avatar);
        }
    }

    /**
     * MAIN thread mode delivers every handler here on the UI thread, so they can touch views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(CommonEvent.LoginSuccessEvent event) {
        if (AccountManager.getInstance().isLogin()) {
            //登录之后拉取VIP信息
            getVipInfo(true, true, false, false);
            //查询创建同学号
            queryDuduNumber();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDuDuEvent(CommonEvent.DuDuEvent event) {
        Console.log.i(TAG, "(duEvent) !");
        DuDuBean duDuBean = event.duBean;
        // A positive number means the classmate exists. Its name and icon are shown and, while
        // logged out, also stored as the logged-out values so that later release calls keep
        // showing them.
        if (duDuBean.duNumber > 0) {
            //同学号已生成
            mAvatarIv.setImageUrl(duDuBean.icon, true);
            mNicknameTv.setText(duDuBean.name);
            mClassmateUserIconUrl = duDuBean.icon;
            mClassmateUserName = duDuBean.name;
            if (!AccountManager.getInstance().isLogin()) {
                mUnLoginUserName = duDuBean.name;
                mUnLoginUserIconUrl = duDuBean.icon;
            }
        } else {
            //游客同学号，存储格式为 "头像|名称"
            String oldDuduNameAndIcon = (String) SharePreferenceUtil.get("guest-dudu_name",
                    "");
            long guest_dudu_id = (long) SharePreferenceUtil.get("guest-dudu_id", 0L);
            // Both a stored text and a positive guest id are needed; if either is missing, the
            // view resets to the creation prompt and the classmate default avatar.
            if (TextUtils.isEmpty(oldDuduNameAndIcon) || guest_dudu_id <= 0) {
                //并未创建过同学号
                mUnLoginUserName = "创建同学号";
                mUnLoginUserIconUrl = "";
                mNicknameTv.setText(mUnLoginUserName);
                mAvatarIv.setImageResource(R.drawable.user_classmate_default_avatar);

            } else {
                //游客同学号已创建
                String[] results = oldDuduNameAndIcon.split("\\|");
                mAvatarIv.setImageUrl(results[0],true);
                mUnLoginUserIconUrl = results[0];
                if (results.length > 1) {
                    mNicknameTv.setText(results[1]);
                    mUnLoginUserName = results[1];
                }
                Console.log.d(TAG,"onDuDuEvent mUnLoginUserName = " + mUnLoginUserName);
            }
        }
    }

    public void setDumiSum(final int dumiSum) {
    }

    /**
     * 刷新未登录状态下的头像
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUnLoginInfoEvent(UserEvent.RefreshUnLoginInfoEvent event){
       if(null != event){
          //赋值
          mUnLoginUserIconUrl = event.avatar;
          if(!AccountManager.getInstance().isLogin()){
             loadUnLoginUserInfo();
          }
       }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetUserInfoEvent(UserEvent.GetUserInfoEvent event) {
        // The header is re-enabled before any early return, so a failed or empty response does not
        // leave it untappable after getVipInfo disabled it.
        mTopInfoView.setEnabled(true);
        UserInfoQueryResp resp = event.resp;
        if (resp == null || !"0".equals(resp.code) || resp.data == null) {
            return;
        }
        UserInfoQueryResp.UserInfo userInfo = resp.data.userInfo;
        List<UserInfoQueryResp.VipStatus> vipList = resp.data.vips;
        UserInfoQueryResp.CouponBean couponBean = resp.data.coupon;
        UserInfoQueryResp.WhizBean whizBean = resp.data.whiz;

        // When logged out, the profile fields are ignored and only the logged-out name and avatar
        // are redrawn.
        if (!AccountManager.getInstance().isLogin()) { //未登录
            if (userInfo != null) {
                loadUnLoginUserInfo();
            }
            return;
        }
        //用户昵称+大V标
        if (userInfo != null) {
            if (!android.text.TextUtils.isEmpty(userInfo.userName)) {
                // The name and avatar are only cached in fields and in the DuFanUtils statics; the
                // visible nickname and avatar stay as the classmate and logged-out paths set them.
                if (!userInfo.userName.equals(mUserName)) {
                    mUserName = userInfo.userName;
                    DuFanUtils.sDuFanNickName = mUserName;
                }
            }

            //用户头像
            if (!android.text.TextUtils.isEmpty(userInfo.avatar)) {
                if (!userInfo.avatar.equals(mUserIconUrl)) {
                    if (getContext() != null) {
                        mUserIconUrl = userInfo.avatar;
                        DuFanUtils.sDuFanAvatarUrl = mUserIconUrl;
                    }
                }
            }
            //头像大V标
            if (userInfo.avatarDecoration != null && !TextUtils.isEmpty(userInfo.avatarDecoration.label)) {
                mAvatarLabel.setVisibility(VISIBLE);
                loadImage(userInfo.avatarDecoration.label, mAvatarLabel);
            } else {
                mAvatarLabel.setVisibility(GONE);
            }
            //用户昵称框
            if (userInfo.userNameDecoration != null && !TextUtils.isEmpty(userInfo.userNameDecoration.label)) {
                mNameLabel.setVisibility(VISIBLE);
                loadImage(userInfo.userNameDecoration.label, mNameLabel);
            } else {
                mNameLabel.setVisibility(GONE);
            }
        }

        // Mutual VIP is checked before ordinary VIP, so a list holding both shows the mutual cover
        // and posts only the mutual change event.
        if (UserInfoUtils.isMuturalVip(vipList)){
            //优先匹配 MUTURAL 会员
            EventBus.getDefault().post(new CommonEvent.MuturalVipChangeEvent(true));
            mVipCoverIv.setVisibility(View.VISIBLE);
            mVipCoverIv.setImageResource(R.drawable.user_mutural_vip_cover);
            UserInfoQueryResp.VipStatus muturalVip = UserInfoUtils.getVipBeanByType(vipList, "XIAODU_WATCH_MUTURAL_VIP");
            if (muturalVip != null) {
                // The end timestamp is turned into a string and formatted as yyyy-MM-dd for the
                // expiry template. If no mutual entry is found, the expiry text keeps its old
                // value.
                mVipInfoTv.setText(String.format(getContext().getResources().getString(R.string.user_vip_expires_at),
                        DateUtils.timeStamp2Date(muturalVip.endTimestamp + "", "yyyy-MM-dd")));
            }
        }else if (UserInfoUtils.isVip(vipList)){
            //普通会员
            EventBus.getDefault().post(new CommonEvent.VipChangeEvent(true));
            mVipCoverIv.setVisibility(View.VISIBLE);
            mVipCoverIv.setImageResource(R.drawable.user_vip_cover);
            if (getContext() != null) {
                // The expiry comes from the first entry in the list, whatever its type.
                UserInfoQueryResp.VipStatus vipBean = (UserInfoQueryResp.VipStatus) ArrayUtils.getElement(vipList, 0);
                if (vipBean != null) {
                    mVipInfoTv.setText(String.format(getContext().getResources().getString(R.string.user_vip_expires_at),
                            DateUtils.timeStamp2Date(vipBean.endTimestamp + "", "yyyy-MM-dd")));
                }
            }
        } else {
            // Both change events report false, and the cover is hidden.
            EventBus.getDefault().post(new CommonEvent.VipChangeEvent(false));
            EventBus.getDefault().post(new CommonEvent.MuturalVipChangeEvent(false));
            mVipCoverIv.setVisibility(View.GONE);
            mVipInfoTv.setText(R.string.user_open_vip_to_use);
        }
    }

    //放大显示除末尾字符外的文字
    private void setHighlightSumInfo(final TextView textView, final String string) {
        setHighlightSumInfo(textView, string, 1);
    }

    //放大显示除末尾 cutLeft 个字符外的文字
    private void setHighlightSumInfo(final TextView textView, final String string, final int cutLeft) {
        if (textView == null || android.text.TextUtils.isEmpty(string)) {
            return;
        }
        int length = string.length();
        //设置Spannable
        SpannableString fontSpannableString = new SpannableString(string);
        // Everything except the last cutLeft characters is drawn 1.7 times larger. For example,
        // "120天" with cutLeft 1 has length 4, so the span covers 0 to 3 and enlarges "120".
        fontSpannableString.setSpan(new RelativeSizeSpan(1.7f), 0, length - cutLeft,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(fontSpannableString);
    }

    private void loadImage(String url, AutoLoadImageView imageView) {
        if (getContext() == null) {
            return;
        }
        // GIF URLs load through Glide as animations, skipping the memory cache and caching only
        // the decoded resource on disk. Other URLs use the view's own loader without rounded
        // corners.
        if (url.endsWith(".gif")) {
            // Using the application context ties the Glide request to the application's lifecycle
            // instead of the hosting screen's.
            Glide.with(getContext().getApplicationContext())
                    .asGif()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .load(url).into(imageView);
        } else {
            imageView.setImageUrlWithoutCorner(url);
        }
    }

    /**
     * Clears the cached profile and the DuFanUtils statics, redraws the logged-out name, avatar
     * and text, and hides the VIP cover and both decorations. The logged-out name and icon
     * themselves are kept.
     */
    public void release() {
        mUserName = "";
        DuFanUtils.sDuFanNickName = "";
        mUserIconUrl = "";
        DuFanUtils.sDuFanAvatarUrl = "";

        mVipInfoTv.setText(R.string.user_no_login);
        Console.log.d(TAG,"release mUnLoginUserName = " + mUnLoginUserName);
        mNicknameTv.setText(mUnLoginUserName);
        if (!android.text.TextUtils.isEmpty(mUnLoginUserIconUrl)) {
            mAvatarIv.setImageUrl(mUnLoginUserIconUrl, true);
        } else {
            mAvatarIv.setImageResource(R.drawable.user_default_avatar);
        }
        mVipCoverIv.setVisibility(View.GONE);
        mAvatarLabel.setVisibility(View.GONE);
        mNameLabel.setVisibility(View.GONE);
    }

    //获取用户信息
    private void getVipInfo(boolean isQueryVip, boolean isQueryUserInfo, boolean isQueryDumiSum, boolean isQueryMsg) {
        // The header stays disabled while the request runs; onGetUserInfoEvent turns it back on.
        mTopInfoView.setEnabled(false);
        UserHttpImpl.getInstance().queryUserInfo(isQueryVip, isQueryUserInfo, isQueryDumiSum, isQueryMsg);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Console.log.i(TAG, "onAttachedToWindow");
        // Subscribing only while attached means a detached view receives no events and the bus
        // stops holding it.
        registerEventBus();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Console.log.i(TAG, "onDetachedFromWindow");
        unregisterEventBus();
    }

    private void registerEventBus() {
        // The isRegistered check avoids EventBus's error on registering the same subscriber twice
        // when the view is attached again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
