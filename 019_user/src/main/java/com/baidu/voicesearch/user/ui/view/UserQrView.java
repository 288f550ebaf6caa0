/*
 * Renders a QR code with an optional caption in one of two layouts: a login layout framed by three
 * remotely loaded images, or an other layout with a single QR image and an optional description
 * image. generateQRcode switches the layouts at once, then builds the caption and the QR bitmap
 * with a logo on a background executor and posts the results back to the view, because views are
 * touched only on the UI thread. The description image URL is read when that posted task runs, so
 * setOtherQrDescUrl should be called first. Tapping the lower frame image opens the support
 * fragment.
 */
package com.baidu.voicesearch.user.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.voicesearch.qrscan.ZXingUtils;
import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.utils.ThreadTool;
import com.baidu.voicesearch.user.R;
import com.baidu.voicesearch.user.UserConfig;
import com.baidu.voicesearch.user.UserStart;
import com.baidu.voicesearch.user.bean.UserConfigBean;
import com.baidu.voicesearch.user.ui.UserSupportFragment;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

public class UserQrView extends FrameLayout implements View.OnClickListener {

    private static final String TAG = "UserQrView";

    private View mRootView;
    private TextView mQrDescTv;
    private AutoLoadImageView mQrImage;
    private AutoLoadImageView mQrViewIv;
    private AutoLoadImageView mQrUpperPartIv;
    private AutoLoadImageView mQrMidPartIv;
    private AutoLoadImageView mQrDownPartIv;
    private AutoLoadImageView mOtherQrDescIv;
    private View mLoginViewRoot;
    private View mOtherViewRoot;
    private LoginStatusListener mLoginStatusListener;
    /**
     * Description image URL for the non-login layout; null or empty leaves that image untouched.
     */
    private String mOtherQrDescUrl = null;

    public UserQrView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public UserQrView(Context context) {
        this(context, null);
    }

    public UserQrView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        mRootView = inflate(context, R.layout.user_qrscan_layout, this);
        mLoginViewRoot = mRootView.findViewById(R.id.ll_login_view);
        mOtherViewRoot = mRootView.findViewById(R.id.rl_other_view);

        mQrDescTv = (TextView) mRootView.findViewById(R.id.id_tv_QrsacnDesc);
        mQrImage = (AutoLoadImageView) mRootView.findViewById(R.id.id_iv_qrscan);
        mQrViewIv = (AutoLoadImageView) mRootView.findViewById(R.id.iv_qr_view);
        mQrUpperPartIv = (AutoLoadImageView) mRootView.findViewById(R.id.iv_qr_upper_part);
        mQrMidPartIv = (AutoLoadImageView) mRootView.findViewById(R.id.iv_qr_mid_part);
        mQrDownPartIv = (AutoLoadImageView) mRootView.findViewById(R.id.iv_qr_down_part);

        mOtherQrDescIv = (AutoLoadImageView) mRootView.findViewById(R.id.id_iv_qr_desc_img);

        // Only the lower frame image gets a click listener, and onClick checks for its id.
        mQrDownPartIv.setOnClickListener(this);
    }

    /**
     * Convenience overload that always treats the caption as HTML.
     */
    public void generateQRcode(String data, String desc, boolean bigImage, boolean isLogin) {
        generateQRcode(data, desc, bigImage, true, isLogin);
    }

    /**
     * desc must not be null, because it is unescaped on the calling thread before any work is
     * queued. bigImage picks the QR error correction level, and isLogin picks the layout and the
     * image view that receives the bitmap.
     */
    public void generateQRcode(String data, final String desc, final boolean bigImage, final boolean useHTML, boolean isLogin) {
        Console.log.d(TAG, new Object[]{"(generateQRcode) url = " + data + ", desc = " + desc});
        if (isLogin) {
            String upperPartUrl = null;
            String midPartUrl = null;
            String downPartUrl = null;
            // Each of the three frame URLs comes from the user plugin config when present and
            // non-empty, otherwise from its fixed default; for example, a config with only
            // loginQrMidImgUrl set uses that mid image and the defaults for the upper and lower
            // images.
            UserConfigBean userConfigBean = UserConfig.getUserConfigBean();
            if (userConfigBean != null && userConfigBean.getUserPluginBean() != null) {
                upperPartUrl = userConfigBean.getUserPluginBean().loginQrUpperImgUrl;
                midPartUrl = userConfigBean.getUserPluginBean().loginQrMidImgUrl;
                downPartUrl = userConfigBean.getUserPluginBean().loginQrDownImgUrl;
            }
            if (TextUtils.isEmpty(upperPartUrl)) {
                upperPartUrl = "https://iot-paas-static.cdn.bcebos.com/XTC/imgs/user/user_qr_upper_part.png";
            }
            if (TextUtils.isEmpty(downPartUrl)) {
                downPartUrl = "https://iot-paas-static.cdn.bcebos.com/XTC/imgs/user/user_qr_down_part.png";
            }
            if (TextUtils.isEmpty(midPartUrl)) {
                midPartUrl = "https://iot-paas-static.cdn.bcebos.com/XTC/imgs/user/user_qr_mid_part.png";
            }
            mQrUpperPartIv.setImageUrlWithoutCorner(upperPartUrl);
            mQrDownPartIv.setImageUrlWithoutCorner(downPartUrl);
            mQrMidPartIv.setImageUrlWithoutCorner(midPartUrl);
        }

        mLoginViewRoot.setVisibility(isLogin ? VISIBLE : GONE);
        mOtherViewRoot.setVisibility(isLogin ? GONE : VISIBLE);

        // 对二维码信息中的转义符进行处理
        final String descText = desc.replace("\\n", "\n");

        ThreadTool.getLightExecutor().execute(new Runnable() {
            Bitmap bitmap;
            Bitmap logoBitmap;
            Spanned spanned;

            @Override
            public void run() {
                int resId = getResources().getIdentifier("qrcode_logo", "drawable", getContext().getPackageName());
                spanned = Html.fromHtml(descText);
                logoBitmap = BitmapFactory.decodeResource(getResources(), resId);
                // The QR side is 162 dp converted to pixels for this screen; level H tolerates
                // more damaged modules than M, which leaves more room for the centre logo.
                bitmap = ZXingUtils.createQRCodeWithLogo(data,
                        ScreenUtil.dp2px(getContext(), 162.0F),
                        logoBitmap, (bigImage ? ErrorCorrectionLevel.H : ErrorCorrectionLevel.M));
                // 必须在UI线程中刷新UI
                post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty caption hides the text view; this is the only place its
                        // visibility changes.
                        if (TextUtils.isEmpty(desc)) {
                            mQrDescTv.setVisibility(View.GONE);
                        } else if (useHTML) {
                            mQrDescTv.setText(spanned);
                        } else {
                            mQrDescTv.setText(desc);
                        }

                        // The bitmap goes to mQrImage in both layouts, and in the login layout
                        // also to mQrViewIv.
                        mQrImage.setImage(bitmap);
                        if (isLogin) {
                            mQrViewIv.setImage(bitmap);
                        } else {
                            mQrImage.setImage(bitmap);
                        }

                        // mOtherQrDescUrl is read here, on the UI thread after the background
                        // work, so its value at that moment decides whether the description image
                        // is shown; that image is only ever made visible here.
                        if (!TextUtils.isEmpty(mOtherQrDescUrl)) {
                            mOtherQrDescIv.setVisibility(VISIBLE);
                            mOtherQrDescIv.setImageUrlWithoutCorner(mOtherQrDescUrl);
                        }
                    }
                });
            }
        });
    }


    @Override
    public void onClick(View view) {
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }

        if (getContext() != null) {
            if (view.getId() == R.id.iv_qr_down_part) {
                // Opens UserSupportFragment through UserStart, passing the fragment class name.
                UserStart.startWithFragment(getContext(), UserSupportFragment.class.getName());
            }
        }

    }

    public void setLoginStatusListener(LoginStatusListener loginStatusListener) {
        this.mLoginStatusListener = loginStatusListener;
    }

    public void setOtherQrDescUrl(String otherQrDescUrl) {
        this.mOtherQrDescUrl = otherQrDescUrl;
    }

    public interface LoginStatusListener {
        void onLoginSuccess();

        void onLoginFailed();
    }

}
