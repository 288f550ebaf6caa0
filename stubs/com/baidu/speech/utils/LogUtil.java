// Stand-in for the speech SDK: its log helper, writing to android.util.Log.
package com.baidu.speech.utils;

import android.util.Log;

public class LogUtil {

    public static void d(String tag, String... messages) {
        Log.d(tag, join(messages));
    }

    public static void i(String tag, String... messages) {
        Log.i(tag, join(messages));
    }

    public static void w(String tag, String... messages) {
        Log.w(tag, join(messages));
    }

    public static void e(String tag, String... messages) {
        Log.e(tag, join(messages));
    }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }

    private static String join(String... messages) {
        StringBuilder builder = new StringBuilder();
        if (messages != null) {
            for (String message : messages) {
                builder.append(message);
            }
        }
        return builder.toString();
    }
}
