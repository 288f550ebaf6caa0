// Stand-in for the DCS SDK: where the device is, for the location client context.
package com.baidu.duer.dcs.framework.location;

public class Location {

    public interface LocationHandler {
        double getLongitude();

        double getLatitude();
    }
}
