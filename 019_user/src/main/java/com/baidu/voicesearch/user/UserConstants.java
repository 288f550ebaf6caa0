/*
 * Gathers the user module's fixed values: dueros links built on two bot hosts, HTTP endpoints for
 * short links, user info and coupons, tags for where a VIP purchase was opened, a custom
 * directive's type and namespace, statistics event IDs, per-device version codes and image
 * locations. Most members are compile-time strings or ints. The location pair and the sign-in
 * history list are mutable static fields that any class can set and read, with no synchronisation
 * or reset here.
 */
package com.baidu.voicesearch.user;

import com.baidu.voicesearch.user.bean.UserTaskHistoryData;
import com.baidu.voicesearch.utils.network.NetworkConstants;

import java.util.List;

public class UserConstants {
    public static final String PLUGIN_NAME = "user";
    /**
     * Every link from DEVICE_LOCATION_INFO to LINK_FETCH_BANNER is this value plus a suffix, so
     * changing it moves all of them at once.
     */
    public static final String BOT_URL = "dueros://0a7d4511-26d3-78ab-9652-2781dd6a073f/";
    public static final String DEVICE_LOCATION_INFO = BOT_URL + "/prismWatchStatic"; //设备位置信息上报
    public static final String SHARE_LOCATION_INFO = BOT_URL + "/prismWatchShareLocation"; // 设备好友共享位置
    public static final String MATCH_DEVICE_INFO = BOT_URL + "/prismWatchMatching"; // 设备服务端入网
    public static final String MATCH_WAITING_INFO = BOT_URL + "/prismWatchWaiting"; // 设备服务端未入网
    public static final String QUERY_DEVICE_INFO = BOT_URL + "/prismWatchPolling"; // 服务端查询设备
    public static final String UPLOAD_DEVICE_INFO = BOT_URL + "/prismWatchUploadDeviceInfo"; // 上传设备信息

    /**
     * These suffixes are appended with no leading slash, relying on the slash that already ends
     * BOT_URL.
     */
    public static final String LINK_UPDATE_WATCH_PI = BOT_URL + "watchPersonalUpdate";
    public static final String LINK_SYNC_WATCH_PI = BOT_URL + "watchPersonalInfo";
    /**
     * Already carries a query string, so any further parameter has to be joined with & rather than
     * ?.
     */
    public static final String LINK_FETCH_BANNER = BOT_URL + "watchBannerNotify?position=user_center";

    public static final String LINK_LIST_AVATAR = "dueros://cd70bf3b-80ad-534e-8632-fbf5d739387a"
            + "/api?path=/user/listIcon&format=apk&source=user_center";
    /**
     * The %s slot takes the icon value through String.format. It sits inside a query string, so an
     * unescaped & or space in the value would split or break that parameter.
     */
    public static final String LINK_SET_AVATAR = "dueros://cd70bf3b-80ad-534e-8632-fbf5d739387a"
            + "/api?path=/user/setIcon&format=apk&icon=%s&source=user_center";
    /**
     * Same shape as LINK_SET_AVATAR, with the name filling the %s slot under the same escaping
     * rule.
     */
    public static final String LINK_SET_NAME = "dueros://cd70bf3b-80ad-534e-8632-fbf5d739387a"
            + "/api?path=/user/setName&format=apk&name=%s&source=user_center";

    public static final String GET_SHORT_URL = "https://xiaodu.baidu.com/dwz/";
    public static final String GET_SHORT_URL_TOKEN = "YOUR_SHORT_URL_TOKEN";
    public static final int GET_SHORT_URL_EXPIRE = 10;

    /**
     * Built on NetworkConstants.OpenApi.BASE_URL and already holding from=watch, so extra
     * parameters join with &.
     */
    public static final String GET_USERINFO_URL = NetworkConstants.OpenApi.BASE_URL + "/v2/account/watchvip/userinfo?from=watch";
    //优惠券列表接口
    public static final String GET_COUPON_URL = NetworkConstants.OpenApi.BASE_URL + "/v2/account/activity/voucher/list";

    /**
     * Six distinct source tags; user_center also appears as the source parameter of the avatar and
     * name links.
     */
    public static final String OPEN_VIP_SOURCE_USER_CARD = "user_card";
    public static final String OPEN_VIP_SOURCE_DETAIL_EXPIRE_TV = "detail_expire_tv";
    public static final String OPEN_VIP_SOURCE_VIP_NICKNAME = "vip_nickname";
    public static final String OPEN_VIP_SOURCE_VIP_AVATAR = "vip_avatar";
    public static final String OPEN_VIP_SOURCE_USER_CENTER = "user_center";
    public static final String OPEN_VIP_SOURCE_TTSSKIN = "ttsskin";

    /**
     * Type and namespace strings for a third-party custom directive, kept together as a pair.
     */
    public static final String TRD_PT_TYPE = "Thirdparty.CustomDirective";
    public static final String TRD_PT_NAMESPACE = "ai.dueros.device_interface.thirdparty.watch";

    /**
     * Each ID's value repeats the digits of its name. The numbers are not contiguous: 71309 to
     * 71313, 71323 to 71325, 71327 and 71329 to 71332 are absent, so a new ID cannot be inferred
     * from its neighbours.
     */
    public static final String EVENT_71300 = "71300";
    public static final String EVENT_71301 = "71301";
    public static final String EVENT_71302 = "71302";
    public static final String EVENT_71303 = "71303";
    public static final String EVENT_71304 = "71304";
    public static final String EVENT_71305 = "71305";
    public static final String EVENT_71306 = "71306";
    public static final String EVENT_71307 = "71307";
    public static final String EVENT_71308 = "71308";
    public static final String EVENT_71314 = "71314";
    public static final String EVENT_71315 = "71315";
    public static final String EVENT_71316 = "71316";
    public static final String EVENT_71317 = "71317";
    public static final String EVENT_71318 = "71318";
    public static final String EVENT_71319 = "71319";
    public static final String EVENT_71320 = "71320";
    public static final String EVENT_71321 = "71321";
    public static final String EVENT_71322 = "71322";
    public static final String EVENT_71326 = "71326";
    public static final String EVENT_71328 = "71328"; //点击内容
    /**
     * Chinese argument key sent with event 71328; event 71347 has its own key further down.
     */
    public static final String EVENT_71328_ARG = "点击内容";
    public static final String EVENT_71333 = "71333";
    public static final String EVENT_71334 = "71334";
    public static final String EVENT_71335 = "71335";
    public static final String EVENT_71336 = "71336";
    public static final String EVENT_71337 = "71337";
    public static final String EVENT_71338 = "71338";
    public static final String EVENT_71339 = "71339";
    public static final String EVENT_71340 = "71340";
    public static final String EVENT_71341 = "71341";
    public static final String EVENT_71342 = "71342";
    public static final String EVENT_71343 = "71343";
    public static final String EVENT_71344 = "71344";
    public static final String EVENT_71345 = "71345";
    public static final String EVENT_71346 = "71346";
    public static final String EVENT_71347 = "71347";
    public static final String EVENT_71347_ARG = "皮肤名称";
    public static final String EVENT_71348 = "71348";
    public static final String EVENT_71349 = "71349";
    public static final String EVENT_71350 = "71350";
    public static final String EVENT_71351 = "71351";
    public static final String EVENT_71352 = "71352";
    public static final String EVENT_71353 = "71353";
    public static final String EVENT_71354 = "71354";
    public static final String EVENT_71355 = "71355";
    public static final String EVENT_71356 = "71356";
    public static final String EVENT_71357 = "71357";
    public static final String EVENT_71358 = "71358";
    public static final String EVENT_71359 = "71359";
    public static final String EVENT_71360 = "71360";
    public static final String EVENT_71361 = "71361";
    public static final String EVENT_71362 = "71362";
    public static final String EVENT_71363 = "71363";
    public static final String EVENT_71364 = "71364";
    public static final String EVENT_71365 = "71365";
    public static final String EVENT_71366 = "71366";
    public static final String EVENT_71367 = "71367";
    public static final String EVENT_71368 = "71368";
    public static final String EVENT_71369 = "71369";
    public static final String EVENT_71370 = "71370";

    /**
     * UserConfig.getVersionCode returns the first for one exact device name and the second for
     * every other device, including a null device string.
     */
    public static final int VERSION_CODE_FOR_XTC = 1002;
    public static final int VERSION_CODE_FOR_OTHER = 1003;

    /**
     * Chinese keys for the source and the paid content of a purchase record.
     */
    public static final String VIP_CONTENT = "来源";
    public static final String PAY_CONTENT = "支付内容";

    // 之前定位的位置
    public static String sLastLocationUrl = null;
    /**
     * Like sLastLocationUrl above, this is a non-final static that starts null and keeps whatever
     * value any caller last wrote.
     */
    public static String sLastLocation = null;

    // 启动小度的任务id
    public static final int START_XIAODU_TASK_ID = 6;
    // 二维码各留白图片
    public static final String QR_UPPER_PART_URL = "https://iot-paas-static.cdn.bcebos.com/XTC/imgs/user/user_qr_upper_part.png";
    /**
     * The middle and lower images complete the set of three QR margin images begun by
     * QR_UPPER_PART_URL, all under one static path.
     */
    public static final String QR_MID_PART_URL = "https://iot-paas-static.cdn.bcebos.com/XTC/imgs/user/user_qr_mid_part.png";
    public static final String QR_DOWN_PART_URL = "https://iot-paas-static.cdn.bcebos.com/XTC/imgs/user/user_qr_down_part.png";

    public static final String PRE_PAY_DESC_URL = "https://iot-paas-static.cdn.bcebos.com/XTC/imgs/user/user_other_desc_img.png";

    /**
     * The sign-in history of the current month, kept by the sign-in card for its views.
     */
    public static List<UserTaskHistoryData> userTaskHistoryList;
}
