package com.baidu.voicesearch.startup;

import android.app.ActivityManager;
import android.content.Context;

import com.baidu.duer.dcs.location.LocationClientImpl;

public class LocationHelper {

    public static void requestLocation2(Context context) {
        if (context == null) {
            return;
        }
        if (ActivityManager.isUserAMonkey()) {
            return;
        }
        LocationClientImpl.getInstance().requestLocation(context);
    }

    public static void release2() {
        LocationClientImpl.getInstance().release();
    }
}
