// Stand-in for the Migu music SDK (the part the repo lacks).
package com.rich.czlylibary.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Stand-in for the Migu music SDK (the part the repo lacks): network and SIM facts for the
 * request headers, read from the application that AppContext holds. Each is "" when unknown or
 * not permitted.
 */
public class TelephonyInfo {

    /** "WIFI", "MOBILE" or "". */
    public static String getNetMode() {
        Context context = AppContext.get();
        if (context == null) {
            return "";
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    public static String getImei() {
        TelephonyManager manager = telephonyManager();
        if (manager == null) {
            return "";
        }
        try {
            String imei = manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The SIM operator (MCC+MNC). */
    public static String getSim() {
        TelephonyManager manager = telephonyManager();
        if (manager == null) {
            return "";
        }
        String operator = manager.getSimOperator();
        return operator == null ? "" : operator;
    }

    private static TelephonyManager telephonyManager() {
        Context context = AppContext.get();
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
