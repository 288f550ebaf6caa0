/*
 * Names for the authentication module: its namespace, its context event name, and directive names;
 * AuthenticationModule uses RequireLogin, while LoginSucceeded is not referenced there.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.authentication;

import java.io.Serializable;

public class ApiConstants implements Serializable {
    public static final String NAMESPACE = "ai.dueros.device_interface.authentication";

    public static final class Events {
        public static final String AUTHENTICATION = "Authentication";
    }

    public static final class Directives {
        public static final String REQUIRELOGIN = "RequireLogin";
        public static final String LOGINSUCCEEDED = "LoginSucceeded";

    }
}
