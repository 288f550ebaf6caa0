/*
 * Shows a QR code that a phone scans to bind to this device. When the view is created it asks
 * AccountManager for a login URL on the dialog channel and parses the reply. If the page is still
 * visible and the URL is non-empty, it draws the code with a logo on a background executor and
 * sets it on the UI thread. A failed request, or an empty URL on a visible page, ends in a toast.
 */
package com.baidu.voicesearch.user.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.qrscan.ZXingUtils;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.core.user.account.LoginInfoListener;
import com.baidu.voicesearch.core.user.bean.LoginInfoBean;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.utils.ThreadTool;
import com.baidu.voicesearch.user.R;

/**
 * 手机扫码绑定设备页
 */
public class UserBindCodeFragment extends DuerBaseFragment {

    private ImageView userBindIv;
    /**
     * Channel value sent with every login-URL request from this page.
     */
    private static final String QR_BIND_CHANNEL = "dialog";
    private View loadingRootView;

    @Override
    protected int getLayoutId() {
        return R.layout.user_bind_code_fragment;
    }

    @Override
    protected void initView(View contentView) {
        userBindIv = (ImageView) contentView.findViewById(R.id.iv_user_bind);
        loadingRootView = contentView.findViewById(R.id.ll_loading_root);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 请求登录二维码地址
        AccountManager.getInstance().getLoginUrl(QR_BIND_CHANNEL, new LoginInfoListener() {
            @Override
            public void onSuccess(String loginInfoStr, Object ex) {
                final LoginInfoBean mLoginInfoBean = AccountManager.parseLoginInfoBean(loginInfoStr);
                // getUserVisibleHint keeps the code from being drawn once the user has left the
                // page by the time the asynchronous reply arrives. An empty URL falls through to
                // the error toast.
                if (getUserVisibleHint() && !TextUtils.isEmpty(mLoginInfoBean.url)) {
                    // 绘制二维码
                    loadingRootView.setVisibility(View.GONE);
                    ThreadTool.getLightExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Rechecked on the worker thread because the fragment can be detached
                            // between posting the task and running it, and getResources and
                            // getContext need it attached.
                            if (isAdded() && getContext() != null) {
                                Bitmap logo = BitmapFactory.decodeResource(UserBindCodeFragment.this.getResources(), getResources().getIdentifier
                                        ("ic_dumi", "mipmap", getContext().getPackageName()));
                                // The size is 162 dp converted by ScreenUtil.dp2px, and the logo
                                // is looked up by the name ic_dumi in mipmap resources.
                                final Bitmap qrCodeWithLogo = ZXingUtils.createQRCodeWithLogo(mLoginInfoBean.url, ScreenUtil.dp2px(getContext(), 162), logo);
                                SystemUtils.runInUiThreadSafely(new Runnable() {
                                    @Override
                                    public void run() {
                                        userBindIv.setImageBitmap(qrCodeWithLogo);
                                    }
                                });
                            }
                        }
                    });
                } else {
                    if (getUserVisibleHint()) {
                        SystemUtils.showToast(getContext(), R.string.user_get_login_url_error);
                    }
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                // Shown whether or not the page is still visible, unlike the success path.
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
