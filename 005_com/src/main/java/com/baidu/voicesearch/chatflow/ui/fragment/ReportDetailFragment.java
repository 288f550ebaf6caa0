/*
 * Shows report text and a QR code requested from QrCodeManager. The text comes from the
 * "reportContent" argument and is hidden when empty. When the QR request succeeds, the loading
 * view is hidden, and a bitmap with a logo is built on an HttpPoolExecutor thread.
 * qrImageView.post then hands it back to the view's thread for display. On failure only a toast
 * appears.
 */
package com.baidu.voicesearch.chatflow.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.voicesearch.chatflow.ChatFlowStyleIds.DrawableIds;
import com.baidu.voicesearch.chatflow.ChatFlowStyleIds.IdIds;
import com.baidu.voicesearch.chatflow.ChatFlowStyleIds.LayoutIds;
import com.baidu.voicesearch.chatflow.manager.QrCodeManager;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.core.utils.HttpPoolExecutor;
import com.baidu.voicesearch.qrscan.ZXingUtils;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.utils.SystemUtils;

public class ReportDetailFragment extends DuerBaseFragment {

    private TextView contentView;
    private ImageView qrImageView;
    private View loadingView;

    /**
     * Only binds views; all content is filled in onViewCreated.
     */
    @Override
    public void initView(View root) {
        loadingView = root.findViewById(IdIds.ll_loading_root);
        contentView = root.findViewById(IdIds.tv_report_content);
        qrImageView = root.findViewById(IdIds.iv_report_qr);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no arguments, contentView keeps the visibility from the layout.
        if (getArguments() != null) {
            String reportContent = getArguments().getString("reportContent", "");
            if (TextUtils.isEmpty(reportContent)) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(reportContent);
            }
        }
        QrCodeManager.getInstance().requestQrCode(new QrCodeManager.QrCodeCallback() {
            @Override
            public void onSuccess(final String content, String title) {
                loadingView.setVisibility(View.GONE);
                HttpPoolExecutor.newSourceExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The task can run after the fragment is detached, and getResources and
                        // getContext below need it attached.
                        if (!isAdded() || getContext() == null) {
                            return;
                        }
                        Bitmap logo = BitmapFactory.decodeResource(getResources(),
                                DrawableIds.chatflow_qrcode_logo);
                        // The code is 162 dp square, converted to pixels for this screen.
                        final Bitmap bitmap = ZXingUtils.createQRCodeWithLogo(content,
                                ScreenUtil.dp2px(getContext(), 162f), logo);
                        // The bitmap is built off the main thread, so setting it on the ImageView
                        // is posted back to the view's thread.
                        qrImageView.post(new Runnable() {
                            @Override
                            public void run() {
                                qrImageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailure() {
                // Only a toast; the loading view stays visible.
                SystemUtils.showToast(getContext(), "获取二维码失败");
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.chatflow_fragment_report_detail;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getDidpVersion() {
        return null;
    }
}
