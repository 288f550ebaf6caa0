/*
 * Names used by AlarmModule: the namespace it registers under, the event name of its client
 * context, and the two directive names in its payload map keys.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.alarm;

import java.io.Serializable;

public class ApiConstants implements Serializable {
    public static final String NAMESPACE = "ai.dueros.device_interface.extensions.alert_nlu";

    public static final class Events {
        public static final String ALARM = "alarm";
    }

    public static final class Directives {
        public static final String SETALERT = "SetAlert";
        public static final String MANAGEALERT = "ManageAlert";
    }
}
