/*
 * String constants whose values equal their numeric event codes, 71000 through 71011; only 71008,
 * 71009 and 71010 have a matching parameter label, and all three labels hold the same text.
 */
package com.baidu.voicesearch.discovery;

public class MtjDiscoveryEvent {
    public static final String EVENT_PRAMS_71008 = "点击内容";
    public static final String DISCOVERY_EVENT_71008 = "71008";
    public static final String DISCOVERY_EVENT_71009 = "71009";
    public static final String EVENT_PRAMS_71009 = "点击内容";
    public static final String DISCOVERY_EVENT_71010 = "71010";
    public static final String EVENT_PRAMS_71010 = "点击内容";
    public static final String DISCOVERY_EVENT_71011 = "71011";
    public static final String DISCOVERY_EVENT_71000 = "71000";
    public static final String DISCOVERY_EVENT_71001 = "71001";
    public static final String DISCOVERY_EVENT_71002 = "71002";
    public static final String DISCOVERY_EVENT_71003 = "71003";
    public static final String DISCOVERY_EVENT_71004 = "71004";
    public static final String DISCOVERY_EVENT_71005 = "71005";
    public static final String DISCOVERY_EVENT_71006 = "71006";

    /**
     * Follows the same pattern as the codes above: the constant's value is its own number.
     */
    public static final String DISCOVERY_EVENT_71007 = "71007";

    public MtjDiscoveryEvent() {
    }
}
