/*
 * Reports connectivity from the active NetworkInfo, which each public method fetches fresh through
 * getActiveNetworkInfo. A null context, a missing service or any exception there reads as no
 * network.
 */
package com.baidu.voicesearch.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态：是否联网、是否 Wi-Fi、网络类型（WIFI、2G、3G、4G）。
 */
public class NetWorkUtil {

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A connected network of any other type, such as mobile data, returns false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * @return "WIFI"、"2G"、"3G"、"4G"，没有网络时为空串
     */
    public static String getAPNType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // An active network that is not yet connected returns the empty string, the same as no
        // network.
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Any non-Wi-Fi network is classed by subtype. The five listed subtypes are "2G" and LTE
        // is "4G"; every other subtype, unknown ones included, reports "3G".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            default:
                return "3G";
        }
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager == null ? null : manager.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }
}
