// Stand-in for Connect SDK.
package com.connectsdk.core;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Connect SDK: runs work on the main (UI) thread.
 */
public final class Util {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Util() {
    }

    public static void runOnUI(Runnable runnable) {
        MAIN.post(runnable);
    }
}
