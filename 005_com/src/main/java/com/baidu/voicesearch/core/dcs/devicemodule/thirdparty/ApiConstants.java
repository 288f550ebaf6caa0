/*
 * Names the third-party watch namespace, one event name and two directive names that
 * ThirdPartyModule uses for its context header and payload registrations.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.thirdparty;

import java.io.Serializable;

public class ApiConstants implements Serializable {

    public static final String NAMESPACE = "ai.dueros.device_interface.thirdparty.watch";

    public static final class Events {
        public static final String LEARNENGLISH = "LearnEnglish";
    }

    public static final class Directives {
        public static final String CUSTOMRESULT = "CustomResult";
        public static final String HIDENEXTASRRESULT = "HideNextAsrResult";
    }
}
