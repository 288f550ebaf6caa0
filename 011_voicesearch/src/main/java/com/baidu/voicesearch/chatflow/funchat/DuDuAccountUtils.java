/*
 * Decides whether a tap may go ahead based on whether a companion account exists, read from two
 * ids kept in shared preferences. The plugin check looks for an entry named "skin-dudu" in the
 * WatchConfig plugin list. When that plugin is absent, callers are simply told to proceed. When it
 * is present and no id is stored, the user is sent to the creation screen and the caller is told
 * to stop.
 */
package com.baidu.voicesearch.chatflow.funchat;

import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.baidu.voicesearch.core.WatchConfig;
import com.baidu.voicesearch.core.bean.PluginConfigBean;
import com.baidu.voicesearch.core.user.account.AccountManager;
import com.baidu.voicesearch.core.utils.ArrayUtils;
import com.baidu.voicesearch.core.utils.LaunchpadUtils;
import com.baidu.voicesearch.utils.SharePreferenceUtil;

import java.util.List;

public class DuDuAccountUtils {


    /**
     * With no plugin, this returns true without reading any stored id.
     */
    public static boolean checkDuduAndJumpWithDuModule(String from) {
        if (hasDuModule()) {
            return checkDuduAndJump(from);
        } else {
            return true;
        }
    }

    /**
     * A null or empty list, or only null entries, gives false.
     */
    public static boolean hasDuModule() {
        List<PluginConfigBean.PluginBean> pluginBeanList = WatchConfig.getInstance().getPluginBeanList();
        if (ArrayUtils.isEmpty(pluginBeanList)) {
            return false;
        }
        for (PluginConfigBean.PluginBean pluginBean : pluginBeanList) {
            if (pluginBean != null && "skin-dudu".equals(pluginBean.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否有小度，没有则跳转到创建小度界面
     *
     * @return true:可以继续相应点击行为；false:前往创建小度界面。
     */
    public static boolean checkDuduAndJump(String from) {
        if (hasDudu()) {
            return true;
        } else {
            goToCreateDuDu(from);
            return false;
        }
    }

    /**
     * 跳转去创建小度
     */
    public static void goToCreateDuDu(String from) {
        // The caller's from tag becomes the source query value of the native activity URL.
        String url = "native://activity/com.baidu.voicesearch.dudu.DuDuMainActivity?source=" + from;
        LaunchpadUtils.dealwithLaunchUrl(SystemServiceManager.getAppContext(), url);
    }

    public static boolean hasDudu() {
        // Because && binds tighter than ||, a positive baidu id alone is enough, but a positive
        // guest id counts only while no account is logged in; e.g. baidu 0, guest 42 and logged in
        // gives false. A value of 0 means no id.
        return (long) SharePreferenceUtil.get("baidu-dudu_id", 0L) > 0 ||
                (long) SharePreferenceUtil.get("guest-dudu_id", 0L) > 0
                        && !AccountManager.getInstance().isLogin();
    }

    public static boolean hasBaiduDu() {
        return (long) SharePreferenceUtil.get("baidu-dudu_id", 0L) > 0;
    }

    public static boolean hasGuestDu() {
        return (long) SharePreferenceUtil.get("guest-dudu_id", 0L) > 0;
    }

    public static void clearBaiduDu() {
        // Writing 0 makes hasDudu and hasBaiduDu treat the id as absent.
        SharePreferenceUtil.put("baidu-dudu_id", 0L);
    }

    public static void clearGuestDu() {
        // Also blanks the stored guest name along with the id.
        SharePreferenceUtil.put("guest-dudu_name", "");
        SharePreferenceUtil.put("guest-dudu_id", 0L);
    }
}
