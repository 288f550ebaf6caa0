/*
 * Holds shared search state, client and analytics ids, and three checks that read stored
 * preferences about grade choice and VIP status.
 */
package com.baidu.voicesearch.xueba;

public class XueBaConstant {

    /**
     * 作文搜索的Query
     */
    public static String originQuery;
    /**
     * 当前位置
     */
    public static int currentPosition;
    //学霸客户端版本号
    public static final int VERION_CODE = 1002;

    //外链埋点协议id
    public static final String MTJ_PLUGIN_VERSION_FIRST_USE = "73301";
    public static final String MTJ_PLUGIN_VERSION_USE_DAILY = "73302";
    //外链埋点协议id
    public static final String EVENT_73300 = "73300";
    //外链埋点--->引导语
    public static final String EVENT_73300_ARG = "引导语";
}
