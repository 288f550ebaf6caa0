/*
 * Names the watch pay namespace, its two render directives for payment and authorization, and its
 * one event name. The module matches directive header names against these strings exactly.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.watchpay;

import java.io.Serializable;

public class ApiConstants implements Serializable {

    public static final String NAMESPACE = "ai.dueros.device_interface.screen_extended_card.watch_pay";

    public static final class Directives {
        public static final String RENDERWATCHPAY = "RenderWatchPay";
        public static final String RENDERWATCHAUTH = "RenderWatchAuth";
    }

    public static final class Events {
        public static final String WATCHAUTHPAY = "WatchAuthPay";
    }

}
