/*
 * Sends a statistics event by wrapping a type and content pair in a link-click payload and sending
 * it to a fixed statistics link through the DuerOS SDK.
 */
package com.baidu.voicesearch.activity.newuser;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.LinkClickedPayload;

public class StatisticUtils {

    /**
     * Extends the link-click params so that type and content travel as extra fields of the event.
     */
    public static class Data extends LinkClickedPayload.Params {
        public String type;
        public String content;

        @Override
        public String toString() {
            return "Data{" +
                "type='" + type + '\'' +
                ", content='" + content + '\'' +
                '}';
        }
    }

    public static void onStatistic(String type, String content) {
        Data data = new Data();
        data.type = type;
        data.content = content;
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent("dueros://YOUR_BOT_ID/watchEventStatistics?source=newuser_vip", null, data, null);
    }
}
