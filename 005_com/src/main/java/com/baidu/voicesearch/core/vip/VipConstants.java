/*
 * Holds the strings VipManager uses to open the two purchase pages and to recognize a purchase
 * link. These are two dueros link prefixes, plus the tab query key and the two values isVipPayUrl
 * accepts for it.
 */
package com.baidu.voicesearch.core.vip;

/**
 * Function：VIP的常量
 *
 */
public class VipConstants {
    /**
     * url跳转串的alias字段常量
     */
    // 普通vip
    public static final String LINKCLIK_OPEN_VIP_URL = "dueros://cc33b657-eacb-2b9e-4f7c-e2fe002b1327/buyXiaoduWatchVip";

    public static final String LINKCLIK_OPEN_MUTURAL_VIP_URL = "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/buyXiaoduWatchMuturalVip";

    /**
     * URL中，"tab"参数的key字段
     */
    public static final String URL_PARAMETER_KEY_VIP_PAY = "tab";

    /**
     * URL中，"tab"参数值的常量
     **/
    public static final String URL_PARAMETER_VALUE_VIP_PAY = "xiaodu_watch_vip";
    public static final String URL_PARAMETER_VALUE_MUTURAL_VIP_PAY = "xiaodu_watch_mutural_vip";
}
