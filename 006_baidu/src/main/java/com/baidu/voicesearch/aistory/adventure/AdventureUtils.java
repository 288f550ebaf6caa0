/*
 * Helpers for the adventure feature. They keep a once-per-day urge flag in shared preferences as a
 * year-month-day string, and send statistics events to a fixed link. They also hold the shared
 * constants the adventure screens use: a waiting image address, the source tag and the event
 * identifiers.
 */
package com.baidu.voicesearch.aistory.adventure;

import android.text.TextUtils;

import com.baidu.voicesearch.aistory.StatisticUtils;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.LinkClickedPayload;
import com.baidu.voicesearch.utils.SharePreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class AdventureUtils {

    /**
     * Remote animated loading image address.
     */
    public final static String WAITING_PIC_URL = "https://iot-paas-static.cdn.bcebos.com/image/watch-aiadventure" +
            "/aistory_adventure_ic_loading.gif";
    public final static String OPEN_VIP_SOURCE = "ai_adventure";
    /**
     * The source query parameter is built from OPEN_VIP_SOURCE, so changing that constant also
     * changes the reporting link.
     */
    public final static String REPORT_URL_RESOURCE = "dueros://4107b7cf-eb87-73da-3a0f-9b549e3a8ddb" +
            "/watchEventStatistics?source=" + OPEN_VIP_SOURCE;

    /**
     * Distinct five-digit identifiers that callers pass to report, which sends them as eventId.
     */
    public final static String EVENT_ENTER_MAIN = "10001";
    public final static String EVENT_CLICK_MAIN_ITEM_VIP = "10002";
    public final static String EVENT_CLICK_MAIN_ITEM_NOVIP = "10003";
    public final static String EVENT_CLICK_URGE_UPDATE = "10004";
    public final static String EVENT_CLICK_FEEDBACK = "10005";
    public final static String EVENT_ENTER_SELECT = "10006";
    public final static String EVENT_ENTER_RESULT = "10007";
    public final static String EVENT_ENTER_RULE = "10008";
    public final static String EVENT_CLICK_RULE_OPEN_VIP = "10009";
    public final static String EVENT_CLICK_NO_TIMES_OPEN_VIP = "10010";

    /**
     * Public mutable static that defaults to false and is shared by everything in the process.
     */
    public static boolean sIsVip;

    private final static String SP_LAST_URGE_DATE_KEY = "SP_LAST_SIGN_DATE_KEY_AI_ADVENTURE";

    /**
     * Returns true only when the stored value equals today's eight-digit yyyyMMdd string in the
     * device time zone. An empty default, another day's value, or any exception (such as a
     * non-string stored under the key) all give false.
     */
    public static boolean hasUrgedToday(){
        boolean hasUrged = false;
        try {
            String lastDate = (String) SharePreferenceUtil.get(SP_LAST_URGE_DATE_KEY, "");
            String today = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(System.currentTimeMillis());
            if (!TextUtils.isEmpty(lastDate) && lastDate.equals(today)){
                hasUrged = true;
            }
        }catch (Exception e) {
        }
        return hasUrged;
    }

    /**
     * Stores today's yyyyMMdd string, so hasUrgedToday stays true until the date changes. Write
     * failures are swallowed silently.
     */
    public static void markUrgedToday(){
        try {
            SharePreferenceUtil.put(SP_LAST_URGE_DATE_KEY, new SimpleDateFormat("yyyyMMdd",
                    Locale.CHINA).format(System.currentTimeMillis()));
        }catch (Exception e) {
        }
    }

    /**
     * Wraps the id in a StatisticUtils.Data and sends it to the SDK as a link-clicked event on
     * REPORT_URL_RESOURCE, with the other arguments null.
     */
    public static void report(String type){
        StatisticUtils.Data statisticData = new StatisticUtils.Data();
        statisticData.eventId = type;
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(REPORT_URL_RESOURCE, null, statisticData, null);
    }

    public static class Data extends LinkClickedPayload.Params {

        public String eventId;

        @Override
        public String toString() {
            return "Data{" +
                    "eventId='" + eventId + '\'' +
                    '}';
        }
    }
}
