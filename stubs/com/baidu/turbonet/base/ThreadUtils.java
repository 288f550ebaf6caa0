// Stand-in for the turbonet base library's ThreadUtils.
package com.baidu.turbonet.base;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the turbonet base library's ThreadUtils: runs work on the main (UI) thread.
 */
public class ThreadUtils {

    private static final Handler sUiHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs at once when called on the UI thread, else posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sUiHandler.post(runnable);
        }
    }
}
