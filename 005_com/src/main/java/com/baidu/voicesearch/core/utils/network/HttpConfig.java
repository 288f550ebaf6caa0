/*
 * Keeps the base address in one static field, set when the class loads and changed through
 * setBaseUrl. Null or empty input falls back to the default, and one trailing slash is removed.
 */
package com.baidu.voicesearch.core.utils.network;

import android.os.Build;
import android.text.TextUtils;

import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.utils.network.NetworkConstants;

/**
 * 服务端地址的唯一设置：开放接口与微信接口都在这个地址下。默认是代码使用的服务端，
 * 可由系统属性 voicesearch.base_url 或 setBaseUrl 改到别处（如测试用的本地服务）。
 */
public class HttpConfig {

    public static final String DEFAULT_BASE_URL = "https://openapi-iot.voice.example";

    private static String baseUrl = initialBaseUrl();

    private static String initialBaseUrl() {
        // System.getProperty reads a Java system property of this process, not an Android system
        // property.
        String configured = System.getProperty("voicesearch.base_url");
        return TextUtils.isEmpty(configured) ? DEFAULT_BASE_URL : trimEnd(configured);
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * 改变服务端地址，并重算 NetworkConstants 里的全部地址。
     */
    public static void setBaseUrl(String url) {
        baseUrl = TextUtils.isEmpty(url) ? DEFAULT_BASE_URL : trimEnd(url);
        // Must come after the assignment: refresh recomputes the derived addresses from the new
        // base, so calling it first would keep the old ones.
        NetworkConstants.refresh();
    }

    public static String getUserAgent() {
        // Example: version name 1.2 on Android 9 with model X and device Y gives "VoiceSearch/1.2
        // (Android 9; X; Y)".
        return "VoiceSearch/" + BuildConfigUtils.getVersionName() + " (Android " + Build.VERSION.RELEASE + "; "
                + Build.MODEL + "; " + BuildConfigUtils.getDevice() + ")";
    }

    private static String trimEnd(String url) {
        // Removes only one trailing slash: "a//" becomes "a/".
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
