/*
 * Names the promoted-pay namespace, its one purchase directive and its one event name. The module
 * joins these into payload lookup keys.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.thirdpartypromotedpay;

import java.io.Serializable;

public class ApiConstants implements Serializable {

    public static final String NAMESPACE = "ai.dueros.device_interface.thirdparty.watch.promotedPay";

    public static final class Directives {
        public static final String BUY_XIAODU_WATCH_VIP = "BuyXiaoduWatchVip";
    }

    public static final class Events {
        public static final String PROMOTED_PAY = "promotedPay";
    }

}
