/*
 * Shows a QR code for a fixed link with the app's ic_dumi mipmap as its centre logo, sized to 162
 * dp. The code is generated on a background executor as soon as initView runs, then set on the
 * image view from the UI thread. Resources and context are captured on the main thread first, so
 * the background task uses no fragment methods.
 */
package com.baidu.voicesearch.user.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.utils.HttpPoolExecutor;
import com.baidu.voicesearch.qrscan.ZXingUtils;
import com.baidu.voicesearch.user.UserResourceIds;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.utils.SystemUtils;

public class UserConnectUsFragment extends DuerBaseFragment {
    @Override
    protected int getLayoutId() {
        return UserResourceIds.layout.user_connect_us_fragment;
    }

    @Override
    protected void initView(View rootView) {
        final ImageView imageView = (ImageView) rootView.findViewById(UserResourceIds.id.id_iv_ConnectUsImage);
        final Resources resources = getResources();
        final Context context = getContext();
        HttpPoolExecutor.newSourceExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bmp = BitmapFactory.decodeResource(resources,
                        resources.getIdentifier("ic_dumi", "mipmap", context.getPackageName()));
                final Bitmap qrBitmap = ZXingUtils.createQRCodeWithLogo("http://weixin.qq.com/r/EXAMPLE_ACCOUNT_ID",
                        ScreenUtil.dp2px(context, 162.0F), bmp);
                SystemUtils.runInUiThreadSafely(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(qrBitmap);
                    }
                });
            }
        });
    }

    @Override
    public String getDidpVersion() {
        return BuildConfigUtils.getDefaultDidpVersion();
    }

    @Override
    protected boolean needChangeSkin() {
        return true;
    }
}
