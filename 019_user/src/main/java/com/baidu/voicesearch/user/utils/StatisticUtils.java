/*
 * Sends a statistics event as a Duer SDK link-clicked event, appending the given source to a fixed
 * dueros report URL.
 */
package com.baidu.voicesearch.user.utils;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.core.dcs.devicemodule.screen.message.LinkClickedPayload;

public class StatisticUtils {
    public static final String REPORT_URL_RESOURCE = "dueros://YOUR_BOT_ID/watchEventStatistics?source=";

    public static void report(String source, LinkClickedPayload.Params params) {
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(REPORT_URL_RESOURCE + source, null, params, null);
    }
}
