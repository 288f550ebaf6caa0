/*
 * Shows a promotion screen driven by SDK directives. onCreate registers the fragment as a
 * directive listener, asks for the landing page and starts a 10-second timeout. A
 * RenderNewUserMemberGoodsActivity directive supplies the payload that fills the background, the
 * spoken prompt and a QR code, and a URL that is too long is shortened over HTTP first. The close
 * button may send a status query and wait up to 3 seconds for a RenderNewUserMemberGoodsQrcode
 * directive, which opens NewUserRedPackFragment only when the grant succeeded and the payload
 * allows it. onDestroy unregisters the listener and drops every pending handler task.
 */
package com.baidu.voicesearch.activity.newuser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.baidu.duer.dcs.framework.internalapi.IDirectiveReceivedListener;
import com.baidu.duer.dcs.util.message.Directive;
import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.activity.ActivityStart;
import com.baidu.voicesearch.activity.R;
import com.baidu.voicesearch.activity.newuser.bean.RenderNewUserMemberGoodsPayload;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.event.CommonEvent;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.okhttp.OkHttpUtils;
import com.baidu.voicesearch.okhttp.builder.PostFormBuilder;
import com.baidu.voicesearch.okhttp.callback.StringCallback;
import com.baidu.voicesearch.qrscan.ZXingUtils;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.utils.ThreadTool;
import com.baidu.voicesearch.utils.network.NetworkConstants;
import com.google.gson.Gson;

import okhttp3.Call;

import org.json.JSONObject;

public class NewUserMainFragment extends DuerBaseFragment implements IDirectiveReceivedListener {
    private static final String TAG = "NewUserMainFragment";
    /**
     * A QR URL of 200 characters or more goes to the shortening service first. A URL of 150
     * characters is encoded as is, while one of 250 is posted for a short URL.
     */
    private static final int QR_CODE_URL_MAX_LENGTH = 200;

    private AutoLoadImageView mBgView;
    private ImageView mQrView;
    private ImageView mCloseIv;
    private View mLoadingView;
    private View mPayNoticeView;
    private View mPayNoticeConfirmView;

    /**
     * Stays null until the activity directive parses, so the close button and the QR-code
     * directive check it before use.
     */
    private RenderNewUserMemberGoodsPayload mPayload;

    /**
     * Runs the two timers and the short-URL callbacks on the main thread; onDestroy clears all of
     * them in one call.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Fires 10 seconds after onCreate unless the activity directive cancels it first, showing the
     * ended toast and closing.
     */
    private final Runnable mReqFailRunnable = new Runnable() {
        @Override
        public void run() {
            SystemUtils.showToast(SystemServiceManager.getAppContext(), "活动已结束");
            finish();
        }
    };

    /**
     * Posted by the close button; if no QR-code directive has closed the screen within 3 seconds,
     * it hides the loading dialog and closes.
     */
    private final Runnable mAutoCloseRunnable = new Runnable() {
        @Override
        public void run() {
            postEvent(new CommonEvent.DialogEvent("", false));
            finish();
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is added before the request goes out, so the reply directive can reach
        // onDirective.
        DuerSdkManager.getDuerSdk().addDirectiveReceivedListener(this);
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(
                "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/operation/new_user/member/goods/landing/page",
                null, null);
        mHandler.postDelayed(mReqFailRunnable, 10000);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        DuerSdkManager.getDuerSdk().removeDirectiveReceivedListener(this);
        // A null token removes every callback and message, covering both timers and any pending
        // short-URL delivery.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_newuser_fragment_main;
    }

    @Override
    protected void initView(View root) {
        mLoadingView = root.findViewById(R.id.ll_loading_root);
        mCloseIv = (ImageView) root.findViewById(R.id.close_iv);
        mQrView = (ImageView) root.findViewById(R.id.qr_view);
        mBgView = (AutoLoadImageView) root.findViewById(R.id.bg_view);
        mPayNoticeView = root.findViewById(R.id.rl_user_payment_instructions);
        mPayNoticeConfirmView = root.findViewById(R.id.btn_user_payment_instructions);

        // Only on this device value is the payment notice shown; while it is visible, the close
        // button just finishes.
        if ("xiaotiancaiwatch".equals(BuildConfigUtils.getDevice())) {
            mPayNoticeView.setVisibility(View.VISIBLE);
            mPayNoticeConfirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (SystemUtils.isFastDoubleClick()) {
                        return;
                    }
                    mPayNoticeView.setVisibility(View.GONE);
                }
            });
        }

        mCloseIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                // The checks run in order: a visible notice closes at once, then a payload asking
                // for a status query with a URL starts the query, and anything else closes.
                if (mPayNoticeView != null && mPayNoticeView.getVisibility() == View.VISIBLE) {
                    finish();
                } else if (mPayload != null && mPayload.isNeedStatusQuery == 1
                        && !TextUtils.isEmpty(mPayload.qrcodeStatusQueryUrl)) {
                    // 查询二维码状态，3秒内无结果则自动关闭
                    mHandler.removeCallbacks(mAutoCloseRunnable);
                    // The old timer is removed first, so a second tap restarts the 3-second window
                    // instead of stacking two.
                    mHandler.postDelayed(mAutoCloseRunnable, 3000);
                    postEvent(new CommonEvent.DialogEvent("加载中...", true));
                    // The reply arrives as a RenderNewUserMemberGoodsQrcode directive, handled in
                    // onDirective.
                    DuerSdkManager.getDuerSdk().sendLinkClickedEvent(mPayload.qrcodeStatusQueryUrl, null, null);
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void onDirective(Directive directive) {
        if (directive == null) {
            return;
        }
        if (directive.header != null
                && "RenderNewUserMemberGoodsActivity".equals(directive.getName())
                && "ai.dueros.device_interface.thirdparty.child_watch".equals(directive.header.getNamespace())) {
            // The timeout is cancelled before parsing, so a parse failure closes the screen only
            // once, through the catch block.
            mHandler.removeCallbacks(mReqFailRunnable);
            try {
                // The whole directive is serialized and its "payload" field handed to Gson. A
                // missing field gives an empty string, which Gson maps to null.
                JSONObject payloadObj = new JSONObject(directive.toString());
                Gson gson = new Gson();

                mPayload = gson.fromJson(payloadObj.optString("payload"), RenderNewUserMemberGoodsPayload.class);
                if (mPayload == null) {
                    SystemUtils.showToast(SystemServiceManager.getAppContext(), "活动已结束");
                    finish();
                    return;
                }

                mLoadingView.setVisibility(View.GONE);
                mBgView.setImageUrlWithoutCorner(mPayload.image);
                // An empty qrcodeUrl returns early, leaving the QR view blank.
                generateQrImg(mPayload.qrcodeUrl);

                if (!TextUtils.isEmpty(mPayload.tts)) {
                    DuerSdkManager.getDuerSdk().speakRequest(mPayload.tts);
                } else {
                    DuerSdkManager.getDuerSdk().speakRequest("请使用微信扫码");
                }

                if (mPayload.isNeedPopup == 1) {
                    StatisticUtils.onStatistic("show", "qr_no_redpack");
                } else {
                    StatisticUtils.onStatistic("show", "qr_with_redpack");
                }
            } catch (Exception e) {
                Console.log.e(TAG, "RenderNewUserMemberGoodsActivity, parse json err.." + e.getMessage());
                SystemUtils.showToast(SystemServiceManager.getAppContext(), "活动已结束");
                finish();
            }
        } else if (directive.header != null
                && "RenderNewUserMemberGoodsQrcode".equals(directive.getName())
                && "ai.dueros.device_interface.thirdparty.child_watch".equals(directive.header.getNamespace())) {
            // Hides the loading dialog the close button opened before handling the result.
            postEvent(new CommonEvent.DialogEvent("", false));
            try {
                JSONObject payloadObj = new JSONObject(directive.toString());
                // If "payload" is absent this is null, the next line throws, and the catch block
                // closes the screen.
                payloadObj = payloadObj.optJSONObject("payload");
                // A missing status reads as -1. Only status 1, together with a payload that needs
                // a status query, needs a popup and has a coupon URL, opens the red-pack screen;
                // every other case just closes.
                int grantSuccess = payloadObj.optInt("status", -1);
                if (grantSuccess == 1 && mPayload != null && mPayload.isNeedStatusQuery == 1
                        && mPayload.isNeedPopup == 1 && !TextUtils.isEmpty(mPayload.couponQueryUrl)) {
                    Bundle bundle = new Bundle();
                    // The coupon query URL is passed to NewUserRedPackFragment under the
                    // "link_url" key.
                    bundle.putString("link_url", mPayload.couponQueryUrl);
                    ActivityStart.startWithFragment(getActivity(), NewUserRedPackFragment.class.getName(), bundle);
                    finish();
                } else {
                    finish();
                }
            } catch (Exception e) {
                Console.log.e(TAG, "RenderNewUserMemberGoodQrcode, parse json err.." + e.getMessage());
                finish();
            }
        }
    }

    /**
     * Hands the URL to use for the QR code back to generateQrImg.
     */
    private interface ILoadShortUrlCallBack {
        void onLoaded(String shortUrl);
    }

    /**
     * Calls back at once on the caller's thread for an empty or short URL. Otherwise it posts the
     * URL to the shortening service and calls back later through mHandler on the main thread. An
     * HTTP error, unparseable JSON or a missing "ShortUrl" field all fall back to the original
     * URL.
     */
    private void getShortUrlIfNeeded(final String url, final ILoadShortUrlCallBack callBack) {
        Console.log.d(TAG, "mRawUrl= " + url);
        if (TextUtils.isEmpty(url)) {
            Console.log.d(TAG, "mFinalUrl= " + url);
            callBack.onLoaded(url);
        } else if (url.length() < QR_CODE_URL_MAX_LENGTH) {
            Console.log.d(TAG, "mFinalUrl= " + url);
            callBack.onLoaded(url);
        } else {
            // The request is tagged with TAG, so it can be looked up by this fragment's tag.
            PostFormBuilder formBuilder = OkHttpUtils
                    .post()
                    .tag(TAG)
                    .url(NetworkConstants.OpenApi.GET_SHORT_URL);

            formBuilder.addParams("url", url).build().execute(new StringCallback() {
                @Override
                public void onError(Call request, Exception e, int id) {
                    Console.log.d(TAG, "error:||" + e.getMessage() + "request.url().toString() = ");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Console.log.d(TAG, "mFinalUrl= " + url);
                            callBack.onLoaded(url);
                        }
                    });
                }

                @Override
                public void onResponse(String response, int id) {
                    String transferUrl = url;
                    try {
                        JSONObject responseObject = new JSONObject(response);
                        // If "ShortUrl" is absent, optString returns the original URL as the
                        // default.
                        transferUrl = responseObject.optString("ShortUrl", url);
                        Console.log.d(TAG, "resp = " + response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    final String finalTransferUrl = transferUrl;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Console.log.d(TAG, "mFinalUrl= " + finalTransferUrl);
                            callBack.onLoaded(finalTransferUrl);
                        }
                    });
                }
            });
        }
    }

    /**
     * Once the final URL is known, the logo decode and QR bitmap build run on the light executor,
     * and only the setImageBitmap call goes back to the UI thread.
     */
    private void generateQrImg(String url) {

        if (TextUtils.isEmpty(url)) {
            return;
        }

        getShortUrlIfNeeded(url, new ILoadShortUrlCallBack() {
            @Override
            public void onLoaded(final String finalUrl) {
                ThreadTool.getLightExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap logoBitmap =
                                BitmapFactory.decodeResource(SystemServiceManager.getAppContext().getResources(),
                                        R.drawable.activity_qrcode_logo);
                        // The QR side is 162 dp, turned into pixels for the current screen
                        // density.
                        final Bitmap bitmap =
                                ZXingUtils.createQRCodeWithLogo(finalUrl,
                                        ScreenUtil.dp2px(SystemServiceManager.getAppContext(), 162), logoBitmap);

                        SystemUtils.runInUiThreadSafely(new Runnable() {
                            @Override
                            public void run() {
                                mQrView.setImageBitmap(bitmap);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public String getDidpVersion() {
        // Returns null instead of a version string.
        return null;
    }
}
