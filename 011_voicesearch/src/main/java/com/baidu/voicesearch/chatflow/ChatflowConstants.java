/*
 * String and numeric constants for the chat flow plugin. They hold statistics event ids, some of
 * which MvReportUtils sends through MtjSdk, along with the plugin name, a few labels and the VIP
 * resource addresses.
 */
package com.baidu.voicesearch.chatflow;

import com.baidu.voicesearch.utils.network.NetworkConstants;

public class ChatflowConstants {
    /**
     * The id values are the reported codes themselves: renaming a constant leaves reports
     * unchanged, but changing its value changes the id that gets reported.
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
    /**
     * Ids 71510 to 71521 are spread over several groups in this class, so a new id should be
     * checked against all of them to avoid a duplicate.
     */
    public static final String MTJ_MV_PLAY = "71511";//MV点击视频播放量
    public static final String MTJ_MV_PLAY_SUCCESS = "71512";//MV视频播放成功量
    public static final String MTJ_MV_SUPPORT_PLUGIN = "71510";//MV支持插件数量
    public static final String PLUGIN_NAME = "chatflow";
    public static final String MUSIC_CLICK_BUTTON = "点击按钮";

    public static final String EVENT_71516 = "71516";
    public static final String EVENT_71517 = "71517";
    public static final String EVENT_71518 = "71518";
    public static final String EVENT_71519 = "71519";
    public static final String EVENT_71520 = "71520";
    public static final String EVENT_71521 = "71521";

    public static final int VERION_CODE = 1000;
    public static final String VIP_GIF_URL = "https://iot-paas-static.cdn.bcebos.com/XTC/imgs/app/chatflow_music_vip.gif";
    /**
     * Built by appending a path to the base URL from NetworkConstants, so changing that base moves
     * this endpoint as well.
     */
    public static final String VIP_RESOURCE_URL = NetworkConstants.WechatOpenApi.BASE_URL + "/wechat/watch/wutong/resourceList";
    public static final String OPEN_VIP_SOURCE_VIP_AREA_BANNER = "vip_area_banner";

    public static final String MTJ_MV_REMIND_SHOW = "71513"; //MV操作连接Wi-Fi提示的展示量
    public static final String MTJ_MV_REMIND_IGNORE_MV_CLICK = "71514";//点击忽略MV点击量
    public static final String MTJ_MV_REMIND_CONNECT_WIFI_CLICK = "71515";//点击去连接Wi-Fi进行MV操作的点击量

    public static final String MTJ_PLUGIN_VERSION_FIRST_USE = "Du69300"; //app版本第一次使用插件的用户量
    public static final String MTJ_PLUGIN_VERSION_USE_DAILY = "Du69301"; //app版本每天整体启动进入插件页面的数量

    //统计相关
    public static final String POP_TYPE = "气泡类型";
}
