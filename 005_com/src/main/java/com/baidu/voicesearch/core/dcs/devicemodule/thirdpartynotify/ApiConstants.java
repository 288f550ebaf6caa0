/*
 * Names the notify namespace, the directive names it may carry and its one event name. The
 * lucky-draw name here is "Luckydraw", which differs in case from the other module's "LuckyDraw",
 * so the two strings are not equal.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.thirdpartynotify;

import java.io.Serializable;

public class ApiConstants implements Serializable {

    public static final class Directives {
        public static final String ACTIVITY = "Activity";
        public static final String LUCKYDRAW = "Luckydraw";
        public static final String ENGLISH_MESSAGE = "English.InsiderRcMessage";
    }

    public static final class Events {
        public static final String NOTIFY = "notify";
    }

    public static final String NAMESPACE = "ai.dueros.device_interface.thirdparty.watch.notify";
}
