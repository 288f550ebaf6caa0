/*
 * Holds the shared constants of the operate plugin: its name and version code, and the keys used
 * for payload headers and preferences. It also holds tracking event ids with their Chinese
 * argument labels, remote image addresses, and dueros links built on one base URL.
 */
package com.baidu.voicesearch.operate;

import java.util.ArrayList;
import java.util.List;

public class OperateConstants {
    public static final String PLUGIN_NAME = "operate";
    public static final int VERION_CODE = 1033;

    public static final String OPERATE_PAYLOAD_HEADER = "operate_payload_header";
    public static final String OPERATE_LUCKY_PAYLOAD = "operate_lucky_payload";
    public static final String OPERATE_NOTIFY_PAYLOAD = "operate_notify_payload";

    public static final String OPEN_VIP_SOURCE_VIP_INTRODUCE = "vip_introduce";

    public static final String PREFERENCE_KEY_XTC_OPEN_ID = "xtc_open_id";

    public static final String MTJ_PLUGIN_VERSION_USE_DAILY = "Du69001";
    // 首次使用时版本
    public static final String MTJ_PLUGIN_VERSION_FIRST_USE = "Du69000";

    /**
     * This is a double-brace initializer that builds an anonymous ArrayList subclass holding three
     * template names. The field is neither final nor unmodifiable, so any caller can change the
     * shared list.
     */
    public static List<String> operateSupports = new ArrayList<String>() {{
        add("TPL_SKIN");
        add("TPL_ZERO_PURCHASE");
        add("TPL_CHALLENGE_GAME");
    }};
    /**
     * Ends with a slash, so the link constants below append their path right after it.
     */
    public static final String BOT_URL = "dueros://00000000-0000-0000-0000-000000000000/";
    public static final String UPLOAD_DEVICE_INFO = BOT_URL + "/prismWatchUploadDeviceInfo";
    public static final String XTC_AUTH_KEY = "YOUR_AUTH_KEY";
    public static final String XTC_AUTH_SCOPE = "1,4";

    /**
     * EVENT_71700 is reported with the labels that follow as its arguments, covering popup type,
     * reminder show and close, and prize show and close.
     */
    public static final String EVENT_71700 = "71700";
    public static final String EVENT_71700_REMIND_ARG = "消息提醒弹框";
    public static final String EVENT_71700_POPUP = "弹框类型";
    public static final String EVENT_71700_REMIND_CLOSE_ARG = "消息提醒点击关闭";
    public static final String EVENT_71700_PRIZE_ARG = "抽奖弹框";
    public static final String EVENT_71700_PRIZE_CLOSE_ARG = "抽奖点击关闭";
    public static final String EVENT_71704 = "71704";
    public static final String EVENT_71705 = "71705";
    public static final String EVENT_71706 = "71706";
    public static final String EVENT_71707 = "71707";
    public static final String EVENT_71708 = "71708";
    public static final String EVENT_71709 = "71709";
    public static final String EVENT_71710 = "71710";
    public static final String EVENT_71711 = "71711";

    /**
     * Remote image addresses for the reminder popup and the prize-draw popup, which include one
     * animated gif.
     */
    public static class Url {
        public static final String REMIND_BG = "https://static.example/imgs/activity/双11活动背景.png";
        public static final String REMIND_YOUHUI = "https://static.example/imgs/activity/买学期卡活动.png";
        public static final String REMIND_SONG_YI = "https://static.example/imgs/activity/买一送一.png";

        public static final String PRIZE_LOADING = "https://static.example/imgs/activity/砸金蛋.gif";
        public static final String PRIZE_SUCCESS = "https://static.example/imgs/activity/中奖.png";
        public static final String PRIZE_EGG = "https://static.example/imgs/activity/蛋1.png";
        public static final String PRIZE_FAIL = "https://static.example/imgs/activity/未中奖.png";
    }

    public static final class LinkclickedUrl {
        /**
         * Built by plain concatenation at class load, so changing BOT_URL changes both links.
         */
        public static final String GET_NOTIFY_URL = BOT_URL + "watchEnabelNotify";
        public static final String LUCKY_DRAW_URL = BOT_URL + "watchDraw";
    }

    public static class Notification {
        /**
         * The preference or payload key under which a notification version code is stored.
         */
        public static final String KEY_NOTOFICATION_VERSION = "versionCode";
    }
}
