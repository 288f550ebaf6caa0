package com.baidu.voicesearch.core.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.baidu.voicesearch.core.R;

/**
 * The one progress dialog of the app: a spinner with a message, shown over the current screen.
 */
public class LoadingDialog {

    private static Dialog sDialog;

    public static void show(Context context, String message) {
        stop();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_progress);
        dialog.setCancelable(false);
        TextView messageView = dialog.findViewById(R.id.tv_message);
        messageView.setText(message);
        dialog.show();
        sDialog = dialog;
    }

    public static void stop() {
        if (sDialog != null) {
            try {
                if (sDialog.isShowing()) {
                    sDialog.dismiss();
                }
            } catch (IllegalArgumentException ignored) {
                // The window of the dialog's activity is already gone.
            }
            sDialog = null;
        }
    }
}
