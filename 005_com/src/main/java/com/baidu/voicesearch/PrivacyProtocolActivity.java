/*
 * Shows a screen whose QR code, with a logo in its centre, encodes a fixed privacy-policy page.
 * The bitmap is built on a background thread and then set on the UI thread.
 */
package com.baidu.voicesearch;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.baidu.voicesearch.core.activity.BaseActivity;
import com.baidu.voicesearch.qrscan.ZXingUtils;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.utils.ThreadTool;

public class PrivacyProtocolActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_protocol);
        final ImageView qrView = (ImageView) findViewById(R.id.iv_qr);
        // Decoding the logo and building a 162 dp QR bitmap both run on the light executor,
        // keeping that work off the UI thread.
        ThreadTool.getLightExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.qrcode_logo);
                final Bitmap qrBitmap = ZXingUtils.createQRCodeWithLogo("https://privacy.example/privacylaw/child.html", ScreenUtil.dp2px(PrivacyProtocolActivity.this, 162.0F), logo);

                // ImageView changes must happen on the UI thread, so only the finished bitmap is
                // handed back there.
                SystemUtils.runInUiThreadSafely(new Runnable() {
                    @Override
                    public void run() {
                        qrView.setImageBitmap(qrBitmap);
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
