/*
 * Shows a QR code for the privacy page. The code, with a logo drawable looked up by name at its
 * centre, is built on a background executor at 162 dp converted to pixels. The UI thread then
 * hides the loading view and shows the bitmap.
 */
package com.baidu.voicesearch.operate.vip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.operate.R;
import com.baidu.voicesearch.qrscan.ZXingUtils;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.utils.ThreadTool;

public class VipPrivacyFragment extends DuerBaseFragment{
    private static final String QR_LINK ="https://app.example/law/child.html";

    @Override
    protected int getLayoutId() {
        return R.layout.vip_privacy_fragment;
    }

    @Override
    protected void initView(View view) {
        final View loadingRootLl= view.findViewById(R.id.ll_loading_root);
        final ImageView privacyVipImg=view.findViewById(R.id.iv_qr);
        // The application context is captured so the background task does not hold the view's
        // context; the two views are final so the UI-thread step can reach them.
        final Context appContext=view.getContext().getApplicationContext();
        ThreadTool.getLightExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Looks up the logo by resource name in the app's own package rather than through
                // R.
                int qrcodeResInt=appContext.getResources().getIdentifier("qrcode_logo","drawable",appContext.getPackageName());
                final Bitmap logo = BitmapFactory.decodeResource(appContext.getResources(), qrcodeResInt);
                final Bitmap bitmap= ZXingUtils.createQRCodeWithLogo(QR_LINK, ScreenUtil.dp2px(appContext,162.0f), logo);
                // View updates go back to the UI thread through this helper, since views must not
                // be touched from the executor thread.
                SystemUtils.runInUiThreadSafely(new Runnable() {
                    @Override
                    public void run() {
                        loadingRootLl.setVisibility(View.GONE);
                        privacyVipImg.setImageBitmap(bitmap);
                    }
                });
            }
        });

    }

    @Override
    public String getDidpVersion() {
        return null;
    }
}
