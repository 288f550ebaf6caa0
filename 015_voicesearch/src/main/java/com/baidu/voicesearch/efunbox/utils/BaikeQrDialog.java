/*
 * Shows one full-screen dialog with a QR code for a given link. showDlg creates and shows it,
 * stores the link and calls updateQrView. updateQrView builds the bitmap on a background executor
 * and hands it back to the UI thread, which hides the loading view and shows the code. Back, a tap
 * on the image or loading view, or stop dismisses it.
 */
package com.baidu.voicesearch.efunbox.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.baidu.voicesearch.efunbox.R;
import com.baidu.voicesearch.qrscan.ZXingUtils;
import com.baidu.voicesearch.utils.ScreenUtil;
import com.baidu.voicesearch.utils.SystemUtils;
import com.baidu.voicesearch.utils.ThreadTool;

public class BaikeQrDialog extends AlertDialog implements View.OnClickListener {
    /**
     * The single shared dialog; showDlg does nothing while it is showing, and stop clears it.
     */
    private static volatile BaikeQrDialog sDialog;

    private ImageView mImg;
    private View mLoading;
    /**
     * Set by showDlg after show and read only by the background task in updateQrView.
     */
    private String QR_LINK;

    private BaikeQrDialog(Context context) {
        super(context, R.style.BaikeFullWindowDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baike_qr_dialog);
        mImg = (ImageView) findViewById(R.id.iv_qr);
        mLoading = findViewById(R.id.ll_loading_root);

        mImg.setOnClickListener(this);
        mLoading.setOnClickListener(this);
        int width = -1;
        int heigh = -1;
        // -1 is MATCH_PARENT for width and height. The code goes through sDialog, which showDlg
        // assigns before show runs this method.
        sDialog.getWindow().setLayout(width, heigh);
    }

    public static boolean isDlgShowing() {
        return sDialog != null && sDialog.isShowing();
    }

    public static void showDlg(@NonNull Context context, @NonNull String qrUrl) {
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing() && !((Activity)context).isDestroyed()) {
                // If a QR dialog is already showing, the new link is ignored.
                if (sDialog != null && sDialog.isShowing()) {

                } else {
                    sDialog = new BaikeQrDialog(context);
                    sDialog.setCancelable(true);
                    sDialog.setCanceledOnTouchOutside(true);
                    // Back dismisses the dialog and consumes the key so the activity does not get
                    // it.
                    sDialog.setOnKeyListener((dialog, keyCode, event) -> {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            sDialog.dismiss();
                            return true;
                        }
                        return false;
                    });

                    sDialog.show();
                    // The link is stored after show, so the views created in onCreate already
                    // exist when updateQrView posts its result.
                    sDialog.QR_LINK  = qrUrl;
                    sDialog.updateQrView();
                }
            }
        }
    }

    protected void updateQrView() {
        ThreadTool.getLightExecutor()
                .execute(() -> {
                    // The logo drawable is looked up by name in the app's package at runtime.
                    int qrcodeResInt = getContext().getResources().getIdentifier("qrcode_logo", "drawable", getContext().getPackageName());
                    Bitmap qrcode_logo = BitmapFactory.decodeResource(getContext().getResources(), qrcodeResInt);
                    // Builds a square code 130dp wide, converted to pixels, off the UI thread
                    // because encoding and drawing the bitmap takes time.
                    Bitmap qrBitmap = ZXingUtils.createQRCodeWithLogo(
                            QR_LINK, ScreenUtil.dp2px(getContext(), 130f), qrcode_logo, true);

                    // View changes must happen on the UI thread, so the finished bitmap is posted
                    // back there.
                    SystemUtils.runInUiThreadSafely(new Runnable() {
                        @Override
                        public void run() {
                            mLoading.setVisibility(View.GONE);
                            mImg.setImageBitmap(qrBitmap);
                        }
                    });
                });
    }

    /**
     * Dismisses the dialog if it is showing, swallows any error and always clears the reference.
     */
    public static void stop() {
        try {
            if (sDialog != null) {
                if (sDialog.isShowing()) {
                    sDialog.dismiss();
                }
            }
        } catch (Throwable e) {
        }
        sDialog = null;
    }

    /**
     * Both the image and the loading view use this, so any tap closes the dialog.
     */
    @Override
    public void onClick(View view) {
        dismiss();
    }
}
