/*
 * Shows a single QR-code dialog at a time, held in a static field. Either show method dismisses
 * any dialog still showing, then, only for an Activity that is not finishing, creates, shows and
 * fills a new one. The QR bitmap is generated on a background executor and posted back to the
 * image view. stop dismisses the current dialog and clears the field.
 */
package com.baidu.voicesearch.efunbox.efunplayer.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.voicesearch.common.ui.widget.AutoLoadImageView;
import com.baidu.voicesearch.efunbox.R;
import com.baidu.voicesearch.qrscan.ZXingUtils;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.utils.ThreadTool;

public class QrCodeDialog extends Dialog {

    private AutoLoadImageView mQrView;
    private TextView mDesc;
    /**
     * The one dialog that show and stop manage; it stays set after a plain dismiss until stop
     * clears it.
     */
    private static volatile QrCodeDialog sDialog;

    private QrCodeDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.qrpay_dlg_layout);
        // The views are looked up here, and onCreate runs during the first show, so the setters
        // only find them after show.
        mQrView = findViewById(R.id.img_qrscan);
        mDesc = findViewById(R.id.tv_qr_desc);
    }


    public static void show(Context context, String desc, String qrcode) {
        if (null != sDialog) {
            if (sDialog.isShowing()) {
                sDialog.dismiss();
            }
        }
        // A dialog needs an Activity window; for any other context, or a finishing Activity,
        // nothing new is shown.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            sDialog = new QrCodeDialog(context);
            sDialog.setCancelable(true);
            sDialog.setCanceledOnTouchOutside(true);
            // show must come before the setters because it triggers onCreate, which assigns
            // mQrView and mDesc.
            sDialog.show();
            sDialog.setQrTxt(qrcode);
            sDialog.setQrDesc(desc);
        }
    }

    public static QrCodeDialog show(Context context, String qrcode) {
        if (null != sDialog) {
            if (sDialog.isShowing()) {
                sDialog.dismiss();
            }
        }
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            sDialog = new QrCodeDialog(context);
            sDialog.setCancelable(true);
            sDialog.setCanceledOnTouchOutside(true);
            sDialog.show();
            sDialog.setQrTxt(qrcode);
        }

        // The field is returned as it stands after the steps above.
        return sDialog;
    }

    private void setQrTxt(String qrcode) {
        // The QR bitmap, 110 dp square, is built off the calling thread.
        ThreadTool.getLightExecutor().execute(() -> {
            Bitmap bitmap = ZXingUtils.createQRCode(qrcode,
                    ScreenUtil.dp2px(getContext(), 110));
            // Posting to the image view moves the result back to the UI thread before it is set.
            mQrView.post(() -> {
                        mQrView.setImage(bitmap);
                    }
            );
        });
    }

    public void setQrDesc(String desc) {
        // mDesc is null until onCreate has run, so a call before show changes nothing.
        if (null != mDesc) {
            mDesc.setText(desc);
        }
    }

    public static void stop() {
        if (null != sDialog) {
            if (sDialog.isShowing()) {
                sDialog.dismiss();
            }
            sDialog = null;
        }
    }

}
