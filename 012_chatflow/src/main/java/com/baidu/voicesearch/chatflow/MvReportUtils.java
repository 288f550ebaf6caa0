/*
 * Sends MV statistics events through MtjSdk with the app context. The plugin-support event goes
 * out at most once, guarded by a stored preference flag, while the play events go out on every
 * call.
 */
package com.baidu.voicesearch.chatflow;

import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.lorvara.mtj.MtjSdk;
import com.baidu.voicesearch.utils.SharePreferenceUtil;

public class MvReportUtils {
    // 支持mv的上报
    private static final String KEY_MV_SUPPORT_PLUGIN_REPORT = "KEY_MV_SUPPORT_PLUGIN_REPORT";

    /**
     * MV插件支持情况上报:
     */
    public static void reportForMvPlugin() {
        //先通过判断 判断是否已经上报过
        boolean isReported = (Boolean) SharePreferenceUtil.get(KEY_MV_SUPPORT_PLUGIN_REPORT, false);
        if (isReported) {
            return;
        }
        // The flag is written before the event is sent, so even if sendEvent throws, later calls
        // return early and do not send again.
        SharePreferenceUtil.put(KEY_MV_SUPPORT_PLUGIN_REPORT, true);
        MtjSdk.sendEvent(SystemServiceManager.getAppContext(), ChatflowConstants.MTJ_MV_SUPPORT_PLUGIN);
    }

    /**
     * MV播放上报：
     */
    public static void reportForMvPlay() {
        MtjSdk.sendEvent(SystemServiceManager.getAppContext(), ChatflowConstants.MTJ_MV_PLAY);
    }

    /**
     * MV播放成功
     */
    public static void reportForMvPlaySuccess() {
        MtjSdk.sendEvent(SystemServiceManager.getAppContext(), ChatflowConstants.MTJ_MV_PLAY_SUCCESS);
    }

}
