package com.baidu.voicesearch.efunbox.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.baidu.voicesearch.efunbox.R;

/**
 * The note that the player needs Wi-Fi. Only one is kept at a time: showing it again replaces the
 * previous one.
 */
public class NoWifiDialog extends Dialog {

    private static NoWifiDialog sDialog;

    private NoWifiDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.efunbox_nowifi_dialog);
    }

    public static void show(Activity activity) {
        stop();
        // Nothing is shown unless the activity can still host a dialog.
        if (activity != null && !activity.isFinishing()) {
            sDialog = new NoWifiDialog(activity);
            sDialog.setCancelable(true);
            sDialog.show();
        }
    }

    public static void stop() {
        if (sDialog != null) {
            if (sDialog.isShowing()) {
                sDialog.dismiss();
            }
            sDialog = null;
        }
    }
}
