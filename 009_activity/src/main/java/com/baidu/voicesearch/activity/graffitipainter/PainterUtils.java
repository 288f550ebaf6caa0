/*
 * Shared static state and event reporting for the painter screens. sActivityId and sIsVip are
 * written by PainterMainFragment and read by the reward screens and their adapter. report sends an
 * event id as the params of a link-clicked event to the statistics URI, so the result never comes
 * back to the caller.
 */
package com.baidu.voicesearch.activity.graffitipainter;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.LinkClickedPayload;

public class PainterUtils {

    public static final String REPORT_URL_RESOURCE="dueros://BOT_ID_PLACEHOLDER/watchEventStatistics?source=cloud_draw";

    public static final String VIP_SOURCE = "aidraw_gif_activity";

    // 10001-绘画活动页进入
    public static final String EVENT_ENTER_MAIN_PAGE = "10001";
    // 10002-为vip状态时，点击加入活动按钮
    public static final String EVENT_CLICK_START_GAME_VIP = "10002";
    // 10003-不为vip状态时，点击加入活动按钮
    public static final String EVENT_CLICK_START_GAME_NOVIP = "10003";
    // 10004-点击我的奖励
    public static final String EVENT_CLICK_AWARD = "10004";

    /**
     * Written only by PainterMainFragment.initView, after it has checked that the id is non-empty.
     */
    public static String sActivityId = "";
    /**
     * Set from the VIP status callback; a null status leaves it false.
     */
    public static boolean sIsVip;

    // 获取广场作品示例：dueros://BOT_ID_PLACEHOLDER/album/photo/example
    // 获取用户我的奖励：dueros://BOT_ID_PLACEHOLDER/album/activity/page
    // 领取奖励：dueros://BOT_ID_PLACEHOLDER/album/activity/reward

    public static void report(String eventId){
        // The event id travels as the params object of the link-clicked event rather than in the
        // URI.
        Data data=new Data();
        data.eventId=eventId;
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(REPORT_URL_RESOURCE,null,data,null);
    }

    public static class Data extends LinkClickedPayload.Params{
        public String eventId;

        @Override
        public String toString() {
            return "Data{" +
                    "eventId='" + eventId + '\'' +
                    '}';
        }
    }
}
