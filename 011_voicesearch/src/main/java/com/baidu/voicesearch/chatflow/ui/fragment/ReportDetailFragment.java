/*
 * Shows a report detail page with a QR code. The report text comes from the fragment arguments,
 * and the QR content is a URL fetched through ReportDetailHttp. On success the loading view is
 * hidden, and the QR bitmap with a logo is generated on a light background executor. The finished
 * bitmap is then posted back to the image view's UI thread. A failed request only shows a toast.
 */
package com.baidu.voicesearch.chatflow.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.voicesearch.chatflow.R;
import com.baidu.voicesearch.chatflow.http.ReportDetailHttp;
import com.baidu.voicesearch.core.fragment.DuerBaseFragment;
import com.baidu.voicesearch.qrscan.ZXingUtils;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.utils.ThreadTool;

public class ReportDetailFragment extends DuerBaseFragment {

    public static final String REPORT_CONTENT = "reportContent";

    private View loadingRoot;
    private TextView reportContentTv;
    private ImageView reportQrIv;

    @Override
    public void initView(View rootView) {
        // Looks up the three views this fragment updates; onViewCreated and the QR callback both
        // rely on these fields.
        loadingRoot = rootView.findViewById(R.id.ll_loading_root);
        reportContentTv = rootView.findViewById(R.id.tv_report_content);
        reportQrIv = rootView.findViewById(R.id.iv_report_qr);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            String reportContent = getArguments().getString(REPORT_CONTENT, "");
            // An empty report text hides the text view; with no arguments at all, its visibility
            // is left as the layout sets it.
            if (TextUtils.isEmpty(reportContent)) {
                reportContentTv.setVisibility(View.GONE);
            } else {
                reportContentTv.setVisibility(View.VISIBLE);
                reportContentTv.setText(reportContent);
            }
        }
        ReportDetailHttp.getInstance().getWechatQrcodeUrl(new ReportDetailHttp.WechatQrListener() {
            @Override
            public void onSuccess(final String url, String codeUrl) {
                loadingRoot.setVisibility(View.GONE);
                ThreadTool.getLightExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have been detached by the time this runs, so it stops
                        // here before touching resources or the context.
                        if (!isAdded() || getContext() == null) {
                            return;
                        }
                        // The logo drawable is looked up by the name "qrcode_logo" at run time
                        // rather than through R.
                        int qrcodeResInt = getResources().getIdentifier("qrcode_logo", "drawable", getContext().getPackageName());
                        final Bitmap logo = BitmapFactory.decodeResource(getResources(), qrcodeResInt);
                        // The QR code is requested at 162 dp, converted to pixels for the current
                        // screen.
                        final Bitmap bitmap = ZXingUtils.createQRCodeWithLogo(url,
                                ScreenUtil.dp2px(getContext(), 162), logo);
                        // The bitmap is built off the main thread, so post hands it to the view's
                        // UI thread before it is set.
                        reportQrIv.post(new Runnable() {
                            @Override
                            public void run() {
                                reportQrIv.setImageBitmap(bitmap);
                            }
                        });
                    }
                });
            }

            @Override
            public void onFail() {
                // Shows the message "failed to get QR code".
                SystemUtils.showToast(getContext(), "获取二维码失败");
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.chatflow_fragment_report_detail;
    }

    @Override
    public String getDidpVersion() {
        // This page supplies no version value.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
