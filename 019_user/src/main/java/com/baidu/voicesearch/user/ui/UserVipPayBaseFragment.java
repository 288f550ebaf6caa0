/*
 * Shows a payment QR code for a VIP purchase and closes the page once the payment is confirmed.
 * onCreate reads the payment link, an optional caption and a status URL from the arguments.
 * initView tags the link with a source and lets the subclass rewrite it. If the link is long it is
 * shortened over the network, and it is then drawn with a logo on a background thread. While the
 * page is resumed, a runnable on a main-looper handler polls the status URL every 3 seconds until
 * the reply says 200; the subclass then broadcasts a VIP change, the status URL is recorded in a
 * shared list and the page finishes.
 */
package com.baidu.voicesearch.user.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.okhttp.builder.GetBuilder;
import com.baidu.voicesearch.okhttp.builder.PostFormBuilder;
import com.baidu.voicesearch.okhttp.callback.StringCallback;
import com.baidu.voicesearch.qrscan.ZXingUtils;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.core.user.QrConstants;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.HttpUtils;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.utils.ThreadTool;
import com.baidu.voicesearch.utils.network.NetworkConstants;
import com.baidu.voicesearch.core.vip.VipManager;
import com.baidu.voicesearch.user.R;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 用户支付二维码的页面的基类
 */

public abstract class UserVipPayBaseFragment extends DuerBaseFragment {

    /**
     * Used both for log lines and as the tag of every HTTP request made here, so onDestroy can
     * cancel them all with one call.
     */
    private static final String TAG = "UserVipPayBaseFragment";
    private static final String USER_MEMBERS_DETAILS_URL = "https://cdn.example/imgs/user/user_funvip_introduce.png";
    /**
     * Optional caption above the code; its view stays hidden when this is empty.
     */
    private CharSequence mQrTopDesc = null;
    protected TextView mTopDescView;
    protected String mQrUrl;
    private AutoLoadImageView mQrView;
    /**
     * Polling endpoint, and also the key added to QrConstants.mPayStatusList after a payment
     * succeeds, so a page reopened for the same order closes at once in onCreate.
     */
    private String mQrStatusUrl;
    /**
     * Set only from a shortening reply; when non-empty it replaces mQrUrl as the encoded content.
     */
    private String mShortQrUrl;
    protected View mBgView;
    private AutoLoadImageView ivIntro;
    /**
     * Main-looper handler, so polling, shortening retries and the success steps all run on the UI
     * thread whatever thread delivers the HTTP callbacks.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * A 199-character link is drawn as is, while a 200-character one is sent for shortening first.
     */
    private static final int QR_CODE_URL_MAX_LENGTH = 200;
    private RelativeLayout mPaymentInstructionsRl;
    private Button mPaymentInstructionsBtn;

    /**
     * Subclasses may override this, but initView looks up fixed view ids, so any other layout must
     * contain them.
     */
    protected int getLayoutId() {
        return R.layout.user_funvip_pay_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregisterEventBus in onDestroy.
        registerEventBus();
        Bundle bundle = getArguments();
        if (null != bundle && !bundle.isEmpty()) {
            mQrUrl = bundle.getString("duer_qr_url");
            mQrTopDesc = bundle.getCharSequence("duer_qr_top_desc", "");
            mQrStatusUrl = bundle.getString("duer_qr_pay_status_url");
        }
        // The status URL was already recorded as paid, so the page shows the success toast and
        // closes instead of asking for payment again.
        if (QrConstants.mPayStatusList.contains(mQrStatusUrl)) {
            SystemUtils.showToast(getContext(), R.string.user_pay_success);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending status or shortening request, so no callback acts on a destroyed
        // fragment.
        OkHttpUtils.getInstance().cancelTag(TAG);
        AccountManager.getInstance().release();
        // Drops a queued poll or retry runnable so none runs after destruction.
        mHandler.removeCallbacksAndMessages(null);
        unregisterEventBus();
    }

    protected void initView(View mRootView) {
        ivIntro = (AutoLoadImageView) mRootView.findViewById(R.id.user_vip_buy_iv_intro);
        ivIntro.setImageUrl(getIntroUrl());
        // The instructions panel appears only when the device string equals this value; its button
        // just hides the panel again.
        if ("xiaotiancaiwatch".equals(BuildConfigUtils.getDevice())) {
            mPaymentInstructionsRl = mRootView.findViewById(R.id.rl_user_payment_instructions);
            mPaymentInstructionsRl.setVisibility(View.VISIBLE);
            mPaymentInstructionsBtn = mRootView.findViewById(R.id.btn_user_payment_instructions);
            mPaymentInstructionsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPaymentInstructionsRl.setVisibility(View.GONE);
                }
            });
        }
        mQrView = (AutoLoadImageView) mRootView.findViewById(R.id.id_iv_qrscan);
        mBgView = mRootView.findViewById(R.id.root_vip_view);
        mTopDescView = (TextView) mRootView.findViewById(R.id.id_tv_QrsacnDesc_top);
        if (!TextUtils.isEmpty(mQrTopDesc)) {
            mTopDescView.setVisibility(View.VISIBLE);
            mTopDescView.setText(mQrTopDesc);
        }
        // Runs after mTopDescView and mBgView are assigned, because the subclass colours those
        // views.
        setBackgroundColor();
        String openVipSource = VipManager.getInstance().getOpenVipSource();
        if (TextUtils.isEmpty(openVipSource)) {
            // With no recorded source, the link is tagged with user_center.
            openVipSource = "user_center";
        }
        mQrUrl = HttpUtils.appendUrlParams(mQrUrl, "from", openVipSource);
        // The subclass gets the current link and must store its result in mQrUrl itself; the
        // method returns nothing.
        adjustQrUrl(mQrUrl);
        // Starts at retry count 0, and the page draws a code whether shortening succeeds or fails.
        getShortUrlIfNeeded(0, new ILoadShortUrlCallBack() {
            @Override
            public void onLoaded(boolean success) {
                showWithQrUrl(success);
            }
        });
    }

    protected abstract void adjustQrUrl(String qrUrl);

    protected abstract void setBackgroundColor();

    protected abstract String getIntroUrl();

    @Override
    public void onResume() {
        super.onResume();
        Console.log.d(TAG, "onResume: start query status...");
        startGetStatus();
    }

    @Override
    public void onStop() {
        super.onStop();
        Console.log.d(TAG, "onStop");
        stopGetStatus();
    }

    private void getStatus() {
        Console.log.d(TAG, "mQrStatusUrl = " + mQrStatusUrl);
        // With no status URL, nothing is requested and polling never starts.
        if (TextUtils.isEmpty(mQrStatusUrl)) {
            return;
        }
        GetBuilder getBuilder = OkHttpUtils.get().tag(TAG);
        getBuilder.url(mQrStatusUrl);
        getBuilder.build().execute(new StringCallback() {
            public void onError(Call call, Exception e, int id) {
                Console.log.d(TAG, "error:" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    // A reply without a status field counts as 0, which means "not paid yet".
                    int statusCode = json.optInt("status", 0);
                    Console.log.d(TAG, "statusCode = " + statusCode);
                    if (statusCode == 200) {
                        Console.log.d(TAG, "success");
                        paySuccess();
                    } else {
                        // Removing before posting keeps at most one poll queued. An error or an
                        // unparsable reply schedules nothing, so polling then resumes only on the
                        // next onResume.
                        mHandler.removeCallbacks(mGetStatusRunnable);
                        mHandler.postDelayed(mGetStatusRunnable, 3000);
                        Console.log.d(TAG, "Failed");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * retryTimes counts earlier attempts: a failing link is requested at counts 0, 1, 2 and 3, so
     * four requests in all, and then onLoaded(false) is called.
     */
    private void getShortUrlIfNeeded(final int retryTimes, final ILoadShortUrlCallBack callBack) {
        Console.log.d(TAG, "mQrUrl = " + mQrUrl);
        if (TextUtils.isEmpty(mQrUrl)) {
            // An empty link recurses synchronously from count 0 to 3 with no change in between,
            // and then reports failure.
            if (retryTimes >= 3) {
                callBack.onLoaded(false);
                return;
            }
            getShortUrlIfNeeded(retryTimes + 1, callBack);
            return;
        }
        if (mQrUrl.length() < QR_CODE_URL_MAX_LENGTH) {
            // A short link needs no request and is reported as success, although mShortQrUrl stays
            // empty.
            callBack.onLoaded(true);
            return;
        }
        PostFormBuilder postFormBuilder = OkHttpUtils.post().tag(TAG);
        postFormBuilder.url(NetworkConstants.OpenApi.GET_SHORT_URL);
        postFormBuilder.addParams("url", mQrUrl);
        postFormBuilder.build().execute(new StringCallback() {
            public void onError(Call call, Exception e, int id) {
                Console.log.d(TAG, "error:||" + e.getMessage() + "request.url().toString() = ");
                // The retry decision is moved onto the main handler, as in onResponse.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (retryTimes >= 3) {
                            callBack.onLoaded(false);
                            return;
                        }
                        getShortUrlIfNeeded(retryTimes + 1, callBack);
                    }
                });
            }

            @Override
            public void onResponse(String response, int id) {
                boolean success = false;
                try {
                    JSONObject json = new JSONObject(response);
                    // optString gives an empty string when the key is missing; the check below
                    // treats that as failure.
                    mShortQrUrl = json.optString("ShortUrl");
                    success = true;
                    Console.log.d(TAG, "resp = " + response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!success || TextUtils.isEmpty(mShortQrUrl)) {
                    success = false;
                } else {
                    success = true;
                }
                final boolean isSuccess = success;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failure retries until the count reaches 3; a success is reported at
                        // once.
                        if (!isSuccess && retryTimes < 3) {
                            getShortUrlIfNeeded(retryTimes + 1, callBack);
                        } else {
                            callBack.onLoaded(isSuccess);
                        }
                    }
                });
            }
        });
    }

    private String getFinalQrUrl() {
        String finalQrUrl = "";
        if (TextUtils.isEmpty(mShortQrUrl)) {
            finalQrUrl = mQrUrl;
        } else {
            finalQrUrl = mShortQrUrl;
        }
        Console.log.d(TAG, "finalQrUrl is: " + finalQrUrl);
        return finalQrUrl;
    }

    /**
     * The error level depends on whether a short link exists. A 150-character link gives success
     * with an empty mShortQrUrl, so level M is used; a shortened link gives level H; a failed
     * shortening draws the full link with level M.
     */
    private void showWithQrUrl(boolean success) {
        if (success) {
            showQrView(getFinalQrUrl(), !TextUtils.isEmpty(mShortQrUrl));
        } else {
            showQrView(getFinalQrUrl(), false);
        }
    }

    /**
     * The bitmap is built off the UI thread as a square of 162dp, with the logo resolved by
     * resource name. It is then handed back through mQrView.post to update the view.
     */
    private void showQrView(final String qrUrl, boolean isShortUrl) {
        ThreadTool.getLightExecutor().execute(new Runnable() {
            @Override
            public void run() {
                int logoResId = getResources().getIdentifier("qrcode_logo", "drawable", getContext().getPackageName());
                Bitmap logoBurMap = BitmapFactory.decodeResource(getResources(), logoResId);
                final Bitmap bitmap = ZXingUtils.createQRCodeWithLogo(qrUrl,
                        ScreenUtil.dp2px(getContext(), (float) 162.0), logoBurMap,
                        isShortUrl ? ErrorCorrectionLevel.H : ErrorCorrectionLevel.M);
                mQrView.post(new Runnable() {
                    @Override
                    public void run() {
                        mQrView.setImage(bitmap);
                    }
                });
            }
        });
    }

    private void paySuccess() {
        // Steps run on the main looper in this order: broadcast the change, record the status URL
        // as paid, show the toast, close the page.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // VIP数据需重新拉取
                sendVipChangeEvent();

                QrConstants.mPayStatusList.add(mQrStatusUrl);
                SystemUtils.showToast(getContext(), R.string.user_pay_success);
                finish();
            }
        });
    }

    private void startGetStatus() {
        // Clearing first keeps a repeated onResume from starting a second poll chain.
        mHandler.removeCallbacks(mGetStatusRunnable);
        mHandler.post(mGetStatusRunnable);
    }

    private void stopGetStatus() {
        mHandler.removeCallbacks(mGetStatusRunnable);
    }

    /**
     * One shared instance, so removeCallbacks in every place matches the queued poll.
     */
    Runnable mGetStatusRunnable = new Runnable() {
        @Override
        public void run() {
            getStatus();
        }
    };

    /**
     * Reports the final result of getShortUrlIfNeeded once all retries are done.
     */
    private interface ILoadShortUrlCallBack {
        void onLoaded(boolean success);
    }

    protected abstract void sendVipChangeEvent();

    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }
}
