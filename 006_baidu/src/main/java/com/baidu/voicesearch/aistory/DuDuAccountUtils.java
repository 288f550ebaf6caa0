/*
 * Decides whether the user has a DuDu and sends them to create one when not. A DuDu exists when
 * the stored "baidu-dudu_id" is positive, or the stored "guest-dudu_id" is positive while nobody
 * is logged in. Module presence comes from the WatchConfig plugin list. The creation jump goes
 * through a native activity URL tagged with a source.
 */
package com.baidu.voicesearch.aistory;

import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.core.WatchConfig;
import com.baidu.voicesearch.core.bean.PluginConfigBean;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.core.utils.ArrayUtils;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.utils.SharePreferenceUtil;

import java.util.List;

public class DuDuAccountUtils {

    //有豆豆模块时才检查有无豆豆，否则直接通过
    public static boolean checkDuduAndJumpWithDuModule(String openVipSource) {
        // Without the module the check passes and no screen opens. With it, false means the
        // creation screen has just been launched.
        if (DuDuAccountUtils.hasDuModule()) {
            return DuDuAccountUtils.checkDuduAndJump(openVipSource);
        }
        return true;
    }

    //插件列表中是否有skin-dudu
    public static boolean hasDuModule() {
        // A null or empty plugin list counts as no module, and null entries are skipped.
        List<PluginConfigBean.PluginBean> pluginBeans = WatchConfig.getInstance().getPluginBeanList();
        if (ArrayUtils.isEmpty(pluginBeans)) {
            return false;
        }
        for (PluginConfigBean.PluginBean pluginBean : pluginBeans) {
            if (pluginBean != null && "skin-dudu".equals(pluginBean.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查有无豆豆，没有则跳转创建豆豆
     *
     * @return true：有豆豆
     * false：没豆豆
     */
    public static boolean checkDuduAndJump(String openVipSource) {
        // A false result always follows a launch of the creation screen.
        if (hasDudu()) {
            return true;
        }
        goToCreateDuDu(openVipSource);
        return false;
    }

    public static void goToCreateDuDu(String openVipSource) {
        // The source is appended as is, so "ai_story" gives ...?source=ai_story.
        String url = "native://activity/com.baidu.voicesearch.dudu.DuDuMainActivity?source="
                + openVipSource;
        LaunchpadUtils.dealwithLaunchUrl(SystemServiceManager.getAppContext(),
                url);
    }

    public static boolean hasDudu() {
        boolean result = false;
        // A guest id counts only while logged out. A logged-in user with only a guest id has no
        // DuDu here.
        if ((long) SharePreferenceUtil.get("baidu-dudu_id", (long) 0) > 0) {
            result = true;//百度账号创建了一个豆豆
        } else if ((long) SharePreferenceUtil.get("guest-dudu_id", (long) 0) > 0
                && !AccountManager.getInstance().isLogin()) {
            result = true;//游客创建了一个豆豆，并且未登录
        }
        return result;
    }

    public static boolean hasBaiduDu() {
        return (long) SharePreferenceUtil.get("baidu-dudu_id", (long) 0) > 0;
    }

    public static boolean hasGuestDu() {
        return (long) SharePreferenceUtil.get("guest-dudu_id", (long) 0) > 0;
    }

    /**
     * Resetting the id to 0 makes hasDudu and hasBaiduDu treat it as absent. clearGuestDu also
     * blanks the guest name.
     */
    public static void clearBaiduDu() {
        SharePreferenceUtil.put("baidu-dudu_id", 0L);
    }

    public static void clearGuestDu() {
        SharePreferenceUtil.put("guest-dudu_name", "");
        SharePreferenceUtil.put("guest-dudu_id", 0L);
    }
}
