/*
 * Shows at most one confirmation dialog at a time, tracked in the static sDialog field. show
 * dismisses any dialog still on screen, builds a new one with a message and OK and cancel buttons,
 * and shows it only over an Activity that is not finishing. The OK button runs the caller's
 * listener and then release. The cancel button, a back press and a touch outside also end in
 * release, which dismisses the dialog and clears the field.
 */
package com.baidu.voicesearch.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SkinDialog extends Dialog implements DialogInterface.OnCancelListener {
    /**
     * Holds the current dialog between show and release; volatile, so a write from one thread is
     * visible to others reading it.
     */
    private static volatile SkinDialog sDialog;
    public interface OnPositiveButton {
        void onClick();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        release();
    }

    public static void show(Context context, CharSequence msg, final OnPositiveButton listener) {
        if (sDialog != null && sDialog.isShowing()) {
            sDialog.dismiss();
        }
        // A non-Activity context returns here without building a dialog, and any dialog dismissed
        // above stays referenced by sDialog until release runs.
        if (!(context instanceof Activity)) {
            return;
        }
        sDialog = new SkinDialog(context, msg, listener);
        sDialog.setCanceledOnTouchOutside(true);
        sDialog.setCancelable(true);
        if (sDialog != null && !sDialog.isShowing()) {
            if (!((Activity) context).isFinishing()) {
                sDialog.show();
            }

        }
    }

    /**
     * Safe to call when nothing is showing: it only dismisses a visible dialog, and always nulls
     * the field so the next show starts fresh.
     */
    public static void release() {
        if (sDialog != null && sDialog.isShowing()) {
            sDialog.dismiss();
        }
        sDialog = null;
    }

    private SkinDialog(Context context, CharSequence msg, final OnPositiveButton listener) {
        super(context, R.style.UserCustomProgressDialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View mView = inflater.inflate(R.layout.user_skin_dialog_layout, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Routes back presses and outside touches through onCancel, so those dismissals also clear
        // sDialog.
        setOnCancelListener(this);
        TextView mMessageView = mView.findViewById(R.id.user_skin_ok);
        mMessageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick();
                }
                // Runs after the listener, so if the listener calls show again, the new dialog it
                // opens is dismissed here at once.
                SkinDialog.release();
            }
        });
        mMessageView = mView.findViewById(R.id.user_skin_cancel);
        mMessageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SkinDialog.release();
            }
        });
        mMessageView = mView.findViewById(R.id.user_skin_message);
        mMessageView.setText(msg);

        setContentView(mView, layoutParams);
    }
}
