/*
 * Sends MV statistics events through MtjSdk using the application context. Only the plugin-support
 * event is limited to once, through a shared preference flag that lasts as long as the stored
 * value does.
 */
package com.baidu.voicesearch.chatflow;

import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.utils.SharePreferenceUtil;
import com.lorvara.mtj.MtjSdk;

public class MvReportUtils {
    private static final String KEY_MV_SUPPORT_PLUGIN_REPORT = "KEY_MV_SUPPORT_PLUGIN_REPORT";

    public static void reportForMvPlugin() {
        Boolean supportPluginKey = (Boolean) SharePreferenceUtil.get(KEY_MV_SUPPORT_PLUGIN_REPORT, false);
        if (!supportPluginKey) {
            // The flag is stored before the event is sent, so a send that fails is not retried on
            // later calls.
            SharePreferenceUtil.put(KEY_MV_SUPPORT_PLUGIN_REPORT, true);
            MtjSdk.sendEvent(SystemServiceManager.getAppContext(),ChatflowConstants.MTJ_MV_SUPPORT_PLUGIN);
        }
    }

    public static void reportForMvPlay() {
        MtjSdk.sendEvent(SystemServiceManager.getAppContext(),ChatflowConstants.MTJ_MV_PLAY);
    }

    public static void reportForMvPlaySuccess() {
        MtjSdk.sendEvent(SystemServiceManager.getAppContext(),ChatflowConstants.MTJ_MV_PLAY_SUCCESS);
    }
}
