/*
 * Keeps one shared dialog with an open button and a close button. showDlg either creates and shows
 * it, or updates the image, close visibility and callback of the one already showing. Each button
 * calls the callback and then dismisses, and dismiss clears the callback so it fires at most once.
 * stop dismisses the dialog and drops the shared reference so the next show creates a new one.
 */
package com.baidu.voicesearch.efunbox.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import android.view.View;

import com.baidu.voicesearch.efunbox.R;

public class BaikeCommonDialog extends Dialog {
    /**
     * The single dialog shared by the static methods; volatile so a reference written on one
     * thread is seen on others.
     */
    private static volatile BaikeCommonDialog sDialog;
    private CallBack mCallBack;

    public interface CallBack {
        void onConfirm();
        void onBack();
    }

    private View mOpen;
    private View mClose;

    /**
     * Private: instances come only from showDlg and showDlgWithAnimation.
     */
    private BaikeCommonDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The buttons exist only after onCreate, which Dialog runs on the first show, so setImg
        // and setCloseVisible must not run before show.
        setContentView(R.layout.baike_openvip_dialog);
        mOpen = findViewById(R.id.baike_vip_open);
        mClose = findViewById(R.id.baike_vip_close);
        initCallBack();
    }

    private void initCallBack() {
        // The callback runs before dismiss because dismiss sets mCallBack to null.
        mOpen.setOnClickListener(v -> {
            if (mCallBack != null) {
                mCallBack.onConfirm();
            }
            dismiss();
        });
        mClose.setOnClickListener(v -> {
            if (mCallBack != null) {
                mCallBack.onBack();
            }
            dismiss();
        });
    }

    public static boolean isDlgShowing() {
        return sDialog != null && sDialog.isShowing();
    }

    @Override
    public void dismiss() {
        // Clearing the callback on every dismiss, from a button or from stop, stops a stale
        // callback from firing later.
        mCallBack = null;
        super.dismiss();
    }

    public static void showDlg(@NonNull Context context, @DrawableRes int okImgId, boolean hasCloseBtn, CallBack callBack) {
        // Only a live Activity context shows anything; otherwise the call does nothing and the
        // callback is never invoked.
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                if (sDialog != null && sDialog.isShowing()) {
                    sDialog.setCloseVisible(hasCloseBtn);
                    sDialog.setImg(okImgId);
                    sDialog.mCallBack = callBack;
                } else {
                    sDialog = new BaikeCommonDialog(context);
                    sDialog.setCancelable(false);
                    sDialog.setCanceledOnTouchOutside(false);

                    // show comes first because it triggers onCreate, which finds the views the
                    // next two calls use.
                    sDialog.show();
                    sDialog.setCloseVisible(hasCloseBtn);
                    sDialog.setImg(okImgId);
                    sDialog.mCallBack = callBack;
                }
            }
        }
    }

    /**
     * Sets no callback, so both buttons only dismiss; if a dialog is already showing, the call
     * changes nothing.
     */
    public static void showDlgWithAnimation(@NonNull Context context, @DrawableRes int okImgId, boolean hasCloseBtn, boolean canceledOnTouchOutside, @StyleRes int windowAnimations) {
        if (context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                if (sDialog != null && sDialog.isShowing()) {

                } else {
                    sDialog = new BaikeCommonDialog(context);

                    // The animation style is applied to the window before show so the entry
                    // animation uses it.
                    sDialog.getWindow().setWindowAnimations(windowAnimations);

                    sDialog.setCancelable(canceledOnTouchOutside);
                    sDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

                    sDialog.show();
                    sDialog.setCloseVisible(hasCloseBtn);
                    sDialog.setImg(okImgId);
                }
            }
        }
    }

    private void setImg(@DrawableRes int okImgId) {
        mOpen.setBackgroundResource(okImgId);
    }

    private void setCloseVisible(boolean hasCloseBtn) {
        mClose.setVisibility(hasCloseBtn ? View.VISIBLE : View.GONE);
    }

    /**
     * Throwables are swallowed so cleanup never crashes the caller, and the reference is cleared
     * in every case.
     */
    public static void stop() {
        try {
            if (sDialog != null) {
                sDialog.mCallBack = null;
                if (sDialog.isShowing()) {
                    sDialog.dismiss();
                }
            }
        } catch (Throwable e) {
        }
        sDialog = null;
    }

}
