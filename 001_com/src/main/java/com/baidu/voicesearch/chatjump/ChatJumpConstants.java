/*
 * Holds the chat-jump module's constants: statistics event ids, argument keys and values, VIP
 * source tags and fixed URLs. Only VIP_RESOURCE_URL is derived, by joining a network base URL with
 * a path.
 */
package com.baidu.voicesearch.chatjump;

import com.baidu.voicesearch.utils.network.NetworkConstants;

/**
 * ChatJump 模块常量
 */
public class ChatJumpConstants {

    /**
     * Event ids are kept as decimal strings. The sequence has gaps, and 71510 to 71515 are held by
     * the MTJ_MV_ names further down.
     */
    public static final String EVENT_71500 = "71500";
    public static final String EVENT_71501 = "71501";
    public static final String EVENT_71502 = "71502";
    public static final String EVENT_71503 = "71503";
    public static final String EVENT_71504 = "71504";
    public static final String EVENT_71505 = "71505";
    public static final String EVENT_71506 = "71506";
    public static final String EVENT_71507 = "71507";
    public static final String EVENT_71508 = "71508";
    public static final String EVENT_71509 = "71509";
    public static final String EVENT_71516 = "71516";
    public static final String EVENT_71517 = "71517";
    public static final String EVENT_71518 = "71518";
    public static final String EVENT_71519 = "71519";
    public static final String EVENT_71520 = "71520";
    public static final String EVENT_71521 = "71521";
    public static final String EVENT_71522 = "71522";
    public static final String EVENT_71527 = "71527";

    /**
     * Second run of event ids; 71523 to 71526 are not defined in this class.
     */
    public static final String EVENT_71531 = "71531";
    public static final String EVENT_71532 = "71532";
    public static final String EVENT_71533 = "71533";
    public static final String EVENT_71534 = "71534";
    public static final String EVENT_71535 = "71535";
    public static final String EVENT_71536 = "71536";
    public static final String EVENT_71537 = "71537";
    public static final String EVENT_71538 = "71538";

    public static final String EVENT_71527_ARG = "类型"; // EVENT_71527参数key
    /**
     * EVENT_71528 and EVENT_71529 sit among the argument keys; each key constant belongs to the
     * event id named in its own prefix.
     */
    public static final String EVENT_71528 = "71528";
    public static final String EVENT_71529 = "71529";
    public static final String EVENT_71529_ARG = "from"; // EVENT_71529参数key
    public static final String EVENT_71530 = "71530";

    public static final int VERION_CODE = 1000;
    public static final String PLUGIN_NAME = "chatflow";
    public static final String MUSIC_CLICK_BUTTON = "点击按钮";//音乐点击按钮点击
    public static final String POP_TYPE = "气泡类型";//气泡类型
    public static final String MTJ_MV_SUPPORT_PLUGIN = "71510"; // mv插件支持上报71510
    public static final String MTJ_MV_PLAY = "71511"; // mv插件播放上报71511
    public static final String MTJ_MV_PLAY_SUCCESS = "71512"; // mv播放成功上报71512
    public static final String MTJ_MV_REMIND_SHOW = "71513"; // mv播放提醒弹框展示上报71513
    public static final String MTJ_MV_REMIND_IGNORE_MV_CLICK = "71514"; // mv播放提醒忽略按钮点击上报71514
    public static final String MTJ_MV_REMIND_CONNECT_WIFI_CLICK = "71515"; // mv播放提醒立即连接按钮点击上报71515
    /**
     * Four distinct source strings. The block tag and its _new variant differ only by suffix, so
     * callers must pass the exact one.
     */
    public static final String OPEN_VIP_SOURCE_VIP_QUERY_BLOCK = "vip_query_block";
    public static final String OPEN_VIP_SOURCE_VIP_QUERY_BLOCK_NEW = "vip_query_block_new";
    public static final String OPEN_VIP_SOURCE_VIP_AREA_BANNER = "vip_area_banner";
    public static final String OPEN_VIP_SOURCE_VIP_BAIKE_PIC = "vip_baike_pic";
    /**
     * Uses a custom scheme rather than http, and the same scheme and host as the report URLs in
     * ChatJumpDot.
     */
    public static final String QUERY_DUDU_URL = "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/du/number/query";
    public static final String VIP_GIF_URL = "https://static-cdn.example/imgs/app/chatflow_music_vip.gif";
    /**
     * Built by concatenation, so it always starts with NetworkConstants.WechatOpenApi.BASE_URL,
     * and changing that base moves this address too.
     */
    public static final String VIP_RESOURCE_URL = NetworkConstants.WechatOpenApi.BASE_URL + "/wechat/watch/wutong/resourceList";

    /**
     * Plain https image address; unlike VIP_GIF_URL it points at a PNG.
     */
    public static final String DEFAULT_BG =
            "https://static-cdn.example/image/watch-dudu/icon/ic_default_bg.png";

}
