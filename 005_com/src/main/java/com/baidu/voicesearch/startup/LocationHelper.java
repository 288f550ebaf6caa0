/*
 * Thin wrapper over the SDK location client: requestLocation does nothing for a null context or
 * while the monkey test tool drives the device, and release simply delegates.
 */
package com.baidu.voicesearch.startup;

import android.app.ActivityManager;
import android.content.Context;

import com.baidu.duer.dcs.location.LocationClientImpl;

public class LocationHelper {

    public static void requestLocation(Context context) {
        if (context == null) {
            return;
        }
        if (ActivityManager.isUserAMonkey()) {
            return;
        }
        LocationClientImpl.getInstance().requestLocation(context);
    }

    public static void release() {
        LocationClientImpl.getInstance().release();
    }
}
