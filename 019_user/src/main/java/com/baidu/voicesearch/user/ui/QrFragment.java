/*
 * Shows a QR code for a login, bind, activity, authorization or payment flow, chosen by the type
 * read from the fragment arguments, and closes itself once the scanned flow completes. Login, bind
 * and activity types get a login URL from AccountManager and render it. Login and activity types
 * then repeat mGetLoginStatusRunnable every 3000 ms until tokens arrive. Other types render the
 * passed URL, shortened first when it is 200 characters or longer, and repeat getStatus through
 * mGetStatusRunnable until the status endpoint reports 200. Polling resumes in onResume and pauses
 * in onStop, and all reposts go through the one mHandler, which onDestroy clears.
 */
package com.baidu.voicesearch.user.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.lorvara.mtj.MtjSdk;
import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.okhttp.callback.StringCallback;
import com.baidu.voicesearch.qrscan.ZXingUtils;
import com.baidu.voicesearch.core.user.QrConstants;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.core.user.account.LoginInfoListener;
import com.baidu.voicesearch.core.user.bean.LoginInfoBean;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.HttpUtils;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.utils.ThreadTool;
import com.baidu.voicesearch.utils.network.NetworkConstants;
import com.baidu.voicesearch.core.vip.VipManager;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.UserConfig;
import com.baidu.voicesearch.user.UserEvent;
import com.baidu.voicesearch.user.UserStart;
import com.baidu.voicesearch.user.bean.UserConfigBean;
import com.baidu.voicesearch.user.ui.view.UserQrView;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class QrFragment extends DuerBaseFragment {

    public final static String TAG = "QrFragment";

    /**
     * URLs at or above this length are sent to the short-URL service before encoding; shorter ones
     * are encoded as they are.
     */
    private static final int QR_CODE_URL_MAX_LENGTH = 200;

    /**
     * Channel passed to getLoginUrl for the login type, and the default for mSource when the
     * arguments have no "from".
     */
    private static final String QR_LOGIN_CHANNEL = "personal";

    /**
     * Channel used for the bind type, whatever mSource holds.
     */
    private static final String QR_BIND_CHANNEL = "dialog";

    private UserQrView mUserQrView;

    /**
     * Null until showLoginOrBindQr succeeds; until then the login poll returns at once and
     * onResume does not post it.
     */
    private LoginInfoBean mLoginInfoBean;
    private RelativeLayout mPaymentInstructionsRl;
    private Button mPaymentInstructionsBtn;
    private ViewStub mPaymentInstructionsVs;
    /**
     * When non-empty, initView shows it above the QR view and drops the view's top margin.
     */
    private CharSequence mQrTopDesc = null;
    /**
     * Default description; onCreate lets the arguments override it only for non-login types.
     */
    private String mQrDesc = "找爸爸妈妈使用微信扫码<br>完成百度账号登录";
    private String mQrUrl;
    /**
     * Set only by getShortUrlIfNeeded; when non-empty, getFinalQrUrl prefers it over mQrUrl.
     */
    private String mShortQrUrl;
    /**
     * Selects the flow, and defaults to login when there are no arguments; any value containing
     * "qr_type_activity" is handled like login for polling.
     */
    private String mQrType = "qr_type_login";
    /**
     * Endpoint polled by getStatus; for payments it is also the key recorded in
     * QrConstants.mPayStatusList.
     */
    private String mQrStatusUrl;
    /**
     * When non-empty, replaces loginToken on the parsed login info, so LoginSuccessEvent carries
     * this token.
     */
    private String mQrToken;
    private String mSource = QR_LOGIN_CHANNEL;
    private View loadingRootView;
    private ViewStub qrPayVs;
    private ImageView helpUserQrIv;


    @Override
    protected int getLayoutId() {
        return R.layout.user_login_fragment_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
        Bundle bundle = getArguments();
        if (bundle != null && !bundle.isEmpty()) {
            mQrUrl = bundle.getString("duer_qr_url");
            mQrType = bundle.getString("duer_qr_type", "qr_type_login");
            if (!"qr_type_login".equals(mQrType)) {
                mQrDesc = bundle.getString("duer_qr_desc", mQrDesc);
            }
            // The empty default leaves mQrTopDesc empty rather than null; initView treats both the
            // same.
            mQrTopDesc = bundle.getCharSequence("duer_qr_top_desc", "");
            mQrStatusUrl = bundle.getString("duer_qr_pay_status_url");
            mQrToken = bundle.getString("duer_qr_token");
            mSource = bundle.getString("from", QR_LOGIN_CHANNEL);
        }
        // A payment whose status URL already succeeded earlier in this process (paySuccess records
        // it) is not shown again: toast and finish at once.
        if (("qr_type_pay".equals(mQrType) && QrConstants.mPayStatusList.contains(mQrStatusUrl))) {
            SystemUtils.showToast(getContext(), R.string.user_pay_success);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the short-URL and payment-status requests, which carry TAG.
        OkHttpUtils.getInstance().cancelTag(TAG);
        AccountManager.getInstance().release();
        // Removing every callback stops both polling loops and any queued onLoaded or paySuccess
        // runnable, so none of them runs after destruction.
        mHandler.removeCallbacksAndMessages(null);
        unregisterEventBus();
    }


    @Override
    public String getDidpVersion() {
        return null;
    }

    @Override
    protected void initView(View rootView) {
        mUserQrView = (UserQrView) rootView.findViewById(R.id.id_uqv_UserQrView);
        TextView qrsacnDescTop = (TextView) rootView.findViewById(R.id.id_tv_QrsacnDesc_top);
        if (!TextUtils.isEmpty(mQrTopDesc)) {
            qrsacnDescTop.setVisibility(View.VISIBLE);
            qrsacnDescTop.setText(mQrTopDesc);
            ViewGroup.LayoutParams layoutParams = mUserQrView.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = 0;
                mUserQrView.setLayoutParams(layoutParams);
            }
            String otherQrDescUrl = null;
            // The image URL comes from the plugin config when present, else the built-in default.
            UserConfigBean userConfigBean = UserConfig.getUserConfigBean();
            if (userConfigBean != null && userConfigBean.getUserPluginBean() != null) {
                otherQrDescUrl = userConfigBean.getUserPluginBean().prePayVipIntroduceImgUrl;
            }
            if (TextUtils.isEmpty(otherQrDescUrl)) {
                otherQrDescUrl = "https://cdn.example/imgs/user/user_other_desc_img.png";
            }
            mUserQrView.setOtherQrDescUrl(otherQrDescUrl);
        }
        loadingRootView = rootView.findViewById(R.id.ll_loading_root);
        TextView tv_loading_msg = (TextView) rootView.findViewById(R.id.tv_message);
        tv_loading_msg.setText("二维码生成中");
        qrPayVs = (ViewStub) rootView.findViewById(R.id.vs_qr_pay);
        Console.log.d(TAG, "initView: " + mQrType);
        // Login uses mSource as the channel, bind the fixed dialog channel, and activity types
        // pass the type itself; any other type needs a non-empty mQrUrl, else nothing is rendered
        // and the loading view stays.
        if ("qr_type_login".equals(mQrType)) {
            showLoginOrBindQr(mSource);
            MtjSdk.sendEvent(getContext(), "71314"); //统计
        } else if ("qr_type_bind".equals(mQrType)) {
            showLoginOrBindQr(QR_BIND_CHANNEL);
            MtjSdk.sendEvent(getContext(), "71314"); //统计
        } else if (mQrType.contains("qr_type_activity")) {
            showLoginOrBindQr(mQrType);
        } else if (!TextUtils.isEmpty(mQrUrl)) {
            // On this device build the payment instructions overlay is inflated once, and its
            // button hides it.
            if ("xiaotiancaiwatch".equals(BuildConfigUtils.getDevice()) &&
                    "qr_type_pay".equals(mQrType)) {
                mPaymentInstructionsVs = (ViewStub) rootView.findViewById(R.id.vs_payment_instructions);
                if (mPaymentInstructionsRl == null) {
                    View paymentInstructionsView = mPaymentInstructionsVs.inflate();
                    mPaymentInstructionsRl = (RelativeLayout) paymentInstructionsView.findViewById(R.id.rl_user_payment_instructions);
                    mPaymentInstructionsRl.setVisibility(View.VISIBLE);
                    mPaymentInstructionsBtn = (Button) paymentInstructionsView.findViewById(R.id.btn_user_payment_instructions);
                    mPaymentInstructionsBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPaymentInstructionsRl.setVisibility(View.GONE);
                        }
                    });
                }
            }
            //添加统计参数,判断是否是开通超级vip，来源页
            if ("qr_type_pay".equals(mQrType) && VipManager.getInstance().isVipPayUrl(mQrUrl)) {
                // Appended before shortening, so the length check and the encoded URL both include
                // the extra parameter.
                mQrUrl = HttpUtils.appendUrlParams(mQrUrl, "from", VipManager.getInstance().getOpenVipSource());
            }
            // onLoaded runs synchronously when no request is needed, otherwise later through
            // mHandler; authorization and VIP payments go through showWithQrUrl, and every other
            // type renders directly.
            getShortUrlIfNeeded(new ILoadShortUrlCallBack() {
                @Override
                public void onLoaded(boolean success) {
                    if ("qr_type_authorization".equals(mQrType)) {
                        showWithQrUrl(success, mQrType);
                        MtjSdk.sendEvent(getContext(), "71315"); //统计
                    } else if ("qr_type_pay".equals(mQrType) && VipManager.getInstance().isVipPayUrl(mQrUrl)) {
                        showWithQrUrl(success, mQrType);
                        MtjSdk.sendEvent(getContext(), "71319", "来源", VipManager.getInstance().getOpenVipSource()); //统计
                    } else if (!TextUtils.isEmpty(mQrUrl)) {
                        MtjSdk.sendEvent(getContext(), "71316", "支付内容", mQrDesc); //统计
                        loadingRootView.setVisibility(View.GONE);
                        // The third argument tells the view whether a short URL is being encoded.
                        mUserQrView.generateQRcode(getFinalQrUrl(), mQrDesc,
                                !TextUtils.isEmpty(mShortQrUrl), false);
                    }
                }
            });

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Console.log.d(TAG, "onResume: startquery mQrType = " + mQrType);
        // Login and activity polls resume only once login info exists, since showLoginOrBindQr
        // starts the first run; removing before posting keeps a single chain.
        if ("qr_type_login".equals(mQrType)
                || mQrType.contains("qr_type_activity")) {
            if (mLoginInfoBean != null) {
                mHandler.removeCallbacks(mGetLoginStatusRunnable);
                mHandler.post(mGetLoginStatusRunnable);
                Console.log.d(TAG, "onResume: mLoginInfoBean.uCode = "+ mLoginInfoBean.loginStatusUrl);
            }
        } else {
            startGetStatus();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Console.log.d(TAG, "onStop");
        // Mirrors onResume so no poll runs while the fragment is stopped.
        if ("qr_type_login".equals(mQrType)
                || mQrType.contains("qr_type_activity")) {
            mHandler.removeCallbacks(mGetLoginStatusRunnable);
        } else {
            stopGetStatus();
        }
    }

    /**
     * Requests a login URL for the given channel, renders it, and starts login polling for login
     * and activity types.
     */
    private void showLoginOrBindQr(String channel) {
        AccountManager.getInstance().getLoginUrl(channel, new LoginInfoListener() {
            @Override
            public void onSuccess(String loginInfo, Object obj) {
                mLoginInfoBean = AccountManager.parseLoginInfoBean(loginInfo);
                if ("qr_type_login".equals(mQrType)) {
                    // Only the login type announces the new login info.
                    postEvent(new UserEvent.UserLoginEvent(mLoginInfoBean));
                }
                if (!TextUtils.isEmpty(mQrToken)) {
                    mLoginInfoBean.loginToken = mQrToken;
                }
                // The code is rendered only while the fragment is visible to the user and the URL
                // is non-empty; a missing URL shows a toast only when visible, and the loading
                // view stays in both fallback cases.
                if (getUserVisibleHint() && !TextUtils.isEmpty(mLoginInfoBean.url)) {
                    loadingRootView.setVisibility(View.GONE);
                    mUserQrView.generateQRcode(mLoginInfoBean.url, mQrDesc, false, true);
                    if ("qr_type_login".equals(mQrType)
                            || mQrType.contains("qr_type_activity")) {
                        mHandler.post(mGetLoginStatusRunnable);
                    }
                } else {
                    if (getUserVisibleHint()) {
                        SystemUtils.showToast(getContext(), R.string.user_get_login_url_error);
                    }
                }
            }

            @Override
            public void onFailed(String msg) {
                // On failure the loading view stays and no polling starts.
                SystemUtils.showToast(getContext(), R.string.user_get_url_error);
            }
        });

    }

    /**
     * Whoever posts the event, the fragment finishes only once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(CommonEvent.LoginSuccessEvent event) {
        if (!isFinish()) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHelpSendResultEvent(UserEvent.HelpSendResultEvent event) {
        // Codes 0, 3008 and 3009 each get their own message and analytics event; any other code
        // gets the generic retry message and no event.
        String msg;
        if (event.status == 0) {
            msg = "助力发送成功";
            MtjSdk.sendEvent(getContext(), "71300");
        } else if (event.status == 3008) {
            msg = "助力发送失败，没有找到绑定的微信用户";
            MtjSdk.sendEvent(getContext(), "71301");
        } else if (event.status == 3009) {
            msg = "今天已经发送过啦，尝试电话联系下爸妈看看哦";
            MtjSdk.sendEvent(getContext(), "71302");
        } else {
            msg = "助力发送失败，请重新尝试";
        }
        SystemUtils.showToast(getContext(), msg);
    }

    /**
     * Single handler that serializes both polling loops and the callbacks posted back from network
     * responses.
     */
    private final Handler mHandler = new Handler();

    /**
     * Reschedules itself before sending the request, so polling continues every 3000 ms whatever
     * the response; it stops only when removeCallbacks runs: on tokens, when already logged in, in
     * onStop or in onDestroy.
     */
    Runnable mGetLoginStatusRunnable = new Runnable() {
        @Override
        public void run() {
            if (mLoginInfoBean == null || TextUtils.isEmpty(mLoginInfoBean.loginStatusUrl)) {
                return;
            }
            mHandler.postDelayed(mGetLoginStatusRunnable, 3000);
            OkHttpUtils.get().url(mLoginInfoBean.loginStatusUrl).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        Console.log.i(TAG, "(requestLoginStatusByCloud)response = " + response);
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        String accessToken = dataObject.optString("accessToken");
                        String refreshToken = dataObject.optString("refreshToken");
                        String userId = dataObject.optString("userId");
                        // A missing expireTime gives 0, which fails the check below.
                        long expireTime = dataObject.optLong("expireTime", 0);
                        // All three values are required; expireTime is taken as seconds and scaled
                        // to milliseconds, so 7200 becomes 7200000.
                        if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(refreshToken) && expireTime > 0) {
                            AccountManager.getInstance().setAccessToken(accessToken, refreshToken, userId, expireTime * 1000);
                            Console.log.i(TAG, "mLoginInfoBean.loginToken = " + mLoginInfoBean.loginToken);
                            postEvent(new CommonEvent.LoginSuccessEvent(mLoginInfoBean.loginToken));
                            mHandler.removeCallbacks(mGetLoginStatusRunnable);
                        } else if (AccountManager.getInstance().isLogin()) {
                            mHandler.removeCallbacks(mGetLoginStatusRunnable);
                        }
                    } catch (Exception e) {
                        Console.log.e(TAG, "(requestLoginStatusByCloud)exception:" + e.getMessage());
                    }
                }
            });
        }
    };

    /**
     * Unlike the login poll, the next check is scheduled only after a response whose status is not
     * 200; after a request error nothing is rescheduled until startGetStatus runs again from
     * onResume.
     */
    private void getStatus() {
        Console.log.d(TAG, "mQrStatusUrl = " + mQrStatusUrl);
        if (TextUtils.isEmpty(mQrStatusUrl)) {
            return;
        }
        OkHttpUtils.get().tag(TAG).url(mQrStatusUrl).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Console.log.d(TAG, "error:" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    // A missing status reads as 0 and counts as not yet done.
                    int statusCode = object.optInt("status", 0);
                    Console.log.d(TAG, "statusCode = " + statusCode);
                    if (statusCode == 200) {
                        Console.log.d(TAG, "success");
                        paySuccess();
                    } else {
                        // Removing before posting keeps at most one pending status check.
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

    Runnable mGetStatusRunnable = new Runnable() {
        @Override
        public void run() {
            getStatus();
        }
    };

    /**
     * Empty mQrUrl reports false; a 150-character URL reports true without a request, leaving
     * mShortQrUrl null so the full URL is encoded; a 250-character URL is POSTed for shortening
     * and the result is reported through mHandler.
     */
    private void getShortUrlIfNeeded(final ILoadShortUrlCallBack callBack) {
        Console.log.d(TAG, "mQrUrl = " + mQrUrl);
        if (TextUtils.isEmpty(mQrUrl)) {
            callBack.onLoaded(false);
        } else if (mQrUrl.length() < QR_CODE_URL_MAX_LENGTH) {
            callBack.onLoaded(true);
        } else {
            OkHttpUtils.post().tag(TAG).url(NetworkConstants.OpenApi.GET_SHORT_URL)
                    .addParams("url", mQrUrl).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Console.log.d(TAG, "error:||" + e.getMessage() + "request.url().toString() = ");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onLoaded(false);
                        }
                    });
                }

                @Override
                public void onResponse(String response, int id) {
                    boolean isSuccess = true;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A response without "ShortUrl" yields an empty string and still counts as
                        // success, so getFinalQrUrl falls back to mQrUrl.
                        String shortUrl = jsonObject.optString("ShortUrl");
                        mShortQrUrl = shortUrl;
                        Console.log.d(TAG, "resp = " + response);
                    } catch (Exception e) {
                        isSuccess = false;
                        e.printStackTrace();
                    }
                    final boolean success = isSuccess;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onLoaded(success);
                        }
                    });

                }
            });
        }
    }


    /**
     * Prefers the short URL when one was obtained, else the original mQrUrl.
     */
    private String getFinalQrUrl() {
        String finalQrUrl = TextUtils.isEmpty(mShortQrUrl) ? mQrUrl : mShortQrUrl;
        Console.log.d(TAG, "finalQrUrl is: " + finalQrUrl);
        return finalQrUrl;
    }


    /**
     * Reports whether URL preparation succeeded; the URL itself is read from the fields.
     */
    private interface ILoadShortUrlCallBack {
        void onLoaded(boolean success);
    }

    /**
     * The payment branch inflates the ViewStub, which Android allows only once per stub, so a
     * second call on the same view would throw.
     */
    private void showWithQrUrl(boolean success, String qrType) {
        if (success) {
            if (TextUtils.equals("qr_type_pay", qrType)) {
                MtjSdk.sendEvent(getContext(), "71305");
                mUserQrView.setVisibility(View.GONE);
                View qrPayView = qrPayVs.inflate();
                helpUserQrIv = qrPayView.findViewById(R.id.iv_help_UserQrView);
                LinearLayout helpContentLl = qrPayView.findViewById(R.id.ll_help_content);
                //在子线程中生成二维码
                ThreadTool.getLightExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may detach before the background task runs, and resources
                        // and context are needed below.
                        if (!isAdded() || getContext() == null) {
                            return;
                        }
                        int logoResId = getResources().getIdentifier("qrcode_logo", "drawable",
                                getContext().getPackageName());
                        Bitmap bitmapLogo = BitmapFactory.decodeResource(getResources(), logoResId);
                        // With a short URL the denser H correction level is used, which tolerates
                        // the logo covering part of the code; the long original URL uses L.
                        ErrorCorrectionLevel level = TextUtils.isEmpty(mShortQrUrl) ? ErrorCorrectionLevel.L :
                                ErrorCorrectionLevel.H;
                        final Bitmap qrBitmap = ZXingUtils.createQRCodeWithLogo(getFinalQrUrl(),
                                ScreenUtil.dp2px(getContext(), 162), bitmapLogo, level);
                        // The bitmap is built off the main thread, so it is handed to the image
                        // view through its own post.
                        helpUserQrIv.post(new Runnable() {
                            @Override
                            public void run() {
                                helpUserQrIv.setImageBitmap(qrBitmap);
                            }
                        });
                    }
                });
                // Opens UserHelpSendFragment; rapid repeat taps and a detached context are
                // ignored.
                helpContentLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SystemUtils.isFastDoubleClick()) {
                            return;
                        }
                        if (null == getContext()) {
                            return;
                        }
                        UserStart.startWithFragment(getContext(), UserHelpSendFragment.class.getName());
                    }
                });
            } else {
                // Non-payment types reuse the standard view, but only while it is still visible.
                if (mUserQrView != null && mUserQrView.getVisibility() == View.VISIBLE) {
                    Console.log.d(TAG, "shortUrl = " + mShortQrUrl);
                    mUserQrView.generateQRcode(getFinalQrUrl(), mQrDesc, true,
                            true, false);
                }
            }
            // The loading view is hidden on any successful branch.
            loadingRootView.setVisibility(View.GONE);
        } else {
            // On failure the unshortened URL is rendered as a fallback, and loading is hidden only
            // if that happened.
            if (mUserQrView != null && mUserQrView.getVisibility() == View.VISIBLE) {
                mUserQrView.generateQRcode(getFinalQrUrl(), mQrDesc, !TextUtils.isEmpty(mShortQrUrl), false);
                loadingRootView.setVisibility(View.GONE);
            }
        }
    }

    private void paySuccess() {
        // Posted through mHandler so the toast and finish run on the handler's thread whatever
        // thread delivered the network callback.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if ("qr_type_authorization".equals(mQrType)) {
                    SystemUtils.showToast(getContext(), R.string.user_authorization_success);
                } else if ("qr_type_pay".equals(mQrType)) {
                    // Recording the status URL makes onCreate of a later instance for the same
                    // payment finish at once.
                    QrConstants.mPayStatusList.add(mQrStatusUrl);
                    SystemUtils.showToast(getContext(), R.string.user_pay_success);
                } else {
                    SystemUtils.showToast(getContext(), R.string.user_success);
                }
                finish();
            }
        });
    }

    /**
     * Removing first prevents repeated onResume calls from starting parallel status loops.
     */
    private void startGetStatus() {
        mHandler.removeCallbacks(mGetStatusRunnable);
        mHandler.post(mGetStatusRunnable);
    }

    private void stopGetStatus() {
        mHandler.removeCallbacks(mGetStatusRunnable);
    }
}
