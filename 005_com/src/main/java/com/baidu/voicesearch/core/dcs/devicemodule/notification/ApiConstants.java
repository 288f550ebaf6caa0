/*
 * Holds the notifications namespace and the SetIndicator name, which NotificationDeviceModule uses
 * in both its capability header and its payload key.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.notification;

import java.io.Serializable;

public class ApiConstants implements Serializable{

    public final static String NAMESPACE = "ai.dueros.device_interface.notifications";

    // Event Name
    public static final class Events {
        public final static String SET_INDICATOR = "SetIndicator";
    }
}
