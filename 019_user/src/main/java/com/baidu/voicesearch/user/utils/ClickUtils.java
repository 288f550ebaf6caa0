/*
 * Reports whether this call is the count-th click within 3000 ms of a window's first click, using
 * static counter and start time shared by every caller.
 */
package com.baidu.voicesearch.user.utils;

public class ClickUtils {
    private static long firstClickTime = -1L;
    private static int timesNow = 0;
    private static final long INTERVAL = 3000;

    /**
     * 在指定间隔inteval 中是否已经超过点击的次数
     * @param count   点击的次数
     */
    public static boolean isFastClickSomeTimes(int count) {
        long time = System.currentTimeMillis();
        long dif = time - firstClickTime;
        // A late click, or the initial -1 start, opens a new window; with count 3, clicks at 0,
        // 1000 and 2000 ms return false, false, true.
        if (dif > INTERVAL) {
            timesNow = 1;
            firstClickTime = time;
            return false;
        }
        timesNow++;
        if (timesNow >= count) {
            timesNow = 0;
            firstClickTime = -1;
            return true;
        } else {
            return false;
        }
    }

}
