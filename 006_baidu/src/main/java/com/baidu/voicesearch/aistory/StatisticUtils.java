/*
 * Sends analytics events by wrapping a numeric event code in a Data payload and passing it to the
 * Duer SDK as a link-clicked event on one fixed dueros URL. Callers pass one of the EVENT_
 * constants to report, and the class keeps no state between calls.
 */
package com.baidu.voicesearch.aistory;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.LinkClickedPayload;

public class StatisticUtils {
    public static final String REPORT_URL_RESOURCE = "dueros://YOUR_BOT_ID/watchEventStatistics?source=ai_diystory";
    public static final String EVENT_MAIN_CLICK_DRAW_VIP = "10002";
    public static final String EVENT_MAIN_CLICK_DRAW_NOVIP = "10003";
    public static final String EVENT_MAIN_CLICK_DETAIL = "10004";
    public static final String EVENT_MAIN_CLICK_MINE = "10005";
    public static final String EVENT_MAIN_CLICK_LIKE = "10006";
    public static final String EVENT_MINE_CLICK_DRAW_VIP = "10010";
    public static final String EVENT_MINE_CLICK_DRAW_NOVIP = "10011";
    public static final String EVENT_MINE_CLICK_DETAIL = "10012";
    public static final String EVENT_MINE_CLICK_SHARE = "10013";
    public static final String EVENT_ENTER_MINE_PAGE = "10009";
    public static final String EVENT_DETAIL_CLICK_DISLIKE = "10016";
    public static final String EVENT_DETAIL_CLICK_LIKE = "10015";
    public static final String EVENT_ENTER_DETAIL_PAGE = "10014";
    public static final String EVENT_DETAIL_CLICK_PLAY = "10017";
    public static final String EVENT_ENTER_CREATE_PAGE_VIP = "10018";
    public static final String EVENT_ENTER_CREATE_PAGE_NOVIP = "10019";
    public static final String EVENT_CREATE_CONFIRM_VIP = "10020";
    public static final String EVENT_CREATE_CONFIRM_NOVIP = "10021";
    public static final String EVENT_ENTER_MAIN_PAGE = "10001";

    /**
     * Builds a fresh Data for each call, so separate reports share no object. The event code
     * travels only in eventId, and the other arguments to sendLinkClickedEvent are passed as null.
     */
    public static void report(String str) {
        Data data = new Data();
        data.eventId = str;
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(REPORT_URL_RESOURCE, null, data, null);
    }

    /**
     * Extends LinkClickedPayload.Params so an instance fits the params argument of
     * sendLinkClickedEvent. For eventId 10001, toString gives Data{eventId='10001'}.
     */
    public static class Data extends LinkClickedPayload.Params {
        public String eventId;

        public String toString() {
            return "Data{eventId='" + this.eventId + '\'' + '}';
        }
    }
}
