/*
 * Static helpers that read the device model and the app's version code, and read or write the
 * system screen brightness setting.
 */
package com.baidu.voicesearch.core.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import com.baidu.voicesearch.utils.Console;

/**
 * 设备信息：型号、应用版本号、屏幕亮度。
 */
public class DeviceUtil {

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * 应用的 versionCode（文本）；取不到时为空串。
     */
    public static String getVersionCode(Context context) {
        try {
            // Flag 0 asks for no extra package data; any failure gives the empty string.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return String.valueOf(info.versionCode);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 系统屏幕亮度（0..255）。
     */
    public static int getScreenBrightness(Context context) {
        try {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            // If the setting cannot be read, full brightness 255 is assumed.
            return 255;
        }
    }

    public static void saveBrightness(Context context, int brightness) {
        try {
            // Manual mode is set first; in automatic mode the system keeps changing brightness and
            // the written value would not hold. Writing system settings needs WRITE_SETTINGS, and
            // the value is written as given without clamping.
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
        } catch (Exception e) {
            // A failure is only logged; the caller is not told.
            Console.log.e("DeviceUtil", "saveBrightness: " + e.getMessage());
        }
    }
}
