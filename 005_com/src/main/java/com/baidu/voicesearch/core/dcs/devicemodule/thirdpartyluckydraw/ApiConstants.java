/*
 * Names the lucky-draw namespace and its one directive and one event. Both of these use the same
 * string, "LuckyDraw".
 */
package com.baidu.voicesearch.core.dcs.devicemodule.thirdpartyluckydraw;

import java.io.Serializable;

public class ApiConstants implements Serializable {

    public static final class Directives {
        public static final String LUCKYDRAW = "LuckyDraw";
    }

    public static final class Events {
        public static final String LUCKYDRAW = "LuckyDraw";
    }

    public static final String NAMESPACE = "ai.dueros.device_interface.thirdparty.watch.luckyDraw";
}
