// Stand-in for the DCS SDK: holds the application context for the SDK and the host.
package com.baidu.duer.dcs.util.util;

import android.annotation.SuppressLint;
import android.content.Context;

public class SystemServiceManager {
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    public static void setAppContext(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    /**
     * Before anyone has set it, the context of the running application is taken.
     */
    public static Context getAppContext() {
        if (appContext == null) {
            try {
                Object application = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (application instanceof Context) {
                    appContext = (Context) application;
                }
            } catch (ReflectiveOperationException e) {
                LogUtil.e("SystemServiceManager", "no application context", e);
            }
        }
        return appContext;
    }
}
