// Stand-in for the Migu music SDK (the part the repo lacks).
package com.rich.czlylibary.util;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Stand-in for the Migu music SDK (the part the repo lacks): the SDK version and the device's
 * Wi-Fi MAC address for the request headers.
 */
public class DeviceInfo {

    /** The version CzlyInit.setLogLevel logs as MiguVersionName. */
    private static final String SDK_VERSION = "2.1.9";

    public static String getVersion() {
        return SDK_VERSION;
    }

    /** The MAC of wlan0 as aa:bb:cc:dd:ee:ff, or "" when there is none. */
    public static String getMac() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName())) {
                    continue;
                }
                byte[] address = networkInterface.getHardwareAddress();
                if (address == null) {
                    return "";
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : address) {
                    if (builder.length() > 0) {
                        builder.append(':');
                    }
                    builder.append(String.format("%02x", b));
                }
                return builder.toString();
            }
        } catch (Exception e) {
            DebugLog.log("getMac: " + e);
        }
        return "";
    }
}
