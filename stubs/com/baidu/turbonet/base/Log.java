// Stand-in for the turbonet base library's Log.
package com.baidu.turbonet.base;

/**
 * Stand-in for the turbonet base library's Log: writes through android.util.Log.
 */
public class Log {

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        android.util.Log.e(tag, message, throwable);
    }
}
