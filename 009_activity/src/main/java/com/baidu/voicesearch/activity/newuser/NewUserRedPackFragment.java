/*
 * Shows a new-user red-packet (coupon) popup whose content arrives as DuerOS directives rather
 * than as a direct response. The fragment registers as a directive listener in onCreate. initView
 * sends the launch link and arms a 10-second failure timer. A RenderNewUserCoupon directive
 * cancels that timer, fills the image and starts a once-per-second countdown on a main-looper
 * handler. Tapping the image sends the receive link, and the RenderNewUserCouponReceive reply
 * reports the result, opens NewUserMainActivity and closes the fragment. onDestroy unregisters the
 * listener and clears the handler.
 */
package com.baidu.voicesearch.activity.newuser;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.duer.dcs.framework.internalapi.IDirectiveReceivedListener;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.activity.R;
import com.baidu.voicesearch.activity.newuser.bean.RenderNewUserCouponPayload;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SystemUtils;
import com.google.gson.Gson;

import org.json.JSONObject;

public class NewUserRedPackFragment extends DuerBaseFragment implements IDirectiveReceivedListener {
    private static final String TAG = "NewUserRedPackFragment";
    private View mLoadingView;
    private AutoLoadImageView mBgView;
    private TextView mCountdownTv;
    //倒计时
    private long mCountDownInS = 0;
    /**
     * Runs on the main looper so the runnables can update views. Both runnables are posted here,
     * so the single removeCallbacksAndMessages(null) in onDestroy cancels them together.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private RenderNewUserCouponPayload mPayload;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DuerSdkManager.getDuerSdk().addDirectiveReceivedListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DuerSdkManager.getDuerSdk().removeDirectiveReceivedListener(this);
        // Clears pending ticks and the failure timer so that none of them calls finish or touches
        // views after destruction.
        mHandler.removeCallbacksAndMessages(null);
    }

    //开始倒计时
    private void startCountDown() {
        // A negative value skips the countdown entirely and leaves the text as laid out. Zero
        // still shows 00:00:00 and expires on the next tick.
        if (mCountDownInS < 0) {
            return;
        }
        mCountdownTv.setText(getCountDownFormat(mCountDownInS));
        mHandler.postDelayed(mCountDownRunnable, 1000);
    }

    /**
     * Fires only if no RenderNewUserCoupon directive arrives within 10 seconds of initView, since
     * onDirective removes it on arrival.
     */
    private final Runnable mReqFailRunnable = new Runnable() {
        @Override
        public void run() {
            SystemUtils.showToast(SystemServiceManager.getAppContext(), "网络开小差了");
            finish();
        }
    };

    private final Runnable mCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            // The check comes before the decrement, so a start of 3 shows 3, 2, 1, 0 and then
            // finishes on the following tick, about four seconds in all.
            if (mCountDownInS <= 0) {
                SystemUtils.showToast(SystemServiceManager.getAppContext(), "红包已过期");
                finish();
                return;
            }
            mCountDownInS--;
            mCountdownTv.setText(getCountDownFormat(mCountDownInS));
            mHandler.postDelayed(mCountDownRunnable, 1000);
        }
    };

    /**
     * Splits seconds into days, hours within the day, minutes and seconds, zero-padding the last
     * three. For example, 90061 gives 1 day, 1 hour, 1 minute, 1 second, which formats as
     * "1天01:01:01". The day part is omitted when it is zero.
     */
    private String getCountDownFormat(long time) {
        long day = time / (3600 * 24);
        long hour = time % (3600 * 24) / 3600;
        long minute = time % 3600 / 60;
        long second = time % 60;

        return (day > 0 ? (day + "天") : "")
            + (hour < 10 ? ("0" + hour) : (hour)) + ":"
            + (minute < 10 ? ("0" + minute) : (minute)) + ":"
            + (second < 10 ? ("0" + second) : (second));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_newuser_fragment_redpack;
    }

    @Override
    protected void initView(View rootView) {
        // With missing arguments or an empty link_url, the fragment closes before any view is
        // looked up or any request is sent.
        final Bundle bundle = getArguments();
        if (bundle == null) {
            finish();
            return;
        }

        //拉起页面的url
        String url = bundle.getString("link_url", "");
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        mLoadingView = rootView.findViewById(R.id.ll_loading_root);
        mBgView = (AutoLoadImageView) rootView.findViewById(R.id.bg_view);
        mBgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores rapid repeat taps so that one tap sends only one receive request.
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }

                // The receive link exists only after a coupon directive has been parsed, so taps
                // made while loading show the failure toast.
                if (mPayload == null || TextUtils.isEmpty(mPayload.couponRecieveUrl)) {
                    SystemUtils.showToast(SystemServiceManager.getAppContext(), "领取失败");
                    return;
                }
                StatisticUtils.onStatistic("click", "redpack");
                // Opens a blocking progress dialog, which the receive directive dismisses.
                postEvent(new CommonEvent.DialogEvent("领取中...", true));
                DuerSdkManager.getDuerSdk().sendLinkClickedEvent(mPayload.couponRecieveUrl, null, null);
            }
        });
        mCountdownTv = rootView.findViewById(R.id.count_down_tv);
        // Requests the coupon. The answer comes back asynchronously through onDirective, not as a
        // return value.
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(url, null, null);

        mHandler.postDelayed(mReqFailRunnable, 10000);
    }

    @Override
    public String getDidpVersion() {
        return null;
    }

    @Override
    public void onDirective(Directive directive) {
        if (directive == null) {
            return;
        }
        if(directive.header != null
            && "RenderNewUserCoupon".equals(directive.getName())
            && "ai.dueros.device_interface.thirdparty.child_watch".equals(directive.header.getNamespace())) {
            //收到消息，移除过期任务
            mHandler.removeCallbacks(mReqFailRunnable);
            try {
                // Re-serializes the directive through toString and parses it as JSON to reach its
                // payload field, which Gson then maps onto the bean.
                JSONObject jsonObject = new JSONObject(directive.toString());
                String payloadStr = jsonObject.optString("payload");
                mPayload = new Gson().fromJson(payloadStr, RenderNewUserCouponPayload.class);
                if (mPayload == null) {
                    SystemUtils.showToast(SystemServiceManager.getAppContext(), "网络开小差了");
                    finish();
                    return;
                }

                mLoadingView.setVisibility(View.GONE);
                mBgView.setImageUrlWithoutCorner(mPayload.couponPopup);
                // The countdown is taken from the server payload, and a missing field leaves it at
                // 0.
                mCountDownInS = mPayload.countdownInS;
                startCountDown();
                StatisticUtils.onStatistic("show", "redpack");
            } catch (Exception e) {
                Console.log.e(TAG, "RenderNewUserCoupon, parse json err.." + e.getMessage());
                SystemUtils.showToast(SystemServiceManager.getAppContext(), "网络开小差了");
                finish();
            }
        } else if(directive.header != null
            && "RenderNewUserCouponReceive".equals(directive.getName())
            && "ai.dueros.device_interface.thirdparty.child_watch".equals(directive.header.getNamespace())) {
            // Dismisses the progress dialog before parsing, so it closes whether parsing succeeds
            // or fails.
            postEvent(new CommonEvent.DialogEvent("", false));
            try {
                JSONObject jsonObject = new JSONObject(directive.toString());
                JSONObject payloadObj = jsonObject.optJSONObject("payload");
                // Only status 0 counts as success, and a missing status defaults to -1, which is a
                // failure. If the payload object is absent, optInt throws, and the catch shows the
                // failure toast.
                int status = payloadObj.optInt("status", -1);
                if (status == 0) {
                    SystemUtils.showToast(SystemServiceManager.getAppContext(), "领取成功");
                } else {
                    SystemUtils.showToast(SystemServiceManager.getAppContext(), "领取失败");
                }
            } catch (Exception e) {
                Console.log.e(TAG, "RenderNewUserCoupon, parse json err.." + e.getMessage());
                SystemUtils.showToast(SystemServiceManager.getAppContext(), "领取失败");
            }

            // When the fragment is detached, both the navigation and finish are skipped.
            if (getActivity() == null) {
                return;
            }
            Intent intent = new Intent(getActivity(), NewUserMainActivity.class);
            getActivity().startActivity(intent);
            finish();
        }
    }
}
