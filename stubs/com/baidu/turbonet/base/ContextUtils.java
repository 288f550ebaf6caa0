// Stand-in for the turbonet base library's ContextUtils.
package com.baidu.turbonet.base;

import android.content.Context;

/**
 * Stand-in for the turbonet base library's ContextUtils: holds the application context. Before
 * initApplicationContext runs it answers the running application.
 */
public class ContextUtils {

    private static Context sApplicationContext;

    public static void initApplicationContext(Context context) {
        sApplicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        if (sApplicationContext == null) {
            try {
                Object application = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                sApplicationContext = (Context) application;
            } catch (Exception e) {
                Log.e("ContextUtils", "no running application", e);
            }
        }
        return sApplicationContext;
    }
}
