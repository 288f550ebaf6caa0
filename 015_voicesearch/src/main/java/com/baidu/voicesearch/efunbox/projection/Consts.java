/*
 * Holds string constants for the projection feature: a dueros link template with %s placeholders
 * for cuid and version, and image URLs for help screens. ProjectionActivity passes the no-Wi-Fi
 * image to CommHelpActivity.
 */
package com.baidu.voicesearch.efunbox.projection;

public class Consts {
    /**
     * The two %s slots are filled in order, cuid first and version second.
     */
    public static final String LINK_CLICK_TV_CAST_LIST = "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/resource/tvcast?cuid=%s&version=%s";
    public static final String PROJECTION_CONNECT_FAILED_TIPS = "https://iot-paas-static.cdn.bcebos.com/XTC/imgs/efunbox/projection_connect_failed_not_found.png";
    public static final String PROJECTION_CONNECT_FAILED_NO_WIFI = "https://iot-paas-static.cdn.bcebos.com/XTC/imgs/efunbox/projection_connect_failed_wifi.png";
    public static final String PROJECTION_HELP_URL = "https://iot-paas-static.cdn.bcebos.com/XTC/imgs/efunbox/projection_help_and_feedback.png";
    public static final String PROJECTION_HELP_URL_ENTER = "https://iot-paas-static.cdn.bcebos.com/XTC/imgs/efunbox/projection_instruction.png";

}
