/*
 * Gives one Handler bound to the main looper for posting work to the UI thread.
 */
package com.baidu.voicesearch.efunbox.utils;

import android.os.Handler;
import android.os.Looper;

public class BaikeUIUtils {
    /**
     * UI Handler
     */
    public static Handler handler = new Handler(Looper.getMainLooper());

}
