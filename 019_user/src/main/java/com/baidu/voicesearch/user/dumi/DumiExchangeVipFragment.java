/*
 * Shows the user's ducoin balance and VIP-redeem offer, driven by directives from the Duer SDK.
 * The fragment registers as a directive listener in onCreate and unregisters in onDestroy.
 * initView sends a link-click event that requests the status, and arms a 10-second timeout on a
 * main-looper handler. A User.DucoinVipStatus directive is parsed into a DucoinVipStatusPayload
 * and handed to renderData, which cancels the timeout and fills the views. A User.DucoinVipRedeem
 * directive reports the outcome of pressing the exchange button; on success the fragment requests
 * the status again so the page redraws.
 */
package com.baidu.voicesearch.user.dumi;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.baidu.duer.dcs.framework.internalapi.IDirectiveReceivedListener;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.user.R;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 度米兑换会员码页面
 */
public class DumiExchangeVipFragment extends DuerBaseFragment implements IDirectiveReceivedListener {
    private static final String TAG = "DumiExchangeVipFragment";
    private View mLoadingView;
    private View mLoadFailView;
    private TextView mDumiNumTv;
    private TextView mExchangeHistoryTv;
    private View mVipInfoView;
    private TextView mExchangeTitleTv;
    private TextView mExchangeDescTv;
    private TextView mHintTv;
    private TextView mExchangeBtn;

    /**
     * Bound to the main looper, so the timeout runnable touches views on the UI thread; onDestroy
     * clears it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Timeout action. If no accepted status payload arrives within 10 s, the spinner is swapped
     * for the retry view; renderData removes this runnable on success.
     */
    private final Runnable mRequestFailRunnable = new Runnable() {
        @Override
        public void run() {
            mLoadingView.setVisibility(View.GONE);
            mLoadFailView.setVisibility(View.VISIBLE);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before initView sends the first request, so the reply directive can reach
        // onDirective.
        DuerSdkManager.getDuerSdk().addDirectiveReceivedListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_dumi_exchange_vip_layout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DuerSdkManager.getDuerSdk().removeDirectiveReceivedListener(this);
        // Drops any pending timeout, so mRequestFailRunnable cannot run after the fragment is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void initView(View rootView) {
        mLoadingView = rootView.findViewById(R.id.ll_loading_root);
        mLoadFailView = rootView.findViewById(R.id.rl_loading_fail);
        mDumiNumTv = (TextView) rootView.findViewById(R.id.dumi_num_tv);
        mExchangeHistoryTv = (TextView) rootView.findViewById(R.id.exchange_history_tv);
        mVipInfoView = rootView.findViewById(R.id.vip_info_view);
        mExchangeTitleTv = (TextView) rootView.findViewById(R.id.chg_vip_title_tv);
        mExchangeDescTv = (TextView) rootView.findViewById(R.id.chg_vip_desc_tv);
        mHintTv = (TextView) rootView.findViewById(R.id.hint_tv);
        mExchangeBtn = (TextView) rootView.findViewById(R.id.exchange_btn);

        // 加载失败时点击重试
        mLoadFailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLoadingView.setVisibility(View.VISIBLE);
                mLoadFailView.setVisibility(View.GONE);
                // Repeats initView's status request and arms a fresh timeout. In this code only
                // the timeout runnable makes the retry view visible, so the previous timeout has
                // already run.
                DuerSdkManager.getDuerSdk().sendLinkClickedEvent("dueros://cd70bf3b-80ad-534e-8632-fbf5d739387a/growth?path=/user/ducoinVipStatus&format=watch&source=user_center",
                        null, null);
                mHandler.postDelayed(mRequestFailRunnable, 10000); // 10s超时
            }
        });

        // 请求度币会员兑换状态数据
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent("dueros://cd70bf3b-80ad-534e-8632-fbf5d739387a/growth?path=/user/ducoinVipStatus&format=watch&source=user_center",
                null, null);
        mHandler.postDelayed(mRequestFailRunnable, 10000); // 10s超时
    }

    /**
     * 处理数据并渲染界面
     * @param payload
     */
    private void renderData(final DucoinVipStatusPayload payload) {
        // Only status "0" counts as success. Any other status, or a null payload, leaves the
        // loading view and the pending timeout in place, so the retry view still appears after 10
        // s.
        if ((payload == null) || (!"0".equals(payload.status))) {
            return;
        }
        // 请求成功，清理mRequestFailRunnable
        mHandler.removeCallbacks(mRequestFailRunnable);
        mLoadingView.setVisibility(View.GONE);
        mLoadFailView.setVisibility(View.GONE);

        // 渲染
        mDumiNumTv.setText(payload.ducoinAmount > 9999 ? "9999+" : String.valueOf(payload.ducoinAmount));
        // redeemStatus 2 means already redeemed and 1 means redeemable; 0 or any other value falls
        // to the last branch, which hides the offer.
        if (payload.redeemStatus == 2) {
            // 已兑换
            mExchangeHistoryTv.setText("您已兑换");
            mExchangeTitleTv.setText(payload.title);
            mExchangeDescTv.setText(payload.subTitle);
            mExchangeBtn.setText(payload.buttonText);
            // parseColor throws on a null or malformed color string. The exception propagates to
            // onDirective's catch, and the views set after this point keep their previous state.
            mExchangeBtn.setTextColor(Color.parseColor(payload.textColor));
            ((GradientDrawable)mExchangeBtn.getBackground()).setColor(Color.parseColor(payload.buttonColor));
            // Clears any click handler left by an earlier redeemable render, so the button does
            // nothing once redeemed.
            mExchangeBtn.setOnClickListener(null);
        } else if (payload.redeemStatus == 1) {
            // 可兑换
            String redeemNum = payload.redeemAmount + "度米";
            String redeemText = "您可使用" + redeemNum + "兑换:";
            SpannableString spanableText = new SpannableString(redeemText);
            // Colors only the amount. With redeemAmount 50, redeemNum is "50度米", found at index 4
            // of "您可使用50度米兑换:", so the span covers 4 to 8.
            spanableText.setSpan(new ForegroundColorSpan(Color.parseColor("#F9C873")),
                    redeemText.indexOf(redeemNum),
                    redeemText.indexOf(redeemNum) + redeemNum.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mExchangeHistoryTv.setText(spanableText);
            mExchangeTitleTv.setText(payload.title);
            mExchangeDescTv.setText(payload.subTitle);
            mExchangeBtn.setText(payload.buttonText);
            mExchangeBtn.setTextColor(Color.parseColor(payload.textColor));
            ((GradientDrawable)mExchangeBtn.getBackground()).setColor(Color.parseColor(payload.buttonColor));
            mExchangeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap that SystemUtils flags as a fast repeat is dropped, so a double tap
                    // does not send a second request.
                    if (SystemUtils.isFastDoubleClick()) {
                        return;
                    }
                    // A dueros: link is sent to the SDK as a link-click event and a loading dialog
                    // is posted; onDirective hides that dialog when a reply arrives. Any other
                    // link, including an empty or null one, goes to LaunchpadUtils.
                    if (!TextUtils.isEmpty(payload.linkUrl) && payload.linkUrl.startsWith("dueros:")) {
                        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(payload.linkUrl,
                                null, null);
                        EventBus.getDefault().post(new CommonEvent.DialogEvent("加载中...", true));
                    } else {
                        LaunchpadUtils.dealwithLaunchUrl(getActivity(), payload.linkUrl);
                    }
                }
            });
        } else {
            // 暂无可兑换相关商品
            mExchangeHistoryTv.setText("暂无可兑换商品");
            // Nothing to redeem: only the history line stays visible, carrying the notice text.
            mVipInfoView.setVisibility(View.GONE);
            mHintTv.setVisibility(View.GONE);
            mExchangeBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDirective(Directive directive) {
        if (directive == null || directive.header == null) {
            return;
        }
        // Both directive kinds must carry this exact name and namespace; every other directive is
        // ignored.
        if ("User.DucoinVipStatus".equals(directive.header.getName())
                && "ai.dueros.device_interface.thirdparty.watch".equals(
                directive.header.getNamespace())) {
            try {
                // 隐藏加载框
                EventBus.getDefault().post(new CommonEvent.DialogEvent("", false));
                // The hide-dialog event above is posted before parsing, so the loading dialog
                // closes even if parsing fails. The directive is re-serialized with toString and
                // its payload is re-read as a string for Gson; any parse or render exception is
                // swallowed below.
                JSONObject jsonObject = new JSONObject(directive.toString());
                DucoinVipStatusPayload payload = new Gson().fromJson(
                        jsonObject.optString("payload"),
                        DucoinVipStatusPayload.class);
                renderData(payload);
            } catch (Exception e) {
                // 数据异常时忽略
            }
        } else if ("User.DucoinVipRedeem".equals(directive.header.getName())
                && "ai.dueros.device_interface.thirdparty.watch".equals(
                directive.header.getNamespace())) {
            try {
                JSONObject jsonObject = new JSONObject(directive.toString());
                // optJSONObject returns null when payload is absent, and the next line then throws
                // into the catch. status defaults to -1 and msg to the generic failure text, so a
                // missing status counts as failure.
                JSONObject payloadJson = jsonObject.optJSONObject("payload");
                int status = payloadJson.optInt("status", -1);
                String msg = payloadJson.optString("msg", "兑换失败");
                if (status == 0) {
                    // On success the loading dialog stays up; it is hidden when the refreshed
                    // User.DucoinVipStatus directive arrives.
                    SystemUtils.showToast(getActivity(), "兑换成功");
                    // 兑换成功，刷新页面状态
                    DuerSdkManager.getDuerSdk().sendLinkClickedEvent("dueros://cd70bf3b-80ad-534e-8632-fbf5d739387a/growth?path=/user/ducoinVipStatus&format=watch&source=user_center",
                            null, null);
                } else {
                    // 兑换失败，显示msg
                    SystemUtils.showToast(getActivity(), msg);
                    // On failure no refresh is sent, so the dialog is closed here.
                    EventBus.getDefault().post(new CommonEvent.DialogEvent("", false));
                }
            } catch (Exception e) {
                // 数据异常时忽略
            }
        }
    }

    @Override
    public String getDidpVersion() {
        return null;
    }
}
