/*
 * Declares only string constants. Some are event ids of the form "Du" plus five digits. The rest
 * are Chinese labels used as argument keys, or as fixed values for those keys. Constants are
 * grouped by the hundreds block of their id, and where a key has a set of values, such as
 * CURRENT_TYPE or POP_TYPE, the value constants follow it. They are compile-time constants, so
 * they are inlined into callers, and a changed value takes effect only after those callers are
 * recompiled.
 */
package com.lorvara.mtj;

public class MtjEvent {

    /**
     * The label reads "clicked content". EVENT_60408_ARG holds the identical string, so both
     * constants name the same key.
     */
    public static final String MORE_SERVICE = "点击内容";
    public static final String AUDIO_LIST_CONTENT = "列表内容";
    public static final String SKILL_NAME = "技能名称";

    public static final String TEXT_CONTENT = "文字内容";
    /**
     * A key reading "current page". The four constants after it are its values, naming a
     * translation page, a chat page, a composition page and a dictionary page.
     */
    public static final String CURRENT_TYPE = "当前页面";
    public static final String CURRENT_TYPE_TRANSLATE = "翻译页";
    public static final String CURRENT_TYPE_XIAODU = "小度聊天页";
    public static final String CURRENT_TYPE_COMPOSITION = "作文页";
    public static final String CURRENT_TYPE_DICTIONARY = "字典页";

    /**
     * A key reading "bubble type", with values below for login, payment and authorization bubbles.
     */
    public static final String POP_TYPE = "气泡类型";
    public static final String POP_TYPE_LOGIN = "登陆";
    public static final String POP_TYPE_PAY = "付费";
    public static final String POP_TYPE_AUTH = "授权";

    /**
     * A key for the path of the handwriting-recognition bin file. Its three values name the files
     * directory on sdcard, the files directory under data and the cache directory on sdcard.
     */
    public static final String CURRENT_HW_BIN_PATH = "手写识字bin文件的路径";
    public static final String HW_BIN_FILE_PATH = "sdcard的files目录";
    public static final String HW_BIN_DATA_PATH = "data的files目录";
    public static final String HW_BIN_CACHE_PATH = "sdcard的cache目录";
    /**
     * A key reading "login status", with the values logged in and not logged in.
     */
    public static final String LOGIN_STATUS = "登录状态";
    public static final String LOGIN_STATUS_LOGIN = "已登录";
    public static final String LOGIN_STATUS_UNLOGIN = "未登录";

    /**
     * The digits of each id match its constant's suffix; for example, EVENT_60001 is "Du60001".
     * The 611xx block further down is the exception.
     */
    public static final String EVENT_60001 = "Du60001";

    public static final String EVENT_60002 = "Du60002";

    public static final String EVENT_60003 = "Du60003";
    /**
     * The 630xx and 631xx blocks sit here between 60003 and 60004, so ids are not declared in
     * numeric order. Search by value before adding an id to avoid a repeat.
     */
    public static final String EVENT_63001 = "Du63001";
    public static final String EVENT_63002 = "Du63002";
    public static final String EVENT_63003 = "Du63003";
    public static final String EVENT_63004 = "Du63004";
    /**
     * An argument key reading "redeemed prize type", for EVENT_63004.
     */
    public static final String EVENT_63004_ARG = "兑换奖品类型";
    public static final String EVENT_63005 = "Du63005";
    public static final String EVENT_63006 = "Du63006";
    /**
     * An argument key reading "redemption failure reason", for EVENT_63006.
     */
    public static final String EVENT_63006_ARG = "兑换失败原因";
    public static final String EVENT_63101 = "Du63101";
    public static final String EVENT_63102 = "Du63102";
    public static final String EVENT_63103 = "Du63103";
    public static final String EVENT_63104 = "Du63104";
    public static final String EVENT_63105 = "Du63105";
    public static final String EVENT_63106 = "Du63106";
    public static final String EVENT_60004 = "Du60004";
    public static final String EVENT_60005 = "Du60005";
    public static final String EVENT_60006 = "Du60006";

    public static final String EVENT_60007 = "Du60007";
    public static final String EVENT_60008 = "Du60008";
    public static final String EVENT_60009 = "Du60009";
    public static final String EVENT_60010 = "Du60010";
    public static final String EVENT_60011 = "Du60011";
    public static final String EVENT_60012 = "Du60012";
    public static final String EVENT_60013 = "Du60013";
    public static final String EVENT_60014 = "Du60014";

    public static final String EVENT_60015 = "Du60015";
    public static final String EVENT_60016 = "Du60016";
    public static final String EVENT_60017 = "Du60017";
    public static final String EVENT_60018 = "Du60018";
    public static final String EVENT_60019 = "Du60019";
    public static final String EVENT_60020 = "Du60020";

    public static final String EVENT_60100 = "Du60100";

    public static final String EVENT_60101 = "Du60101";
    /**
     * Keys for this block: "grade" here, then genre type, category name, guide phrase and filter
     * content for 60103, 60104, 60105 and 60108.
     */
    public static final String EVENT_60101_ARG = "年级";
    public static final String EVENT_60102 = "Du60102";
    public static final String EVENT_60103 = "Du60103";
    public static final String EVENT_60103_ARG = "文体类型";
    public static final String EVENT_60104 = "Du60104";
    public static final String EVENT_60104_ARG = "分类名称";
    public static final String EVENT_60105 = "Du60105";
    /**
     * The same string as EVENT_60603_ARG, so both events report the guide phrase under one key.
     */
    public static final String EVENT_60105_ARG = "引导语";
    public static final String EVENT_60106 = "Du60106";
    public static final String EVENT_60107 = "Du60107";
    public static final String EVENT_60108 = "Du60108";
    public static final String EVENT_60108_ARG = "筛选内容";

    public static final String EVENT_60200 = "Du60200";
    /**
     * A label reading "aggregated resource", declared next to EVENT_60200.
     */
    public static final String AGGREGATION_NAME = "聚合资源";

    public static final String EVENT_60300 = "Du60300";

    public static final String EVENT_60400 = "Du60400";
    public static final String EVENT_60401 = "Du60401";
    public static final String EVENT_60402 = "Du60402";

    public static final String EVENT_60403 = "Du60403";
    public static final String EVENT_60404 = "Du60404";
    public static final String EVENT_60405 = "Du60405";
    public static final String EVENT_60406 = "Du60406";
    public static final String EVENT_60407 = "Du60407";

    public static final String EVENT_60408 = "Du60408";
    public static final String EVENT_60408_ARG = "点击内容";

    public static final String EVENT_60409 = "Du60409";
    public static final String EVENT_60410 = "Du60410";
    public static final String EVENT_60411 = "Du60411";

    public static final String EVENT_60500 = "Du60500";
    public static final String EVENT_60501 = "Du60501";
    public static final String EVENT_60502 = "Du60502";
    /**
     * EVENT_60502_ARG and EVENT_60503_ARG are the same "album name" key, so the two events share
     * it.
     */
    public static final String EVENT_60502_ARG = "专辑名";
    public static final String EVENT_60503 = "Du60503";
    public static final String EVENT_60503_ARG = "专辑名";
    public static final String EVENT_60504 = "Du60504";

    public static final String EVENT_60600 = "Du60600";
    public static final String EVENT_60601 = "Du60601";
    public static final String EVENT_60602 = "Du60602";
    public static final String EVENT_60603 = "Du60603";
    public static final String EVENT_60603_ARG = "引导语";
    public static final String EVENT_60604 = "Du60604";
    public static final String EVENT_60605 = "Du60605";

    public static final String EVENT_60606 = "Du60606";

    public static final String EVENT_60607 = "Du60607";

    public static final String EVENT_60608 = "Du60608";
    public static final String EVENT_60609 = "Du60609";
    public static final String EVENT_60610 = "Du60610";
    public static final String EVENT_60611 = "Du60611";
    public static final String EVENT_60612 = "Du60612";
    public static final String EVENT_60613 = "Du60613";
    /**
     * A key reading "whether breakpoint". Below it, EVENT_60614_ARG is a key reading "word count".
     */
    public static final String EVENT_60613_ARG = "是否断点";

    public static final String EVENT_60614 = "Du60614";
    public static final String EVENT_60614_ARG = "字数";
    public static final String EVENT_60615 = "Du60615";
    public static final String EVENT_60616 = "Du60616";

    public static final String EVENT_60700 = "Du60700";
    /**
     * A key reading "source", for EVENT_60700. PAY_CONTENT below is a key reading "payment
     * content", for EVENT_60701.
     */
    public static final String VIP_CONTENT = "来源";
    public static final String EVENT_60701 = "Du60701";
    public static final String PAY_CONTENT = "支付内容";

    public static final String EVENT_60801 = "Du60801";
    /**
     * A key reading "popup type". The next four constants are its values: a lottery popup, a
     * lottery close click, a message reminder popup and a reminder close click. RESOURCE_NAME is a
     * key reading "resource name".
     */
    public static final String EVENT_60801_POPUP = "弹框类型";
    public static final String EVENT_60801_PRIZE_ARG = "抽奖弹框";
    public static final String EVENT_60801_PRIZE_CLOSE_ARG = "抽奖点击关闭";
    public static final String EVENT_60801_REMIND_ARG = "消息提醒弹框";
    public static final String EVENT_60801_REMIND_CLOSE_ARG = "消息提醒点击关闭";
    public static final String RESOURCE_NAME = "资源名称";

    public static final String EVENT_60802 = "Du60802";
    /**
     * A key reading "displayed content", for EVENT_60802.
     */
    public static final String QRCODE_TYPE = "展现内容";

    public static final String EVENT_60900 = "Du60900";
    public static final String EVENT_60901 = "Du60901";
    public static final String EVENT_60902 = "Du60902";
    public static final String EVENT_60903 = "Du60903";
    public static final String EVENT_60904 = "Du60904";
    public static final String EVENT_60905 = "Du60905";
    public static final String EVENT_60906 = "Du60906";

    public static final String EVENT_61000 = "Du61000";
    public static final String EVENT_61001 = "Du61001";
    public static final String EVENT_61002 = "Du61002";
    public static final String EVENT_61003 = "Du61003";


    // The 611xx events below reuse the 610xx event ids
    public static final String EVENT_61100 = "Du61100";
    /**
     * The first three match EVENT_61001, EVENT_61002 and EVENT_61003 as strings, so a comparison
     * by value cannot tell those pairs apart. 61104 to 61111 follow the same pattern; for example,
     * EVENT_61105 is "Du61005".
     */
    public static final String EVENT_61101 = "Du61001";
    public static final String EVENT_61102 = "Du61002";
    /**
     * A key reading "clicked button", declared among the 611xx ids.
     */
    public static final String MUSIC_CLICK_BUTTON = "点击按钮";
    public static final String EVENT_61103 = "Du61003";
    public static final String EVENT_61104 = "Du61004";
    public static final String EVENT_61105 = "Du61005";
    public static final String EVENT_61106 = "Du61006";
    public static final String EVENT_61107 = "Du61007";
    public static final String EVENT_61108 = "Du61008";
    public static final String EVENT_61109 = "Du61009";
    public static final String EVENT_61110 = "Du61010";
    public static final String EVENT_61111 = "Du61011";

    public static final String EVENT_61200 = "Du61200";
    public static final String EVENT_61201 = "Du61201";
    public static final String EVENT_61202 = "Du61202";
    public static final String EVENT_61203 = "Du61203";
    public static final String EVENT_61204 = "Du61204";

    public static final String EVENT_61300 = "Du61300";
    public static final String EVENT_61301 = "Du61301";
    /**
     * A key reading "whether entered directly", for EVENT_61301.
     */
    public static final String EVENT_61301_ARG = "是否直接进入";
    public static final String EVENT_61302 = "Du61302";
    public static final String EVENT_61303 = "Du61303";
    public static final String EVENT_61304 = "Du61304";
    public static final String EVENT_61305 = "Du61305";
    public static final String EVENT_61306 = "Du61306";
    public static final String EVENT_61307 = "Du61307";
    public static final String EVENT_61308 = "Du61308";
    public static final String EVENT_61309 = "Du61309";
    public static final String EVENT_61310 = "Du61310";
    public static final String EVENT_61311 = "Du61311";
    public static final String EVENT_61312 = "Du61312";
    public static final String EVENT_61313 = "Du61313";
    public static final String EVENT_61314 = "Du61314";
    public static final String EVENT_61315 = "Du61315";
    public static final String EVENT_61316 = "Du61316";
    /**
     * Unlike the other keys, these four are lowercase ASCII: gradeid, subjectid, videoid and
     * sourceinfo.
     */
    public static final String EVENT_61316_ARG = "gradeid";
    public static final String EVENT_61317 = "Du61317";
    public static final String EVENT_61317_ARG = "subjectid";
    public static final String EVENT_61318 = "Du61318";
    public static final String EVENT_61318_ARG = "videoid";
    public static final String EVENT_61319 = "Du61319";
    public static final String EVENT_61320 = "Du61320";
    public static final String EVENT_61321 = "Du61321";
    public static final String EVENT_61321_ARG = "sourceinfo";
    public static final String EVENT_61322 = "Du61322";
    public static final String EVENT_61323 = "Du61323";
    public static final String EVENT_61324 = "Du61324";
    public static final String EVENT_61325 = "Du61325";
    public static final String EVENT_61326 = "Du61326";
    public static final String EVENT_61327 = "Du61327";
    public static final String EVENT_61328 = "Du61328";

    public static final String EVENT_61400 = "Du61400";
    /**
     * Keys reading "uses after a successful download" and "md5 of the successful download", for
     * EVENT_61400. EVENT_61401 mirrors them for failed downloads, with a failure count and md5.
     */
    public static final String EVENT_61400_ARG_1 = "下载成功使用的次数";
    public static final String EVENT_61400_ARG_2 = "下载成功md5";
    public static final String EVENT_61401 = "Du61401";
    public static final String EVENT_61401_ARG_1 = "下载失败的次数";
    public static final String EVENT_61401_ARG_2 = "下载失败md5";



    public static final String EVENT_67100 = "Du67100";
    /**
     * The two keys for EVENT_67100 read "plugin upgrade success statistics" and "plugin load
     * success statistics".
     */
    public static final String EVENT_67100_ARG1 = "插件升级成功统计";
    public static final String EVENT_67100_ARG2 = "插件加载成功统计";


    /**
     * A tag label that does not follow the "Du" id form.
     */
    public static final String EVENT_TAG = "小度";

}
