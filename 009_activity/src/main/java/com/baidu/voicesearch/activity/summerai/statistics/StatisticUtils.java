/*
 * Reports statistics for the summer AI activity. Each call to report sends one link-clicked event
 * through the Duer SDK to a single fixed resource URL. The numeric event id travels in a Data
 * payload. Before sending, report can shift the id into a separate range that depends on the
 * content type.
 */
package com.baidu.voicesearch.activity.summerai.statistics;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.LinkClickedPayload;

public class StatisticUtils {

    /**
     * Every call to report sends to this one resource URL.
     */
    public static final String REPORT_URL_RESOURCE = "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb/watchEventStatistics?source=summer_ai";

    public static final String EVENT_ENTER_MAIN_PAGE = "10001";
    public static final String EVENT_MAIN_CLICK_START_GAME_VIP = "10002";
    public static final String EVENT_MAIN_CLICK_START_GAME_NOVIP = "10003";
    public static final String EVENT_MAIN_SEND_FLOWER_VIP = "10004";
    public static final String EVENT_MAIN_SEND_FLOWER_NOVIP = "10005";

    public static final String EVENT_MAIN_CLICK_IN_DETAIL = "10006";
    public static final String EVENT_MAIN_CLICK_VIP = "10007";


    public static final String EVENT_ENTER_RESULT_PAGE = "10008";
    public static final String EVENT_RESULT_CLICK_IN_DETAIL = "10009";
    public static final String EVENT_RESULT_CLICK_VIP = "10010";


    /**
     * Extends the link-clicked params so it can be passed to sendLinkClickedEvent, adding only the
     * event id.
     */
    public static class Data extends LinkClickedPayload.Params {
        public String eventId;

        @Override
        public String toString() {
            return "Data{" +
                "eventId='" + eventId + '\'' +
                '}';
        }
    }

    /**
     * The type picks an offset: "dynamic_figure" adds 10000 and "image_story" adds 20000. Any
     * other type, including null, sends eventId unchanged. For example, "10008" with
     * "dynamic_figure" becomes "20008".
     */
    public static void report(String eventId, String type) {
        Data data = new Data();
        if ("dynamic_figure".equals(type)) {
            try {
                // A null or non-numeric eventId makes parseInt throw. The exception is swallowed
                // and the original string is sent. A value near Integer.MAX_VALUE wraps to a
                // negative number when the offset is added.
                int id = Integer.parseInt(eventId) + 10000;
                eventId = String.valueOf(id);
            } catch (Exception e) {
                // 空语句
            }
        } else if ("image_story".equals(type)) {
            try {
                int id = Integer.parseInt(eventId) + 20000;
                eventId = String.valueOf(id);
            } catch (Exception e) {
                // 空语句
            }
        }

        // report
        data.eventId = eventId;
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(REPORT_URL_RESOURCE,
            null, data, null);
    }

}
