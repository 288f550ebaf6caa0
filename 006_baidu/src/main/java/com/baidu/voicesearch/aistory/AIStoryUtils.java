/*
 * Holds process-wide story state and link templates. sIsVip is written when VIP status arrives and
 * read by showTimes. RENDER_LIST_URL takes a scene string and two ints. CREATE_URL and TIMES_URL
 * each take one int for hasDuModule.
 */
package com.baidu.voicesearch.aistory;

public class AIStoryUtils {
    public static boolean sIsVip;
    public static boolean sNeedFreshMine;

    public static final String LINK_PREFIX = "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/characterStory/";
    public static final String OPEN_VIP_SOURCE = "ai_diystory";

    //列表
    public static final String RENDER_LIST_URL = LINK_PREFIX
            + "list?scene=%s&page=%d&size=%d";

    //帮豆豆写故事-创建
    public static final String CREATE_URL = LINK_PREFIX
            + "create/v2?hasDuModule=%d";

    //帮豆豆写故事-剩余次数校验
    public static final String TIMES_URL = LINK_PREFIX
            + "check/v2?hasDuModule=%d";

}
