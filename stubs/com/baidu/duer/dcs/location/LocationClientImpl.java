// Stand-in for the DCS SDK: the location client; takes the last known position from LocationManager.
package com.baidu.duer.dcs.location;

import android.content.Context;
import android.location.LocationManager;

import com.baidu.duer.dcs.framework.location.Location;
import com.baidu.duer.dcs.util.util.LogUtil;

public class LocationClientImpl implements Location.LocationHandler {
    private static final String TAG = "LocationClientImpl";
    private static final LocationClientImpl INSTANCE = new LocationClientImpl();

    private double longitude;
    private double latitude;

    public static LocationClientImpl getInstance() {
        return INSTANCE;
    }

    public void requestLocation(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        try {
            for (String provider : manager.getProviders(true)) {
                android.location.Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    longitude = location.getLongitude();
                    latitude = location.getLatitude();
                    return;
                }
            }
        } catch (SecurityException e) {
            LogUtil.e(TAG, "no location permission", e);
        }
    }

    public void release() {
        longitude = 0;
        latitude = 0;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }
}
