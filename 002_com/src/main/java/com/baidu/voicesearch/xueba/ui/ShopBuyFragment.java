/*
 * Shows a purchase QR code for a link handed in by the caller, with a back button that closes the
 * screen. onCreate reads the link from the "QRCode" argument before initView runs, so the
 * background job started in initView encodes that value. The job decodes a logo resource, builds a
 * code 162dp wide with the logo, and posts the result to the image view on the UI thread. Leaving
 * the screen stops any TTS that is still playing.
 */
package com.baidu.voicesearch.xueba.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.qrscan.ZXingUtils;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.utils.ThreadTool;
import com.baidu.voicesearch.xueba.R;
import com.baidu.voicesearch.xueba.util.ImageLoaderUtil;

/**
 * 商城界面购买
 */
public class ShopBuyFragment extends DuerBaseFragment implements View.OnClickListener {

    private String TAG = "ShopBuyFragment";
    // 返回按钮和二维码
    private ImageButton mShopBuyBackImgBtn;
    private ImageView mShopBuyQrcodeView;
    private Bitmap bitmap;

    private static final String QRCode = "QRCode";
    private String qrCodeLink;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // An absent key yields an empty string; if there are no arguments at all, the link
            // stays null.
            qrCodeLink = arguments.getString(QRCode, "");
        }
        Console.log.d(TAG,qrCodeLink);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.xueba_shop_buy_qrcode;
    }

    @Override
    protected void initView(View rootView) {

        mShopBuyQrcodeView = rootView.findViewById(R.id.shop_buy_qrcode_img);
        mShopBuyBackImgBtn = rootView.findViewById(R.id.shop_buy_back_imgBtn);
        mShopBuyBackImgBtn.setOnClickListener(this);

        if (getActivity() != null) {
            ImageLoaderUtil.loadImageView(getActivity(),
                    "https://cdn.example/petSchool/cocosstudio/new_common/cha.png",
                    mShopBuyBackImgBtn);
        }

        // Logo decoding and QR encoding run off the main thread, and the image view is touched
        // only back on the UI thread.
        ThreadTool.getLightExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Activity activity = ShopBuyFragment.this.getActivity();
                // The fragment may already be detached when the job runs; in that case nothing is
                // built or drawn.
                if (activity == null) {
                    return;
                }
                Bitmap logoBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.qrcode_logo);

                // The side length is 162dp converted to pixels for this display, so the code
                // appears the same physical size at any screen density.
                final Bitmap bitmap = ZXingUtils.createQRCodeWithLogo(
                        qrCodeLink,
                        ScreenUtil.dp2px(activity, 162.0F),
                        logoBitmap);

                SystemUtils.runInUiThreadSafely(new Runnable() {
                    @Override
                    public void run() {
                        mShopBuyQrcodeView.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    @Override
    public String getDidpVersion() {
        return "15";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Speech is stopped only if it is still playing, so leaving the page silences any prompt.
        if (DuerSdkManager.getDuerSdk().isTtsPlaying()) {
            DuerSdkManager.getDuerSdk().stopTts();
        }

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        System.gc();
    }

    @Override
    public void onClick(View v) {
        // A second tap inside the debounce window is ignored, so finish is not called twice.
        if (SystemUtils.isFastDoubleClick()) {
            return;
        }

        if (v.getId() == R.id.shop_buy_back_imgBtn) {
            finish();
        }
    }
}
