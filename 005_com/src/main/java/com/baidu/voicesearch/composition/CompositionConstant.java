/*
 * Holds fixed codes and labels for the composition plugin's usage events, its version and name,
 * and two static fields, originQuery and currentPosition, that any code can read and overwrite.
 */
package com.baidu.voicesearch.composition;

public class CompositionConstant {

    //插件统计最近一次使用时间
    public static final String MTJ_PLUGIN_VERSION_USE_DAILY = "72510";
    //插件统计首次使用时间
    public static final String MTJ_PLUGIN_VERSION_FIRST_USE = "72509";
    //当前插件版本
    public static final int VERION_CODE = 1000;
    //插件名称
    public static final String PLUGIN_NAME = "composition";

    /**
     * The constants ending in _ARG are argument labels for the event code with the same number.
     */
    public final static String EVENT_72500 = "72500";
    public final static String EVENT_72501 = "72501";
    public final static String EVENT_72501_ARG = "年级";
    public final static String EVENT_72502 = "72502";
    public final static String EVENT_72503 = "72503";
    public final static String EVENT_72503_ARG = "文体类型";
    public final static String EVENT_72504 = "72504";
    public final static String EVENT_72504_ARG = "分类名称";
    public final static String EVENT_72505 = "72505";
    public final static String EVENT_72505_ARG = "引导语";
    public final static String EVENT_72506 = "72506";
    public final static String EVENT_72507 = "72507";
    public final static String EVENT_72508_ARG = "筛选内容";
    public final static String EVENT_72508 = "72508";
    public final static String EVENT_72511 = "72511";
    public final static String EVENT_72512 = "72512";
    public final static String OPEN_VIP_SOURCE_COMPOSITION = "composition";
    public final static String COMPOSITION_DIDP_VERSION = "8";
    /**
     * Mutable and static, so one value is shared across the whole process.
     */
    public static String originQuery;
    public static int currentPosition;
}
