/*
 * Exposes build-time values through static getters: client credentials, the device vendor, version
 * name and code, and screen-shape and feature switches. Every value is a compile-time constant
 * except two. The device vendor can be replaced by a JVM system property, read on each call. The
 * default didp version is the only mutable field; it starts at "1" and changes only through its
 * setter.
 */
package com.baidu.voicesearch.utils;

/**
 * 构建配置：产品线 client id/secret、设备厂商、屏幕形态与版本开关。
 * 这些值由构建决定；didp 版本可由云端手表配置覆盖。
 */
public class BuildConfigUtils {

    private static final String CLIENT_ID = "voicesearch_watch";
    private static final String CLIENT_SECRET = "voicesearch_watch_secret";
    /**
     * 设备厂商：xiaotiancaiwatch、HW、ZY、XIAOXUN、READBOY、KIDO、TCD 或 other。
     * 默认 other；构建可由系统属性 voicesearch.device 指定厂商。
     */
    private static final String DEVICE = "other";
    /**
     * getDevice reads this system property on every call, so a value set later takes effect at
     * once; when the property is unset the built-in "other" is returned.
     */
    private static final String DEVICE_PROPERTY = "voicesearch.device";
    private static final String VERSION_NAME = "1.0.0";
    private static final String VERSION_CODE = "100";
    private static final boolean DEBUG = false;
    private static final boolean LIGHT_VERSION = false;
    private static final boolean SQUARE = true;
    private static final boolean DRIP_SCREEN = false;
    private static final boolean PLAY_AUDIO_ONLY = false;
    private static final boolean AUTO_RECORD_ENABLE = false;
    private static final boolean XTC_CHARGE_ENABLE = false;

    /**
     * Holds "1" until setDefaultDidpVerion replaces it; whatever is passed, null included, is
     * returned as given by getDefaultDidpVersion.
     */
    private static String defaultDidpVersion = "1";

    public static String getClientId() {
        return CLIENT_ID;
    }

    public static String getClientSecret() {
        return CLIENT_SECRET;
    }

    public static String getDevice() {
        return System.getProperty(DEVICE_PROPERTY, DEVICE);
    }

    public static String getVersionName() {
        return VERSION_NAME;
    }

    public static String getVersionCode() {
        return VERSION_CODE;
    }

    public static String getDefaultDidpVersion() {
        return defaultDidpVersion;
    }

    public static void setDefaultDidpVerion(String didpVersion) {
        defaultDidpVersion = didpVersion;
    }

    public static boolean isDebug() {
        return DEBUG;
    }

    public static boolean isLightVersion() {
        return LIGHT_VERSION;
    }

    public static boolean isSquare() {
        return SQUARE;
    }

    public static boolean isDripScreen() {
        return DRIP_SCREEN;
    }

    public static boolean isPlayAudioOnly() {
        return PLAY_AUDIO_ONLY;
    }

    public static boolean isAutoRecordEnable() {
        return AUTO_RECORD_ENABLE;
    }

    public static boolean isXtcChargeEnable() {
        return XTC_CHARGE_ENABLE;
    }
}
