/*
 * Reads the debug switches and debug properties. Each is* method reads one boolean preference
 * through getSpProp, with false as the default; isDebugSandBox and isTingyunSandbox read the same
 * key. The two string values come from Android system properties through reflection, and the
 * monkey check asks ActivityManager.
 */
package com.baidu.voicesearch.core.utils;

import android.app.ActivityManager;

import com.baidu.voicesearch.utils.SharePreferenceUtil;

/**
 * 调试开关：开关存在 SharedPreferences 的 DEBUG_KEY_* 键里（关于页的调试入口写入，
 * 用户中心首次打开时复位），调试属性从系统属性读取。
 */
public class DebugUtils {

    public static final String DEBUG_KEY_DEBUG = "DEBUG_KEY_DEBUG";
    public static final String DEBUG_KEY_TRDSKILL = "DEBUG_KEY_TRDSKILL";
    public static final String DEBUG_KEY_SANDBOX = "DEBUG_KEY_SANDBOX";
    public static final String DEBUG_KEY_AUTODEBUG = "DEBUG_KEY_AUTODEBUG";
    public static final String DEBUG_KEY_LOCALCONFIG = "DEBUG_KEY_LOCALCONFIG";
    public static final String DEBUG_KEY_LOCALPLUGIN = "DEBUG_KEY_LOCALPLUGIN";
    public static final String DEBUG_KEY_CONFIGPREVIEW = "DEBUG_KEY_CONFIGPREVIEW";

    /**
     * Names of the system properties that getDebugProp and getAccesstokenDebugProp read.
     */
    private static final String PROP_DEBUG = "persist.voicesearch.debug";
    private static final String PROP_ACCESS_TOKEN = "persist.voicesearch.accesstoken";

    public static boolean getSpProp(String key) {
        // The result is cast to boolean and unboxed, so the stored value must be a Boolean or this
        // call throws.
        return (boolean) SharePreferenceUtil.get(key, false);
    }

    public static boolean isDebugMode() {
        return getSpProp(DEBUG_KEY_DEBUG);
    }

    public static boolean isTrdSkill() {
        return getSpProp(DEBUG_KEY_TRDSKILL);
    }

    public static boolean isDebugSandBox() {
        return getSpProp(DEBUG_KEY_SANDBOX);
    }

    public static boolean isTingyunSandbox() {
        return getSpProp(DEBUG_KEY_SANDBOX);
    }

    public static boolean isAutoOpenDebug() {
        return getSpProp(DEBUG_KEY_AUTODEBUG);
    }

    public static boolean isLocalConfig() {
        return getSpProp(DEBUG_KEY_LOCALCONFIG);
    }

    public static boolean isLocalPlugin() {
        return getSpProp(DEBUG_KEY_LOCALPLUGIN);
    }

    public static boolean isPreviewConfig() {
        return getSpProp(DEBUG_KEY_CONFIGPREVIEW);
    }

    public static boolean isForMonkeyTest() {
        // True while the device is driven by the monkey UI exerciser.
        return ActivityManager.isUserAMonkey();
    }

    /**
     * 调试属性：逗号分隔的显示项，配合更多服务的 propShow 使用。
     */
    public static String getDebugProp() {
        return getSystemProp(PROP_DEBUG);
    }

    public static String getAccesstokenDebugProp() {
        return getSystemProp(PROP_ACCESS_TOKEN);
    }

    private static String getSystemProp(String key) {
        try {
            // android.os.SystemProperties is not in the public SDK, so its static get(String) is
            // looked up and invoked by reflection.
            Class<?> cls = Class.forName("android.os.SystemProperties");
            return (String) cls.getDeclaredMethod("get", String.class).invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
