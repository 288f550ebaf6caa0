/*
 * Shows one operations campaign. onCreate reads the campaign id and a login-required flag from the
 * arguments, defaulting the id to "9", and may open a QR login page. It also registers this
 * fragment with the event bus and with CommonTimeController. onViewCreated requests the campaign,
 * and the reply arrives as an event on the main thread. handleActivityDetail stores the data in
 * mActivityData, then inflates either a zero-purchase layout or a normal image-and-button layout
 * into the container and hides the loading view. onDestroy undoes both registrations. Dismissals
 * from the time controller close every campaign activity on the stack.
 */
package com.baidu.voicesearch.operate.ui.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.control.CommonTimeController;
import com.baidu.voicesearch.core.control.DisableTimeCallback;
import com.baidu.voicesearch.core.control.DisableTimeManager;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.core.utils.ActivityLifecycleManager;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.core.utils.StartupUtil;
import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.operate.OperateConstants;
import com.baidu.voicesearch.operate.R;
import com.baidu.voicesearch.operate.data.ActivityData;
import com.baidu.voicesearch.operate.event.OperateEvent;
import com.baidu.voicesearch.operate.http.OperateHttpImpl;
import com.baidu.voicesearch.operate.ui.activity.ActivityBaseActivity;
import com.baidu.voicesearch.qrscan.ZXingUtils;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.core.utils.DeviceIdUtils;
import com.baidu.voicesearch.utils.HttpUtils;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.utils.ThreadTool;
import com.baidu.voicesearch.utils.network.NetworkConstants;
import com.lorvara.mtj.MtjSdk;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OperateRouterFragment extends ActivityBaseFragment implements CommonTimeController.OnControlListener {

    private static final String TAG = "OperateRouterFragment";
    private RelativeLayout activityDetailRl;
    private Button mActivityBtn;
    private AutoLoadImageView mActivityImage;
    private String mActivityId;
    private NestedScrollView mNestedScrollView;
    private View mLoadingView;
    private ActivityData mActivityData;
    /**
     * Stays true when there are no arguments or the string is empty. Otherwise Boolean.valueOf
     * gives true only for "true" in any letter case, so "yes" or "1" switch the login requirement
     * off.
     */
    private boolean mIsNeedLogin = true;
    private String mIsNeedLoginStr;
    private View normalActivityDetailView;
    /**
     * Lets the first onResume pass, because onCreate may just have opened the QR login page. On
     * any later resume without a login, the fragment reports event 71710 and finishes, whatever
     * mIsNeedLogin holds.
     */
    private boolean isFirstResume = true;

    @Override
    public void onResume() {
        super.onResume();
        if (!isFirstResume && !AccountManager.getInstance().isLogin()) {
            MtjSdk.sendEvent(getContext(), OperateConstants.EVENT_71710);
            finish();
        } else {
            isFirstResume = false;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here, before the request in onViewCreated, lets the subscriber methods below
        // receive the reply; onDestroy unregisters.
        registerEventBus();

        Bundle bundle = getArguments();
        if (bundle != null) {
            mActivityId = bundle.getString("activityId");
            mIsNeedLoginStr = bundle.getString("isNeedLogin");
            if (TextUtils.isEmpty(mIsNeedLoginStr)) {
                mIsNeedLogin = true;
            } else {
                try {
                    mIsNeedLogin = Boolean.valueOf(mIsNeedLoginStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    mIsNeedLogin = true;
                }
            }
        }
        // A missing or empty id falls back to "9", so mActivityId is non-empty from here on.
        if (TextUtils.isEmpty(mActivityId)) {
            mActivityId = "9";
        }

        // The QR extra carries the id, for example "qr_type_activity=9". The fragment stays open,
        // and onResume decides after the user comes back.
        if (mIsNeedLogin && !AccountManager.getInstance().isLogin()) {
            // 跳转扫码页
            StartupUtil.startQr(getContext(), "", "微信扫码完成登录",
                    "qr_type_activity=" + mActivityId, "", "");
        }
        // Hooks controlShow and controlDismiss into the time controller; onDestroy removes the
        // listener again.
        CommonTimeController.getInstance().addControlListener(this);

        Console.log.i(TAG, "mActivityId = " + mActivityId);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (TextUtils.isEmpty(mActivityId)) {
            OperateHttpImpl.getInstance().getActivityList(0, 10);
        } else {
            OperateHttpImpl.getInstance().getActivityById(mActivityId);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.operate_fragment_activity_detail;
    }

    @Override
    protected void initView(View rootView) {
        activityDetailRl = rootView.findViewById(R.id.rl_activity_detail);
        mLoadingView = rootView.findViewById(R.id.id_custom_loading);
    }

    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityCenterEvent(OperateEvent.ActivityCenterEvent event) {
        if (event.isSuccess) {
            List<ActivityData> dataList = event.dataList;
            if (dataList.size() > 0) {
                ActivityData activityData = dataList.get(0);
                handleActivityDetail(activityData, event.timestamp);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityDetailEvent(OperateEvent.ActivityDetailEvent event) {
        if (event.isSuccess) {
            ActivityData activityData = event.data;
            handleActivityDetail(activityData, event.timestamp);
        }
    }

    /**
     * The type comes from watchH5Bean when present, else from watchAppBean. An empty type or one
     * listed in operateSupports is shown; any other type shows nothing and leaves the loading view
     * visible. A null activityData gives an empty type, so it reaches showNormalActivityDetail,
     * where showUI skips it and only the loading view is hidden.
     */
    private void handleActivityDetail(ActivityData activityData, long timestamp) {
        mActivityData = activityData;
        String type = "";
        if (activityData != null && activityData.getExtBean() != null) {
            if (activityData.getExtBean().watchH5Bean != null) {
                type = activityData.getExtBean().watchH5Bean.type;
            } else if (activityData.getExtBean().watchAppBean != null) {
                type = activityData.getExtBean().watchAppBean.type;
            }
        }
        if (TextUtils.isEmpty(type) || OperateConstants.operateSupports
                .contains(type)) {
            if ("TPL_ZERO_PURCHASE".equals(type)) {
                showZeroPurchaseDetail(activityData, timestamp);
            } else {
                showNormalActivityDetail();
            }
        }
    }

    private void showNormalActivityDetail() {
        // Inflated without a parent and then attached to the container. Each handled event adds
        // one more child view.
        normalActivityDetailView = LayoutInflater.from(getContext())
                .inflate(R.layout.operate_layout_activity_normal, null, false);
        mActivityBtn = normalActivityDetailView.findViewById(R.id.id_btn_activity);
        mActivityImage = normalActivityDetailView.findViewById(R.id.id_iv_ActivityImage);
        mNestedScrollView = normalActivityDetailView.findViewById(R.id.id_nsv_ActivityScrollView);
        activityDetailRl.addView(normalActivityDetailView);
        // showUI reads mActivityData, which handleActivityDetail has just assigned, so this must
        // run after that assignment.
        showUI(mActivityData);
        mLoadingView.setVisibility(View.GONE);
    }

    private void showZeroPurchaseDetail(ActivityData activityData, long timestamp) {
        normalActivityDetailView = LayoutInflater.from(getContext())
                .inflate(R.layout.operate_activity_zero_purchase, null, false);
        final AutoLoadImageView zeroPurchaseUp = normalActivityDetailView.findViewById(R.id.iv_zero_purchase_up);
        final AutoLoadImageView zeroPurchaseDown = normalActivityDetailView.findViewById(R.id.iv_zero_purchase_down);
        // The zero-purchase layout takes both background images from watchAppBean.
        zeroPurchaseUp.setImageUrl(activityData.getExtBean().watchAppBean.backgroudImageUrlOne);
        zeroPurchaseDown.setImageUrl(activityData.getExtBean().watchAppBean.backgroudImageUrlTwo);
        TextView countDownTimeTv = normalActivityDetailView.findViewById(R.id.tv_time_count_down);
        TextView expireTimeTv = normalActivityDetailView.findViewById(R.id.tv_time_expire);
        String startString = "限时优惠倒计时";
        // Remaining time is the end timestamp minus the event's timestamp, not the device clock.
        long remainedTimestamp = activityData.getEndTimestamp() - timestamp;
        // Whole days are rounded up and negatives are clamped to zero. For example, 1.5 days left
        // shows 2, 0.2 days shows 1, and 2.3 days past the end gives ceil(-2.3) = -2, which
        // becomes 0.
        int remainedDay = (int) Math.ceil(remainedTimestamp / (24.0 * 60 * 60 * 1000));
        if (remainedDay < 0) {
            remainedDay = 0;
        }
        String timeString = String.valueOf(remainedDay);
        String endString = "天";
        SpannableString spannableString = new SpannableString(startString + timeString + endString);
        // Only the day number is coloured. The span runs from the end of the seven-character
        // prefix to the end of the digits, so "3" sits at indices 7 to 8.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#C23760")),
                startString.length(), startString.length() + timeString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        countDownTimeTv.setText(spannableString);
        // If formatting throws, the expiry text keeps whatever the layout defines.
        try {
            String beginTimeStr = getDateTimeFromMillisecond(activityData.getBeginTimestamp());
            String endTimeStr = getDateTimeFromMillisecond(activityData.getEndTimestamp());
            expireTimeTv.setText("（" + beginTimeStr + "--" + endTimeStr + "）");
        } catch (Exception e) {
            e.printStackTrace();
        }
        final ImageView zeroPurchaseQrIv = normalActivityDetailView.findViewById(R.id.iv_zero_purchase_qr);
        // The QR payload is the mall URL plus "ZeroPurchase", then the client id and the standby
        // device id as query parameters.
        final String qrUrl = NetworkConstants.WechatOpenApi.VIPMALL_URL + "ZeroPurchase" + "&clientId=" + BuildConfigUtils.getClientId() + "&deviceUuid=" + DeviceIdUtils.getStandbyDeviceId();
        // Decoding the logo and encoding the QR code happen on a background executor. isAdded
        // guards the getResources and getContext calls after the fragment has detached. The result
        // is posted back to the ImageView so it is set on the UI thread.
        ThreadTool.getLightExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    int qrcodeResInt = getResources().getIdentifier("qrcode_logo", "drawable",
                            getContext().getPackageName());
                    final Bitmap logo = BitmapFactory.decodeResource(getResources(), qrcodeResInt);
                    final Bitmap bitmap = ZXingUtils.createQRCodeWithLogo(qrUrl,
                            ScreenUtil.dp2px(getContext(), 162), logo);
                    zeroPurchaseQrIv.post(new Runnable() {
                        @Override
                        public void run() {
                            zeroPurchaseQrIv.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        });

        activityDetailRl.addView(normalActivityDetailView);
        mLoadingView.setVisibility(View.GONE);
        // Reports 71709 when a login is still required and missing, otherwise 71708.
        if (mIsNeedLogin && !AccountManager.getInstance().isLogin()) {
            MtjSdk.sendEvent(getContext(), OperateConstants.EVENT_71709);
        } else {
            MtjSdk.sendEvent(getContext(), OperateConstants.EVENT_71708);
        }
    }

    private String getDateTimeFromMillisecond(Long millisecond) {
        // Pattern month/day with no year, in the default time zone; for example, January 5 formats
        // as "01月05日".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日");
        Date date = new Date(millisecond);
        return simpleDateFormat.format(date);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
        // Cancels any pending OkHttp calls tagged with this fragment's TAG.
        OkHttpUtils.getInstance().cancelTag(TAG);
        CommonTimeController.getInstance().removeControlListener(this);
    }

    /**
     * Uses only the first link of the campaign. A "button" link shows and styles the floating
     * button, "none" hides it, and any other type leaves the layout's default visibility.
     */
    private void showUI(ActivityData activityData) {
        if (activityData != null) {
            mActivityImage.setImageUrl(activityData.getImgUrl());
            final ActivityData.Link link = (ActivityData.Link) activityData.getLink().get(0);
            if ("button".equals(link.getType())) {
                mActivityBtn.setVisibility(View.VISIBLE);
                mActivityBtn.setText(link.getTitle());
                // The button's background in the layout must be a GradientDrawable, or this cast
                // throws ClassCastException.
                GradientDrawable mGradientDrawable = (GradientDrawable) mActivityBtn.getBackground();
                mGradientDrawable.setColor(parseSafeColor(link.getBackgroundColor()));
                mActivityBtn.setTextColor(parseSafeColor(link.getColor()));
                mActivityBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Rapid repeat taps and links without a URL are ignored. An HTTP link
                        // becomes a pay QR page with deviceUuid and clientId appended if the user
                        // is logged in, or a login QR page if not. Other link kinds are launched
                        // directly and the fragment closes.
                        if (!SystemUtils.isFastDoubleClick() && !TextUtils.isEmpty(link.getUrl())) {
                            if (LaunchpadUtils.getLaunchType(link.getUrl()) == LaunchpadUtils.TYPE.HTTP) {
                                if (AccountManager.getInstance().isLogin()) {
                                    String url = HttpUtils.appendUrlParams(link.getUrl(),
                                            "deviceUuid", DeviceIdUtils.getStandbyDeviceId());
                                    url = HttpUtils.appendUrlParams(url, "clientId",
                                            BuildConfigUtils.getClientId());
                                    StartupUtil.startQr(getContext(), url, "", "qr_type_pay", "", "");
                                } else {
                                    StartupUtil.startQr(getContext(), "", "", "qr_type_login", "", "");
                                }
                            } else {
                                LaunchpadUtils.dealwithLaunchUrl(getContext(), link.getUrl());
                                finish();
                            }
                        }
                    }
                });
                // Scrolling up by more than 2 px shows the button and scrolling down by more than
                // 5 px hides it. Smaller moves, such as a scroll from 100 to 103, leave it
                // unchanged.
                mNestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        //判断向上滑动
                        if (oldScrollY - scrollY > 2) {
                            mActivityBtn.setVisibility(View.VISIBLE);
                        }
                        //判断向下滑动
                        else {
                            if (scrollY - oldScrollY > 5) {
                                mActivityBtn.setVisibility(View.GONE);
                            }
                        }
                        //判断滑至底部
                        if (nestedScrollView.getChildAt(0).getHeight() <= nestedScrollView.getScrollY() + nestedScrollView.getHeight()) {
                            mActivityBtn.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } else if ("none".equals(link.getType())) {
                mActivityBtn.setVisibility(View.GONE);
            }
        }
    }

    @ColorInt
    protected int parseSafeColor(String colorString) {
        String tempColor = "#FF5B56";
        try {
            Color.parseColor(colorString);
            tempColor = colorString;
        } catch (Exception e) {
        }
        return Color.parseColor(tempColor);
    }

    @Override
    public void controlShow(DisableTimeManager.BotIdType botIdType) {
        // Any playing speech is stopped when the time controller shows its display.
        if (DuerSdkManager.getDuerSdk().isTtsPlaying()) {
            DuerSdkManager.getDuerSdk().stopTts();
        }
    }

    @Override
    public void controlDismiss(DisableTimeManager.BotIdType botIdType, DisableTimeCallback.EventType eventType) {
        // Timeout dismissals are ignored. Any other dismissal walks the activity stack from top to
        // bottom and finishes every ActivityBaseActivity on it, which includes the one hosting
        // this fragment.
        if (eventType != DisableTimeCallback.EventType.TIMEOUT) {
            ArrayList<Activity> activityStack = ActivityLifecycleManager
                    .getInstance().getActivityStack();
            if (activityStack != null) {
                for (int i = activityStack.size() - 1; i >= 0; i--) {
                    if (activityStack.get(i) instanceof ActivityBaseActivity) {
                        activityStack.get(i).finish();
                    }
                }
            }
        }
    }

    @Override
    public void controlTimeout(DisableTimeManager.BotIdType botIdType) {

    }
}
