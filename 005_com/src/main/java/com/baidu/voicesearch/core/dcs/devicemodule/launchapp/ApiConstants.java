/*
 * Holds the app-launch namespace, plus the LaunchApp event name and TryLaunchApp directive name
 * that LaunchAppModule uses for its capability header and payload key.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.launchapp;

import java.io.Serializable;

public class ApiConstants implements Serializable {

    public final static String NAMESPACE = "ai.dueros.device_interface.app";

    // Event Name
    public static final class Events {
        public final static String LAUNCHAPP = "LaunchApp";
    }

    // Directive Name
    public static final class Directives {
        public final static String TRYLAUNCHAPP = "TryLaunchApp";
    }
}
