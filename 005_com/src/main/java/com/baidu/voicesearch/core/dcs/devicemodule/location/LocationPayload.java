/*
 * Carries one position for client context: longitude, latitude and a coordinate system label. All
 * three are public and set by the only constructor; there is no no-argument constructor.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.location;

import com.baidu.duer.dcs.util.message.Payload;

import java.io.Serializable;

public class LocationPayload extends Payload implements Serializable{

    public double longitude;

    public double latitude;

    public String geoCoordinateSystem;

    public LocationPayload(double longitude, double latitude, String geoCoordinateSystem) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.geoCoordinateSystem = geoCoordinateSystem;
    }
}
