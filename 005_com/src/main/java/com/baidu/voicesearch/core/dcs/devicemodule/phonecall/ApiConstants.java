/*
 * Holds the telephone namespace, the PhoneCall event and two call directive names.
 * PhoneCallApiConstants repeats this namespace and derives matching directive names from class
 * names.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.phonecall;

import java.io.Serializable;

public class ApiConstants implements Serializable {

    public final static String NAMESPACE = "ai.dueros.device_interface.extensions.telephone";

    // Event Name
    public static final class Events {
        public final static String PHONECALL = "PhoneCall";
    }

    // Directive Name
    public static final class Directives {
        public final static String PHONECALLBYNUMBER = "PhonecallByNumber";
        public final static String PHONECALLBYNAME = "PhonecallByName";
    }
}
