/*
 * Shows the signed-in user's avatar, nickname, decoration labels and VIP status in a header, or
 * guest details when nobody is logged in. loadData picks a path from the login state. getVipInfo
 * fetches user info and fills the views in its callback. release resets everything to the
 * logged-out look and also clears the nickname and avatar held in DuFanUtils' static fields. The
 * view subscribes to the event bus only while attached to a window, so it can pick up guest avatar
 * refreshes. Tapping the top area opens UserInfoDetailActivity.
 */
package com.baidu.voicesearch.user.personalinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.voicesearch.core.event.CommonEvent;
import com.lorvara.mtj.MtjSdk;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.core.utils.ArrayUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.DateUtils;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.UserEvent;
import com.baidu.voicesearch.user.UserStart;
import com.baidu.voicesearch.user.bean.UserInfoQueryResp;
import com.baidu.voicesearch.user.dufan.DuFanUtils;
import com.baidu.voicesearch.user.http.UserHttpImpl;
import com.baidu.voicesearch.user.personalinfo.detail.UserInfoDetailActivity;
import com.baidu.voicesearch.user.utils.UserInfoUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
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
    private AutoLoadImageView mAvatarLabel;
    private ImageView mVipCoverIv;
    private TextView mNicknameTv;
    private AutoLoadImageView mNameLabel;
    private TextView mVipInfoTv;

    /**
     * mUserName and mUserIconUrl hold the last values applied to the views, so a response that
     * repeats them does not reset the text or reload the image; release empties them so the next
     * response redraws.
     */
    private String mUserName;
    private String mUserIconUrl;
    /**
     * Starts empty and is filled only by a guest-mode response; loadData uses its emptiness to
     * decide whether a network query is needed.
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

    /**
     * Inflation must come first, because both the listener setup and release dereference the
     * inflated child views.
     */
    private void init(){
        initViews();
        initListeners();
        initData();
    }

    private void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.user_personal_info_layout,this,true);

        mTopInfoView = findViewById(R.id.user_top_info_view);
        mAvatarIv = (AutoLoadImageView)findViewById(R.id.user_avatar_iv);
        mAvatarLabel = (AutoLoadImageView)findViewById(R.id.user_avatar_label);
        mVipCoverIv = (ImageView)findViewById(R.id.user_vip_cover);
        mNicknameTv = (TextView)findViewById(R.id.user_nickname_tv);
        mNameLabel = (AutoLoadImageView)findViewById(R.id.user_name_label);
        mVipInfoTv = (TextView)findViewById(R.id.user_vip_info_tv);
    }

    private void initListeners(){
        mTopInfoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores rapid repeat taps so the detail screen is not started twice.
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                // Records a statistics event for the tap before starting the detail activity.
                MtjSdk.sendEvent(getContext(), "71364");
                UserStart.startWithActivity(getContext(), UserInfoDetailActivity.class.getName(), null, null);
            }
        });
    }

    private void  initData(){
        // Shows the logged-out defaults until a caller invokes loadData.
        release();
    }

    /**
     * When logged in, queries with the profile flag set. Otherwise it resets the views first, then
     * reuses a guest name cached from an earlier response, or queries with every flag false; that
     * response fills the guest fields.
     */
    public void loadData(){
        if (AccountManager.getInstance().isLogin()){
            MtjSdk.sendEvent(getContext(),"71317");
            getVipInfo(true, true, false, false);
        }else {
            MtjSdk.sendEvent(getContext(),"71318");
            release();
            if (!TextUtils.isEmpty(mUnLoginUserName)){
                loadUnLoginUserInfo();
            } else {
                getVipInfo(false, false, false, false);
            }
        }
    }

    /**
     * Loads through the application context, so the request is not bound to the hosting activity's
     * lifecycle. The default avatar shows while loading and when the URL is null, and the result
     * is circle-cropped.
     */
    @SuppressLint("CheckResult")
    private void loadUnLoginUserInfo(){
        mNicknameTv.setText(mUnLoginUserName);
        final Context appContext = getContext().getApplicationContext();
        Glide.with(appContext).load(mUnLoginUserIconUrl).placeholder(R.drawable.user_default_avatar)
                .fallback(R.drawable.user_default_avatar)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(mAvatarIv);
    }

    /**
     * Runs on the main thread because it touches views. Only the guest avatar URL is replaced; the
     * guest name is kept, and the redraw happens only while no user is logged in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUnLoginInfoEvent(UserEvent.RefreshUnLoginInfoEvent event){
        if (event != null){
            mUnLoginUserIconUrl = event.avatar;
            if (!AccountManager.getInstance().isLogin()){
                loadUnLoginUserInfo();
            }
        }
    }

    /**
     * Besides resetting this view, it clears the shared DuFanUtils nickname and avatar, so other
     * readers of those statics see empty values after logout.
     */
    public void release(){
        mUserName = "";
        DuFanUtils.sDuFanNickName = "";
        mUserIconUrl = "";
        DuFanUtils.sDuFanAvatarUrl = "";
        mNicknameTv.setText("");
        mVipInfoTv.setText(R.string.user_no_login);
        mAvatarIv.setImageResource(R.drawable.user_default_avatar);
        mVipCoverIv.setVisibility(GONE);
        mAvatarLabel.setVisibility(GONE);
        mNameLabel.setVisibility(GONE);
    }

    @SuppressLint("CheckResult")
    private void getVipInfo(boolean isLogin, boolean needProfile, boolean needMemberide, boolean needRedpoint){
        // Taps are blocked while the request is in flight. The callback re-enables them for any
        // response, including a null or failed one.
        mTopInfoView.setEnabled(false);
        UserHttpImpl.getInstance().queryUserInfo(isLogin, needProfile, needMemberide, needRedpoint, new UserHttpImpl.IQueryUserInfoCB() {
            @Override
            public void onGetResp(UserInfoQueryResp resp) {
                mTopInfoView.setEnabled(true);
                // Only a response with code "0" and non-null data changes the views; anything else
                // leaves the current display as it is.
                if (resp != null && "0".equals(resp.code) && resp.data != null){
                    UserInfoQueryResp.UserInfo userInfo = resp.data.userInfo;
                    List<UserInfoQueryResp.VipStatus> vips = resp.data.vips;
                    UserInfoQueryResp.CouponBean coupon = resp.data.coupon;
                    UserInfoQueryResp.WhizBean whiz =  resp.data.whiz;
                    // Login state is checked again when the response arrives, since it may have
                    // changed since the request. In guest mode the fields are cached and shown,
                    // and the return skips all VIP handling.
                    if (!AccountManager.getInstance().isLogin()){
                        if (userInfo != null){
                            mUnLoginUserName = userInfo.userName;
                            mUnLoginUserIconUrl = userInfo.avatar;
                            loadUnLoginUserInfo();
                        }
                        return;
                    }
                    if (userInfo != null){
                        // An empty name never overwrites a shown name. The static copy is updated
                        // together with the field so the two stay in step.
                        if (!TextUtils.isEmpty(userInfo.userName) && !userInfo.userName.equals(mUserName)){
                            mUserName = userInfo.userName;
                            DuFanUtils.sDuFanNickName = mUserName;
                            mNicknameTv.setText(userInfo.userName);
                        }
                        if (!TextUtils.isEmpty(userInfo.avatar) && !userInfo.avatar.equals(mUserIconUrl) && getContext()!=null ){
                            mUserIconUrl = userInfo.avatar;
                            DuFanUtils.sDuFanAvatarUrl = mUserIconUrl;
                            Glide.with(getContext().getApplicationContext())
                                    .load(mUserIconUrl).placeholder(R.drawable.user_default_avatar)
                                    .fallback(R.drawable.user_default_avatar)
                                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                    .into(mAvatarIv);
                        }

                        // Each decoration label is an image URL. Its view is hidden when the
                        // decoration or its label is missing, so a label from an earlier response
                        // does not linger.
                        if (userInfo.avatarDecoration == null || TextUtils.isEmpty(userInfo.avatarDecoration.label)) {
                            mAvatarLabel.setVisibility(View.GONE);
                        } else {
                            mAvatarLabel.setVisibility(View.VISIBLE);
                            loadImage(userInfo.avatarDecoration.label, mAvatarLabel);
                        }
                        if (userInfo.userNameDecoration == null || TextUtils.isEmpty(userInfo.userNameDecoration.label)) {
                            mNameLabel.setVisibility(View.GONE);
                        } else {
                            mNameLabel.setVisibility(View.VISIBLE);
                            loadImage(userInfo.userNameDecoration.label,mNameLabel);
                        }
                    }
                    UserInfoUtils.isFreeVip(vips);
                    // The VIP state is broadcast on the event bus for other subscribers. Only the
                    // first entry's end timestamp is shown, formatted as yyyy-MM-dd into the
                    // expiry string. An empty list gives a null element, which the check below
                    // skips, leaving the previous text.
                    if (UserInfoUtils.isVip(vips)){
                        EventBus.getDefault().post(new CommonEvent.VipChangeEvent(true));
                        mVipCoverIv.setVisibility(VISIBLE);
                        if (getContext() != null) {
                            UserInfoQueryResp.VipStatus vipStatus = (UserInfoQueryResp.VipStatus) ArrayUtils.getElement(vips, 0);
                            if (vipStatus != null){
                                mVipInfoTv.setText(
                                        String.format(getContext().getResources().getString(R.string.user_vip_expires_at),
                                                DateUtils.timeStamp2Date("" + vipStatus.endTimestamp, "yyyy-MM-dd"))
                                );
                            }

                        }

                    } else {
                        EventBus.getDefault().post(new CommonEvent.VipChangeEvent(false));
                        mVipCoverIv.setVisibility(GONE);
                        mVipInfoTv.setText(R.string.user_open_vip_to_use);
                    }
                }
            }
        });
    }

    private void setHighlightSumInfo(TextView sumInfoTv, String sumInfo){
        setHighlightSumInfo(sumInfoTv,sumInfo,1);
    }
    /**
     * Enlarges the text to 1.7 times its size except for the trailing unitLength characters; a
     * null view or empty text does nothing.
     */
    private void setHighlightSumInfo(TextView sumInfoTv, String sumInfo, int unitLength){
        if (sumInfoTv == null || TextUtils.isEmpty(sumInfo)){
            return;
        }
        int length = sumInfo.length();
        SpannableString spannableString = new SpannableString(sumInfo);
        RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.7f);
        // For example, "120m" with unitLength 1 has length 4, so the span covers indexes 0 to 3,
        // the "120". Text shorter than unitLength would give a negative end.
        spannableString.setSpan(relativeSizeSpan, 0, length - unitLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sumInfoTv.setText(spannableString);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Console.log.i(TAG,"onAttachedToWindow");
        // The isRegistered checks keep repeated attach/detach cycles from registering twice, which
        // EventBus rejects. Unregistering on detach stops the bus from delivering to a detached
        // view.
        registerEventBus();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Console.log.i(TAG,"onDetachedFromWindow");
        unregisterEventBus();
    }

    public void setDumiSum(int dumiSum) {
    }

    private void registerEventBus(){
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus(){
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }
    @SuppressLint("CheckResult")
    private void loadImage(String url, AutoLoadImageView avatar){
        if (getContext() == null) {
            return;
        }
        if (url.endsWith(".gif")) {
            Glide.with(getContext().getApplicationContext()).asGif()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .load(url)
                    .into(avatar);
        } else {
            avatar.setImageUrlWithoutCorner(url);
        }
    }
}
