package com.baidu.voicesearch.efunbox.utils;

import android.util.Log;

/**
 * Debug log of the efunbox part, under one tag.
 */
public class EfunboxLog {

    private static final String TAG = "Efunbox";

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void logError(String where, Throwable throwable) {
        Log.e(TAG, where, throwable);
    }
}
