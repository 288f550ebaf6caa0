/*
 * Builds endpoint URLs by prefixing fixed paths with the base URL from HttpConfig. OpenApi holds
 * the account, content and dictionary endpoints, and WechatOpenApi holds the WeChat ones. Each
 * group fills its public static fields in a static initializer on first use, and its refresh
 * recomputes them. NetworkConstants.refresh runs both and must follow any base URL change, since
 * the fields otherwise keep the old prefix.
 */
package com.baidu.voicesearch.utils.network;

import com.baidu.voicesearch.core.utils.network.HttpConfig;

/**
 * 服务端接口地址，全部以 HttpConfig 的服务端地址为前缀。
 */
public class NetworkConstants {

    /**
     * HttpConfig.setBaseUrl 后重算全部地址。
     */
    public static void refresh() {
        // If OpenApi has not loaded yet, this call first runs its static initializer, so the
        // fields are computed twice with the same base URL.
        OpenApi.refresh();
        WechatOpenApi.refresh();
    }

    public static class OpenApi {
        /**
         * Base URL captured at the last refresh; every other field in this class is this value
         * followed by a path.
         */
        public static String BASE_URL;
        public static String DEBUG_URL;
        public static String GET_ACCOUNT_ORDER;
        public static String GET_ACTIVITY_DETAIL_INFO;
        public static String GET_ACTIVITY_LIST;
        public static String GET_AGGREGATION_LIST_URL;
        public static String GET_AUDIO_LIST_URI;
        public static String GET_SHORT_URL;
        public static String GET_SKIN_CONFIG;
        public static String GET_USER_ACTIVITY_STATUS;
        public static String GET_USER_CLOCK_TASK;
        public static String GET_USER_INFO;
        public static String GET_VIP_RENEWAL;
        public static String GET_VIP_STATUS_URL;
        /**
         * 后面接配置名与类型，如 GET_WATCH_CONFIG_URL + "watchconfig&type=…"。
         */
        public static String GET_WATCH_CONFIG_URL;
        public static String POST_USER_SKIN_FRAGMENT;
        public static String RADICALS_STROKES_URL;
        public static String RECOGNITION_URL;
        public static String REPORT_SKIK_URL;
        public static String SEARCH_BY_RADICALS_AND_STROKES_URL;
        public static String THIRDPARTY_OAUTH_BIND;
        public static String TRANS_PICTURE_URL_KG;
        public static String TRANSLATE_URL;
        public static String UPDATE_LOGIN_STATUS;

        static {
            refresh();
        }

        static void refresh() {
            // The base URL is read once so all fields in one refresh share the same prefix; with
            // base B, GET_USER_INFO becomes B followed by /v2/account/userinfo.
            BASE_URL = HttpConfig.getBaseUrl();
            DEBUG_URL = BASE_URL + "/v2/watch/debug/feedback";
            GET_ACCOUNT_ORDER = BASE_URL + "/v2/account/order/list";
            // This and several other values end with an open query parameter or a slash, so the id
            // or segment is appended straight after.
            GET_ACTIVITY_DETAIL_INFO = BASE_URL + "/v2/activity/detail?serviceId=";
            GET_ACTIVITY_LIST = BASE_URL + "/v2/activity/list";
            GET_AGGREGATION_LIST_URL = BASE_URL + "/v2/discovery/aggregation/list?aggregationId=";
            GET_AUDIO_LIST_URI = BASE_URL + "/v2/account/favorite/audio/list";
            GET_SHORT_URL = BASE_URL + "/dwz/";
            GET_SKIN_CONFIG = BASE_URL + "/v2/account/skin/config";
            GET_USER_ACTIVITY_STATUS = BASE_URL + "/v2/account/activity/status";
            GET_USER_CLOCK_TASK = BASE_URL + "/v2/account/activity/clock/task";
            GET_USER_INFO = BASE_URL + "/v2/account/userinfo";
            GET_VIP_RENEWAL = BASE_URL + "/v2/account/watchvip/renewal";
            GET_VIP_STATUS_URL = BASE_URL + "/v2/account/watchvip/status";
            GET_WATCH_CONFIG_URL = BASE_URL + "/v2/watch/config?key=";
            POST_USER_SKIN_FRAGMENT = BASE_URL + "/v2/account/skin/fragment";
            RADICALS_STROKES_URL = BASE_URL + "/v2/dictionary/radicals?strokes=";
            RECOGNITION_URL = BASE_URL + "/v2/watch/recognition?deviceUuid=";
            REPORT_SKIK_URL = BASE_URL + "/v2/account/skin/report";
            SEARCH_BY_RADICALS_AND_STROKES_URL = BASE_URL + "/v2/dictionary/radicals/search?";
            THIRDPARTY_OAUTH_BIND = BASE_URL + "/v2/account/thirdparty/oauth/bind";
            TRANS_PICTURE_URL_KG = BASE_URL + "/v2/dictionary/picture/recognize";
            TRANSLATE_URL = BASE_URL + "/v2/translate/text";
            UPDATE_LOGIN_STATUS = BASE_URL + "/v2/account/login/status";
        }
    }

    public static class WechatOpenApi {
        /**
         * A separate copy of the base URL; NetworkConstants.refresh keeps it in step with
         * OpenApi's.
         */
        public static String BASE_URL;
        public static String GET_LOGIN_URL;
        public static String GET_USER_INFO;
        /**
         * 后面接查询参数，如 GET_WECHAT_QRCODE_URL + "deviceUuid=…&"。
         */
        public static String GET_WECHAT_QRCODE_URL;
        public static String LIKE_REPORT_URL;
        public static String LIKE_STATUS_URL;
        public static String REFRESH_ACCOUNT;
        public static String RENEWAL_MANAGE_URL;
        public static String SYNC_DEVICE;
        public static String UNBIND_BAIDU_AXCCOUNT;
        /**
         * 后面接商品类型，如 VIPMALL_URL + "ZeroPurchase&clientId=…"。
         */
        public static String VIPMALL_URL;

        static {
            refresh();
        }

        static void refresh() {
            // All paths here sit under /wechat/watch/; GET_WECHAT_QRCODE_URL and VIPMALL_URL end
            // in "?" and "?type=", so parameters follow directly.
            BASE_URL = HttpConfig.getBaseUrl();
            GET_LOGIN_URL = BASE_URL + "/wechat/watch/login/qrcode";
            GET_USER_INFO = BASE_URL + "/wechat/watch/user/info";
            GET_WECHAT_QRCODE_URL = BASE_URL + "/wechat/watch/qrcode?";
            LIKE_REPORT_URL = BASE_URL + "/wechat/watch/like/report";
            LIKE_STATUS_URL = BASE_URL + "/wechat/watch/like/status";
            REFRESH_ACCOUNT = BASE_URL + "/wechat/watch/account/refresh";
            RENEWAL_MANAGE_URL = BASE_URL + "/wechat/watch/vip/renewal";
            SYNC_DEVICE = BASE_URL + "/wechat/watch/device/sync";
            UNBIND_BAIDU_AXCCOUNT = BASE_URL + "/wechat/watch/account/unbind";
            VIPMALL_URL = BASE_URL + "/wechat/watch/vipmall?type=";
        }
    }
}
