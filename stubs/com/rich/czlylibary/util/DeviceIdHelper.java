// Stand-in for the Migu music SDK (the part the repo lacks).
package com.rich.czlylibary.util;

import android.content.Context;
import android.provider.Settings;

/**
 * Stand-in for the Migu music SDK (the part the repo lacks): the device id is the Android id.
 */
public class DeviceIdHelper {

    public String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }
}
