/*
 * Shows one modal dialog at a time with an image, a message and a clickable region, and reports
 * the user's choice through a CallBack. showDlg dismisses any dialog still showing, builds a new
 * one only for an Activity that is not finishing, shows it, then fills in text, image and
 * callback; stop dismisses it and clears the shared static reference.
 */
package com.baidu.voicesearch.efunbox.baike.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.voicesearch.efunbox.R;

public class CommonCodeDialog extends Dialog {
    private CallBack mCallBack;
    private ImageView mImgView;
    private TextView mDesc;
    private View mClickReg;
    /**
     * Shared by showDlg and stop; holds the most recently created dialog.
     */
    private static volatile CommonCodeDialog sDialog;
    private CommonCodeDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baike_common_dialog);

        mImgView = findViewById(R.id.iv_icon);
        mDesc = findViewById(R.id.tv_message);
        mClickReg = findViewById(R.id.ll_clickregin);
        initCallBack();
    }
    /**
     * Handlers are wired only when all three views exist in the layout.
     */
    private void initCallBack(){
        if(mImgView == null || mDesc == null || mClickReg == null)
            return;
        mClickReg.setOnClickListener(v -> {
              // A click arriving before showDlg assigns the callback does nothing, and the dialog
              // stays open.
              if(mCallBack != null){
                  dismiss();
                  mCallBack.onConfirm();
              }
        });
        setOnKeyListener((dialog, keyCode, event) -> {
            if(keyCode == KeyEvent.KEYCODE_BACK){
                dismiss();
                if(mCallBack != null){
                    mCallBack.onBack();
                }
            }
            // Returning false leaves the key to default handling; because the dialog is not
            // cancelable, the explicit dismiss is what closes it.
            return false;
        });
    }

    public static void showDlg(@NonNull Context context, String desc, @DrawableRes int img, @NonNull CallBack callBack){
        if(sDialog != null && sDialog.isShowing()){
            sDialog.dismiss();
        }
        if(!(context instanceof Activity) || ((Activity)context).isFinishing()){
            return;
        }

        sDialog = new CommonCodeDialog(context);
        sDialog.setCancelable(false);
        sDialog.setCanceledOnTouchOutside(false);
        // show must run first because the views are looked up in onCreate, which show triggers;
        // setImg before it would hit a null mImgView.
        sDialog.show();
        sDialog.setTitle(desc);
        sDialog.setImg(img);
        sDialog.mCallBack = callBack;
    }

    /**
     * Called with a String, this overload wins over Dialog.setTitle(CharSequence), so it sets the
     * message view, not the window title.
     */
    private void setTitle(String desc){
        if(mDesc != null){
            mDesc.setText(desc);
        }
    }

    public void setImg(@DrawableRes int imgId){
        mImgView.setImageResource(imgId);
    }

    public static void stop() {
        if (sDialog != null && sDialog.isShowing()) {
            sDialog.dismiss();
        }
        sDialog = null;
    }

    public interface CallBack{
        void onBack();
        void onConfirm();
    }
}
