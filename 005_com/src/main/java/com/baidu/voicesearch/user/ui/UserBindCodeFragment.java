/*
 * Shows a QR code once a login URL request succeeds, drawing it off the main thread and setting it
 * on the UI thread. The request starts in onViewCreated with the "dialog" type. The URL only
 * decides whether the code is drawn: the QR content itself is the fixed link, with the app's
 * ic_dumi mipmap as its logo at 162 dp.
 */
package com.baidu.voicesearch.user.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.core.user.account.LoginInfoListener;
import com.baidu.voicesearch.core.user.bean.LoginInfoBean;
import com.baidu.voicesearch.core.utils.HttpPoolExecutor;
import com.baidu.voicesearch.qrscan.ZXingUtils;
import com.baidu.voicesearch.user.UserResourceIds;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.utils.SystemUtils;

public class UserBindCodeFragment extends DuerBaseFragment {
    private ImageView qrCodeView;
    private View loadingView;
    
    @Override
    protected int getLayoutId() {
        return UserResourceIds.layout.user_bind_code_fragment;
    }

    @Override
    protected void initView(View rootView) {
        qrCodeView = rootView.findViewById(UserResourceIds.id.iv_user_bind);
        loadingView = rootView.findViewById(UserResourceIds.id.ll_loading_root);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AccountManager.getInstance().getLoginUrl("dialog", new LoginInfoListener() {
            @Override
            public void onSuccess(String info, Object object) {
                LoginInfoBean infoBean = AccountManager.parseLoginInfoBean(info);
                // Results are shown only while the fragment is visible to the user; a visible
                // fragment with an empty URL gets an error toast instead.
                if (getUserVisibleHint() && !TextUtils.isEmpty(infoBean.url)) {
                    loadingView.setVisibility(View.GONE);
                    // The context is captured on the main thread before the background task reads
                    // resources from it.
                    final Context context = getContext();
                    HttpPoolExecutor.newSourceExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),
                                    context.getResources().getIdentifier("ic_dumi", "mipmap", context.getPackageName()));
                            final Bitmap qrBitmap = ZXingUtils.createQRCodeWithLogo("http://weixin.qq.com/r/EXAMPLE_ACCOUNT_ID",
                                    ScreenUtil.dp2px(context, 162.0F), bmp);
                            // The bitmap is built on the executor thread but set on the ImageView
                            // from the UI thread.
                            SystemUtils.runInUiThreadSafely(new Runnable() {
                                @Override
                                public void run() {
                                    qrCodeView.setImageBitmap(qrBitmap);
                                }
                            });
                        }
                    });

                } else if (getUserVisibleHint()) {
                    SystemUtils.showToast(getContext(), Integer.valueOf(UserResourceIds.string.user_get_login_url_error));
                }
            }

            @Override
            public void onFailed(String error) {
                // Failure toasts are shown whether or not the fragment is visible.
                SystemUtils.showToast(getContext(), "获取二维码失败");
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
