// Stand-in for the Migu music SDK (the part the repo lacks).
package com.rich.czlylibary.util;

import android.util.Log;

/**
 * Stand-in for the Migu music SDK (the part the repo lacks): debug log, written only while
 * enabled (CzlyInit.setLogLevel("2")).
 */
public class DebugLog {

    private static final String TAG = "MiguSdk";
    private static volatile boolean sEnabled;

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void log(String message) {
        if (sEnabled) {
            Log.d(TAG, message);
        }
    }
}
