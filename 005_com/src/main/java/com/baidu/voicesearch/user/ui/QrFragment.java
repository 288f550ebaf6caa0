/*
 * Shows a QR code for login, device binding, an activity, authorization or payment, chosen by the
 * type in the arguments, and closes itself once the matching status reports success. initView
 * picks the path: login, bind and activity types fetch a login URL through AccountManager,
 * authorization and VIP-pay types shorten qrUrl through a server call, and remaining types draw
 * qrUrl directly. Login and activity types then poll the login status URL every 3 s, storing
 * tokens and posting LoginSuccessEvent, which this fragment also receives to finish. All other
 * types poll payStatusUrl. onResume starts and onStop stops whichever poller applies; onDestroy
 * clears the handler and the event bus registration.
 */
package com.baidu.voicesearch.user.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.user.QrConstants;
import com.baidu.voicesearch.core.user.UserManager;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.core.user.account.LoginInfoListener;
import com.baidu.voicesearch.core.user.bean.LoginInfoBean;
import com.baidu.voicesearch.core.utils.HttpPoolExecutor;
import com.baidu.voicesearch.core.vip.VipManager;
import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.okhttp.callback.StringCallback;
import com.baidu.voicesearch.qrscan.ZXingUtils;
import com.baidu.voicesearch.user.UserResourceIds;
import com.baidu.voicesearch.user.UserEvents;
import com.baidu.voicesearch.user.FragmentLauncher;
import com.baidu.voicesearch.user.ui.view.UserQrView;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.utils.network.NetworkConstants;
import com.lorvara.mtj.MtjSdk;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class QrFragment extends DuerBaseFragment {
    /**
     * Type values compared with the DUER_QR_TYPE argument. The activity value is matched with
     * contains, so any type string that includes it takes the activity path.
     */
    private static final String QRTYPE_LOGIN = "qr_type_login";
    private static final String QRTYPE_BIND = "qr_type_bind";
    private static final String QRTYPE_ACTIVITY = "qr_type_activity";
    private static final String QRTYPE_AUTHORIZATION = "qr_type_authorization";
    private static final String QRTYPE_PAY = "qr_type_pay";
    /**
     * Bundle keys read in onCreate; whoever launches this fragment must fill the same keys.
     */
    private static final String DUER_QR_URL = "duer_qr_url";
    private static final String DUER_QR_TYPE = "duer_qr_type";
    private static final String DUER_QR_DESC = "duer_qr_desc";
    private static final String DUER_QR_PAY_STATUS_URL = "duer_qr_pay_status_url";
    private static final String DUER_QR_TOKEN = "duer_qr_token";

    private String qrUrl;
    private String loginToken;
    /**
     * Stays the login type when there are no arguments or no type argument.
     */
    private String qrType = QRTYPE_LOGIN;
    /**
     * Text shown with the QR; only non-login types may replace it from the arguments.
     */
    private String qrDesc = "找爸爸妈妈使用微信扫码<br>完成百度账号登录";
    private UserQrView qrView;
    /**
     * Set by requestLoginUrl on success. Until then it is null, so the login poller and the
     * onResume restart do nothing.
     */
    private LoginInfoBean loginInfo;
    private View loadingView;
    private TextView messageView;
    /**
     * Created with the fragment, so posted runnables run on that thread's looper. Both pollers and
     * every view update from network callbacks go through it, and onDestroy clears it.
     */
    private Handler handler = new Handler();
    private ViewStub payViewStub;
    /**
     * Polled by payStatusPoller, and also the key recorded in QrConstants.mPayStatusList once
     * payment succeeds.
     */
    private String payStatusUrl;
    private View payView;
    private ImageView helpImage;
    private LinearLayout helpContent;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy so that the two @Subscribe methods below
        // receive events.
        registerEventBus();
        Bundle arguments = getArguments();
        if (arguments != null && !arguments.isEmpty()) {
            qrUrl = arguments.getString(DUER_QR_URL);
            // A missing type key falls back to login, keeping the default description.
            qrType = arguments.getString(DUER_QR_TYPE, QRTYPE_LOGIN);
            if (!QRTYPE_LOGIN.equals(qrType)) {
                qrDesc = arguments.getString(DUER_QR_DESC, qrDesc);
            }
            payStatusUrl = arguments.getString(DUER_QR_PAY_STATUS_URL);
            loginToken = arguments.getString(DUER_QR_TOKEN);
        }
        // A pay QR whose status URL finishWithSuccess already recorded is not shown again: the
        // fragment toasts success and closes at once.
        if (QRTYPE_PAY.equals(qrType)) {
            if (QrConstants.mPayStatusList.contains(payStatusUrl)) {
                SystemUtils.showToast(getContext(), UserResourceIds.string.user_pay_success);
                finish();
            }
        }
    }


    /**
     * Fetches a login QR URL of the given type; initView passes "personal", "dialog" or the
     * activity type string itself.
     */
    private void requestLoginUrl(String type) {
        AccountManager.getInstance().getLoginUrl(type, new LoginInfoListener() {
            @Override
            public void onSuccess(String loginInfoUrl, Object response) {
                loginInfo = AccountManager.parseLoginInfoBean(loginInfoUrl);
                // Only the plain login type announces the new login info; bind and activity types
                // skip this event.
                if (QrFragment.QRTYPE_LOGIN.equals(qrType)) {
                    postEvent(new UserEvents.LoginEvent(loginInfo));
                }

                // A token from the arguments overrides the parsed one, and it is what
                // LoginSuccessEvent later carries.
                if (!TextUtils.isEmpty(loginToken)) {
                    loginInfo.loginToken = loginToken;
                }

                // The QR is drawn only while the fragment is visible to the user. When it is
                // visible but the URL is empty, an error toast is shown instead; when it is not
                // visible, nothing happens.
                if (getUserVisibleHint() && !TextUtils.isEmpty(loginInfo.url)) {
                    loadingView.setVisibility(View.GONE);
                    qrView.generateQrCode(loginInfo.url, qrDesc);
                    //登录和活动类型的二维码需要轮询登录状态
                    if (QRTYPE_LOGIN.equals(qrType) || qrType.contains(QRTYPE_ACTIVITY)) {
                        // Starts login polling at once. The bind type draws its QR but never polls
                        // login status here.
                        handler.post(loginStatusPoller);
                    }
                } else if (getUserVisibleHint()) {
                    SystemUtils.showToast(getContext(), UserResourceIds.string.user_get_login_url_error);
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                SystemUtils.showToast(getContext(), "获取二维码失败");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the requests built with the "QrFragment" tag, which are the short-URL and
        // pay-status calls.
        OkHttpUtils.getInstance().cancelTag("QrFragment");
        AccountManager.getInstance().release();
        // Drops both pollers and every pending UI post, so no queued runnable touches the views
        // after destroy.
        handler.removeCallbacksAndMessages(null);
        unregisterEventBus();
    }

    /**
     * Polls login status every 3000 ms. It schedules its next run before sending the request, so
     * polling goes on whether or when a response arrives. It stops on a success response, when
     * UserManager already reports a login, or when onStop or onDestroy removes it. Without
     * loginInfo or a status URL it neither requests nor reschedules.
     */
    Runnable loginStatusPoller = new Runnable() {
        @Override
        public void run() {
            if (loginInfo != null && !TextUtils.isEmpty(loginInfo.loginStatusUrl)) {
                handler.postDelayed(loginStatusPoller, 3000);
                OkHttpUtils.get()
                        .url(loginInfo.loginStatusUrl)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    Console.log.i("QrFragment", "(requestLoginStatusByCloud)response received");
                                    JSONObject jsonObject = new JSONObject(response);
                                    JSONObject jsonData = jsonObject.optJSONObject("data");
                                    String accessToken = jsonData.optString("accessToken");
                                    String refreshToken = jsonData.optString("refreshToken");
                                    String mUserId = jsonData.optString("userId");
                                    long endTime = jsonData.optLong("expireTime", 0);
                                    // Login counts as done only when both tokens are present and
                                    // expireTime is positive; a missing expireTime reads as 0 and
                                    // fails this check.
                                    if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(refreshToken) &&
                                            endTime > 0) {
                                        // expireTime is multiplied by 1000 before storing, so 3600
                                        // becomes 3600000.
                                        UserManager.setAccessToken(accessToken, refreshToken, mUserId, endTime * 1000);
                                        Console.log.i("QrFragment", "(requestLoginStatusByCloud)login success");
                                        // This event also reaches onLoginSuccessEvent in this
                                        // fragment, which closes it.
                                        postEvent(new CommonEvent.LoginSuccessEvent(loginInfo.loginToken));
                                        handler.removeCallbacks(loginStatusPoller);
                                    } else {
                                        // Without tokens, polling still stops if the user is
                                        // already logged in by some other path.
                                        boolean isLogin = UserManager.isLogin();
                                        if (isLogin) {
                                            handler.removeCallbacks(loginStatusPoller);
                                        }
                                    }
                                } catch (Exception e) {
                                    Console.log.e("QrFragment", "(requestLoginStatusByCloud)exception:" + e
                                            .getMessage());
                                }
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                            }
                        });
            }

        }
    };
    /**
     * Status poller for every non-login, non-activity type; queryPayStatus reschedules it only
     * after a non-200 response.
     */
    Runnable payStatusPoller = new Runnable() {
        @Override
        public void run() {
            queryPayStatus();
        }
    };

    @Override
    protected int getLayoutId() {
        return UserResourceIds.layout.user_login_fragment_layout;
    }

    @Override
    protected void initView(View rootView) {
        qrView = (UserQrView) rootView.findViewById(UserResourceIds.id.id_uqv_UserQrView);
        loadingView = rootView.findViewById(UserResourceIds.id.ll_loading_root);
        messageView = (TextView) rootView.findViewById(UserResourceIds.id.tv_message);
        messageView.setText("二维码生成中");
        payViewStub = (ViewStub) rootView.findViewById(UserResourceIds.id.vs_qr_pay);
        Log.d("QrFragment", "initView: " + qrType);
        // The first matching branch wins. The pay type goes through the short-URL path only when
        // VipManager recognizes qrUrl as a VIP pay URL.
        if (QRTYPE_LOGIN.equals(qrType)) {
            requestLoginUrl("personal");
            MtjSdk.sendEvent(getContext(), "Du60012");
        } else if (QRTYPE_BIND.equals(qrType)) {
            requestLoginUrl("dialog");
            MtjSdk.sendEvent(getContext(), "Du60012");
        } else if (qrType.contains(QRTYPE_ACTIVITY)) {
            requestLoginUrl(qrType);
            MtjSdk.sendEvent(getContext(), "Du60021");
        } else if (QrFragment.QRTYPE_AUTHORIZATION.equals(qrType)) {
            requestShortUrl(qrType);
            MtjSdk.sendEvent(getContext(), "Du60016");
        } else if (QRTYPE_PAY.equals(qrType) && VipManager.getInstance().isVipPayUrl(qrUrl)) {
            requestShortUrl(qrType);
            MtjSdk.sendEventWithVip(getContext(), VipManager.getInstance().getOpenVipSource().toString());
        } else if (!TextUtils.isEmpty(qrUrl)) {
            MtjSdk.sendEventWithPay(getContext(), qrDesc);
            loadingView.setVisibility(View.GONE);
            qrView.generateQrCode(qrUrl, qrDesc);
        }
    }


    @Override
    public String getDidpVersion() {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        Console.log.d("QrFragment", "onResume: startquery mQrType = " + qrType);
        // Login and activity types restart the login poller only once loginInfo has arrived;
        // removing before posting keeps a single pending copy. Other types, bind included, start
        // status polling.
        if (QRTYPE_LOGIN.equals(qrType) || qrType.contains(QRTYPE_ACTIVITY)) {
            if (loginInfo != null) {
                handler.removeCallbacks(loginStatusPoller);
                handler.post(loginStatusPoller);
                Console.log.d("QrFragment", "onResume: mLoginInfoBean.uCode = " + loginInfo.loginStatusUrl);
            }
        } else {
            startStatusPolling();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        Console.log.d("QrFragment", "onStop");
        // Polling pauses while the fragment is stopped and resumes in onResume.
        if (QRTYPE_LOGIN.equals(qrType) || qrType.contains(QRTYPE_ACTIVITY)) {
            handler.removeCallbacks(loginStatusPoller);
        } else {
            stopStatusPolling();
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccessEvent(CommonEvent.LoginSuccessEvent event) {
        // The guard keeps the fragment from finishing twice when more than one success event
        // arrives.
        if (isFinish()) {
            return;
        }
        finish();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onHelpSendResultEvent(UserEvents.HelpSendResultEvent helpEvent){
        String message;
        // Maps the help-send result code to a toast: 0 is success, 3008 and 3009 are the two
        // specific failures their messages describe, and any other code gets a generic retry
        // message.
        if (helpEvent.code == 0) {
            MtjSdk.sendEvent(getContext(), "Du63101");
            message = "助力发送成功";
        } else if (helpEvent.code == 3008) {
            MtjSdk.sendEvent(getContext(), "Du63102");
            message = "助力发送失败，没有找到绑定的微信用户";
        } else if (helpEvent.code == 3009) {
            MtjSdk.sendEvent(getContext(), "Du63103");
            message = "今天已经发送过啦，尝试电话联系下爸妈看看哦";
        } else {
            message = "助力发送失败，请重新尝试";
        }
        SystemUtils.showToast(getContext(), message);
    }


    private void queryPayStatus() {
        Console.log.d("QrFragment", "mQrStatusUrl = " + payStatusUrl);
        // With no status URL nothing is requested and no next run is scheduled.
        if (TextUtils.isEmpty(payStatusUrl)) {
            return;
        }
        OkHttpUtils.get().tag("QrFragment").url(payStatusUrl).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Console.log.d("QrFragment", "error:" + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing status field reads as 0 and counts as not yet paid.
                    int statusCode = jsonObject.optInt("status", 0);
                    Console.log.d("QrFragment", "statusCode = " + statusCode);
                    // Status 200 ends polling. Any other value queues one run 3000 ms later,
                    // removing a pending one first so that only one stays queued. A network error
                    // or a parse exception schedules nothing.
                    if (statusCode == 200) {
                        Console.log.d("QrFragment", "success");
                        finishWithSuccess();
                    } else {
                        handler.removeCallbacks(payStatusPoller);
                        handler.postDelayed(payStatusPoller, 3000);
                        Console.log.d("QrFragment", "Failed");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks the server to shorten qrUrl and draws the QR from the result. An empty qrUrl sends
     * nothing and leaves the loading view shown.
     */
    private void requestShortUrl(final String type) {
        Console.log.d("QrFragment", "mQrurl = " + qrUrl);
        if (TextUtils.isEmpty(qrUrl)) {
            return;
        }

        OkHttpUtils.post().tag("QrFragment")
                .url(NetworkConstants.OpenApi.GET_SHORT_URL)
                .addParams("url", qrUrl)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Console.log.d("QrFragment", "error:||" + e.getMessage() + "request.url().toString() = ");
                // On failure the long qrUrl is drawn instead, but only if qrView is visible.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (qrView != null && qrView.getVisibility() == View.VISIBLE) {
                            qrView.generateQrCode(qrUrl, qrDesc);
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onResponse(String response, int id) {

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing ShortUrl gives an empty string, and the QR then falls back to
                    // qrUrl.
                    final String shortUrl = jsonObject.optString("ShortUrl");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The pay type hides qrView and inflates the pay layout from the stub.
                            // ViewStub.inflate throws on a second call for the same stub, so this
                            // branch expects one response per view.
                            if(TextUtils.equals(QRTYPE_PAY, type)){
                                MtjSdk.sendEvent(getContext(),"Du63106");
                                qrView.setVisibility(View.GONE);
                                payView = payViewStub.inflate();
                                helpImage = (ImageView) payView.findViewById(UserResourceIds.id.iv_help_UserQrView);
                                helpContent = (LinearLayout) payView.findViewById(UserResourceIds.id.ll_help_content);
                                // The bitmap with the logo is encoded on a worker executor and
                                // posted back through helpImage, keeping the encoding off the UI
                                // thread.
                                HttpPoolExecutor.newSourceExecutor().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        Bitmap logo = BitmapFactory.decodeResource(helpImage.getResources(), UserResourceIds.drawable.user_qrcode_logo);

                                        // The code is 162 dp square, converted to pixels for this
                                        // screen.
                                        final Bitmap image = ZXingUtils.createQRCodeWithLogo(TextUtils.isEmpty(shortUrl) ? qrUrl : padToLength(shortUrl), ScreenUtil.dp2px(helpImage.getContext(), 162.0F), logo);
                                        helpImage.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                helpImage.setImageBitmap(image);
                                            }
                                        });
                                    }
                                });

                                helpContent.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The help-send screen is not opened for fast repeated
                                        // taps or once the fragment has no context.
                                        if(!SystemUtils.isFastDoubleClick() && getContext() != null){
                                            FragmentLauncher.startFragment(getContext(), UserHelpSendFragment.class.getName());
                                        }
                                    }
                                });

                            }else{
                                // Non-pay types draw the shortened QR only while qrView is
                                // visible.
                                if (qrView != null && qrView.getVisibility() == View.VISIBLE) {
                                    Log.d("QrFragment", "shortUrl = " + shortUrl);
                                    qrView.generateQrCodeWithDesc(TextUtils.isEmpty(shortUrl) ? qrUrl : padToLength(shortUrl), qrDesc, true, true);
                                }
                            }
                            // The loading view is hidden on both branches.
                            loadingView.setVisibility(View.GONE);
                        }
                    });

                    Console.log.d("QrFragment", "resp = " + response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Pads content with '#' up to 140 characters, so a 20-character URL gets 120 '#' appended.
     * Empty strings and strings of 140 or more characters are returned unchanged.
     */
    private String padToLength(String content) {
        if (TextUtils.isEmpty(content) || content.length() >= 140) {
            return content;
        }
        StringBuffer stringBuffer = new StringBuffer(content);
        for (int i = 0; i < (140 - content.length()); i++) {
            stringBuffer.append("#");
        }
        return stringBuffer.toString();
    }


    /**
     * Called from a network callback, so the toast and finish are posted to the handler. Recording
     * payStatusUrl for the pay type lets a later instance with the same URL close at once in
     * onCreate.
     */
    private void finishWithSuccess() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (QRTYPE_AUTHORIZATION.equals(qrType)) {
                    SystemUtils.showToast(getContext(), UserResourceIds.string.user_authorization_success);
                } else if (QRTYPE_PAY.equals(qrType)) {
                    QrConstants.mPayStatusList.add(payStatusUrl);
                    SystemUtils.showToast(getContext(), UserResourceIds.string.user_pay_success);
                } else {
                    SystemUtils.showToast(getContext(), UserResourceIds.string.user_success);
                }
                finish();
            }
        });
    }

    /**
     * Removing before posting keeps at most one pending run of the status poller.
     */
    private void startStatusPolling() {
        handler.removeCallbacks(payStatusPoller);
        handler.post(payStatusPoller);
    }

    private void stopStatusPolling() {
        handler.removeCallbacks(payStatusPoller);
    }

}
