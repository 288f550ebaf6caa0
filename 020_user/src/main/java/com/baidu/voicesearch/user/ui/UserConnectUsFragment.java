/*
 * Shows a QR code, combined with the app logo, that encodes a fixed official-account link.
 * Decoding the logo and rendering the QR code run on a light background executor, and the finished
 * bitmap is passed back to the UI thread for the image view.
 */
package com.baidu.voicesearch.user.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.qrscan.ZXingUtils;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.utils.ThreadTool;
import com.baidu.voicesearch.user.R;

public class UserConnectUsFragment extends DuerBaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.user_connect_us_fragment;
    }

    @Override
    protected boolean needChangeSkin() {
        return true;
    }

    @Override
    protected void initView(View rootView) {
        final ImageView imageView = (ImageView) rootView.findViewById(R.id.id_iv_ConnectUsImage);
        // The context is captured on the main thread before the background task starts, because
        // that task reads resources from it.
        final Context context = getContext();
        ThreadTool.getLightExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String publicWechat = "http://wechat.example/r/official-account";
                // The logo is looked up by name, as the ic_dumi mipmap in this app's package,
                // rather than through a generated R id.
                Bitmap logo = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("ic_dumi", "mipmap", context.getPackageName()));
                // 162 dp converted to pixels becomes the width of the QR bitmap passed to
                // ZXingUtils.
                int width = ScreenUtil.dp2px(context, 162);
                final Bitmap qrcode = ZXingUtils.createQRCodeWithLogo(publicWechat, width, logo);
                // Only the view update is posted to the UI thread; the decoding and QR rendering
                // stay on the executor.
                SystemUtils.runInUiThreadSafely(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(qrcode);
                    }
                });
            }
        });
    }

    @Override
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }
}
