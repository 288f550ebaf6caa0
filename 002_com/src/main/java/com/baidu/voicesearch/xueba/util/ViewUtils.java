package com.baidu.voicesearch.xueba.util;

import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;

public class ViewUtils {

    /**
     * Lets a shown dialog fill the screen, with no frame or dimmed margin around its content.
     */
    public static void makeDialogFullScreen(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }
}
