/*
 * Process-wide wakeup fields kept in static variables, with reset restoring their defaults.
 */
package com.baidu.duer.dcs.link.puffer.wakeup;

public class WakeUpState
{
    public static int mode = 0;
    public static int sourceId = -1;
    public static String text = "";
    public static long timestamp = -1;
    public static float volume = 1.0f;

    /**
     * Resets every field except text, which keeps its last value.
     */
    public static void reset()
    {
        mode = 0;
        sourceId = -1;
        timestamp = -1;
        volume = 1.0f;
    }
}
