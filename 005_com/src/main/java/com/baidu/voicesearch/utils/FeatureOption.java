/*
 * Holds feature switches as public static final boolean constants, which the compiler inlines into
 * the code that reads them, so changing one needs those callers rebuilt.
 */
package com.baidu.voicesearch.utils;

/**
 * 功能开关。
 */
public class FeatureOption {
    public static final boolean IS_ASSISTANT_VIEW_ENABLE = false;
    public static final boolean IS_AUTO_RECORD_ENABLE = true;
    public static final boolean IS_BACK_PRESS_HANDLE = true;
    public static final boolean IS_BLUETOOTH_ENABLE = true;
    public static final boolean IS_EN_2_CH = true;
    public static final boolean IS_HANDINPUT_ENABLE = true;
    public static final boolean IS_HW_LIGHT_ENABLE = false;
    public static final boolean IS_MUSIC_NOTIFICATION_ENABLE = true;
    public static final boolean IS_TOAST_DENSITY_ENABLE = true;
    public static final boolean IS_TRAFFIC_MONITOR_ENABLE = false;
}
