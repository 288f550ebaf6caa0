// Stand-in for the DCS SDK: its log helper, writing to android.util.Log.
package com.baidu.duer.dcs.util.util;

import android.util.Log;

public class LogUtil {
    private static boolean opened = true;

    public static boolean isOpened() {
        return opened;
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }

    public static void dc(String tag, String message) {
        d(tag, message);
    }

    public static void dcf(String tag, String message) {
        d(tag, message);
    }

    public static void ic(String message) {
        i("DCS", message);
    }

    public static void ic(String tag, String message) {
        i(tag, message);
    }

    public static void wc(String tag, String message) {
        w(tag, message);
    }

    public static void ec(String tag, String message) {
        e(tag, message);
    }

    public static void ec(String tag, String message, Throwable throwable) {
        e(tag, message, throwable);
    }

    public static void ecf(String tag, Throwable throwable) {
        Log.e(tag, "", throwable);
    }
}
