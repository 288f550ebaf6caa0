/*
 * Holds a shared static app status flag that starts as killed, and restarts the main activity in a
 * fresh task.
 */
package com.baidu.voicesearch.common.ui;

import android.content.Context;
import android.content.Intent;

public class StatusApp {

    public static final int APP_STATUS_KILLED = 0;

    public static final int APP_STATUS_NORMAL = 1;

    public static int APP_STATUS = APP_STATUS_KILLED;
    /**
     * 重新初始化应用
     */
    public static void reInitApp(Context appContext) {
        Intent intent = new Intent();
        intent.setClassName(appContext.getPackageName(), "com.baidu.voicesearch.NewMainActivity");
        // NEW_TASK allows starting from a non-activity context; CLEAR_TASK drops the existing back
        // stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        appContext.startActivity(intent);
    }
}
