/*
 * Holds the device control namespace and its event and directive names, which DeviceControlModule
 * joins into its capability header and its payload lookup keys; every value is a compile-time
 * string constant.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.devicecontrol;

import java.io.Serializable;

public class ApiConstants implements Serializable {

    public final static String NAMESPACE = "ai.dueros.device_interface.extensions.device_control";

    // Event Name
    public static final class Events {
        public final static String DEVICECONTROL = "DeviceControl";
    }

    // Directive Name
    public static final class Directives {
        public final static String ADJUSTBRIGHTNESS = "AdjustBrightness";
        public final static String SETBRIGHTNESS = "SetBrightness";
    }
}
