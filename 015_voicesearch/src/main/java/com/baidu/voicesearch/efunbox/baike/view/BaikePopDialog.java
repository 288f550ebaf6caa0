/*
 * Shows a cancelable AlertDialog wrapping the given view, stretches its window to full screen and
 * tints it a translucent black, then returns the already-shown dialog.
 */
package com.baidu.voicesearch.efunbox.baike.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import androidx.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.voicesearch.efunbox.baike.BaikeLog;

public class BaikePopDialog {

    public static AlertDialog showPopDlg(@NonNull Activity context, View showView) {
        // showView must not be null, because its hashCode is logged.
        BaikeLog.d("BaikePopDialog show showView=" + showView.hashCode());

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setView(showView);
        AlertDialog dlg = builder.create();
        dlg.show();
        // The window is sized after show(), so this full-screen layout replaces the size applied
        // when the dialog is shown.
        dlg.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#4D000000")));
        return dlg;
    }

}
