// Stand-in for the DCS SDK: the device id (made once, then kept in the SDK's preferences).
package com.baidu.duer.dcs.util.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class StandbyDeviceIdUtil {
    private static final String PREFERENCES = "dcs_device";
    private static final String KEY_DEVICE_ID = "standby_device_id";

    public static synchronized String getStandbyDeviceId() {
        SharedPreferences preferences = SystemServiceManager.getAppContext()
                .getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String deviceId = preferences.getString(KEY_DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }

    /**
     * The stand-in reads no telephony identity: the IMEI is empty.
     */
    public static String getImei(Context context) {
        return "";
    }
}
