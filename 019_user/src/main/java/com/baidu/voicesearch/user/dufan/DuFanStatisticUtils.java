/*
 * Reports a statistics event. report wraps a type and content pair in a Data payload and sends it
 * through the SDK as a link-clicked event aimed at the fixed du_fan statistics URL.
 */
package com.baidu.voicesearch.user.dufan;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.LinkClickedPayload;

public class DuFanStatisticUtils {

    public static final String REPORT_URL_RESOURCE_DUFAN =
            "dueros://YOUR_BOT_ID/watchEventStatistics?source=du_fan";

    public static void report(String type, String content) {
        Data data = new Data();
        data.type = type;
        data.content = content;
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(REPORT_URL_RESOURCE_DUFAN, null, data, null);
    }

    /**
     * Payload params for the link-clicked event. toString quotes type but leaves content unquoted.
     */
    public static class Data extends LinkClickedPayload.Params {

        public String type;
        public String content;

        @Override
        public String toString() {
            return "Data{" + "type='" + type + '\'' +
                    ", content=" + content +
                    '}';
        }
    }
}
