/*
 * Forwards named trace sections to TraceCompat, but only while LOG_ENABLED is true; each
 * beginSection must be matched by endSection on the same thread.
 */
package com.baidu.voicesearch.efunbox.utils;

import android.os.Build;
import androidx.core.os.TraceCompat;

/**
 * 系统Atrace log包装类
 */

public class AtraceLog {
    private static boolean LOG_ENABLED = false;

    /**
     * 初始化
     */
    public static void init(boolean debug) {
        if (Build.VERSION.SDK_INT < 18) {
            LOG_ENABLED = false;
        } else {
            LOG_ENABLED = false;
        }

    }

    public static void beginSection(String string) {
        if (LOG_ENABLED) {
            TraceCompat.beginSection(string);
        }
    }

    public static void endSection() {
        if (LOG_ENABLED) {
            TraceCompat.endSection();
        }
    }

}
