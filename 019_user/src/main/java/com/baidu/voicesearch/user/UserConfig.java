/*
 * Reads user settings once from the raw watch configuration through Gson and keeps the result for
 * later calls; it also picks a version code from the device name.
 */
package com.baidu.voicesearch.user;

import com.baidu.voicesearch.core.WatchConfig;
import com.baidu.voicesearch.utils.BuildConfigUtils;
import com.baidu.voicesearch.user.bean.UserConfigBean;
import com.google.gson.Gson;

public class UserConfig {
    private static UserConfigBean userConfigBean = null;
    /**
     * If parsing throws or yields null, the field stays null, so the next call parses again
     * instead of caching the failure. There is no locking, so two first calls at once may each
     * parse.
     */
    public static UserConfigBean getUserConfigBean() {
        if (userConfigBean != null) {
            return userConfigBean;
        }
        UserConfigBean b = null;
        try {
            Gson gson = new Gson();
            b = gson.fromJson(WatchConfig.getInstance().getRawWatchConfig(), UserConfigBean.class);
            userConfigBean = b;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userConfigBean;
    }

    public static int getVersionCode() {
        // 小天才watch为1002，其他为1003
        if ("xiaotiancaiwatch".equals(BuildConfigUtils.getDevice())) {
            return UserConstants.VERSION_CODE_FOR_XTC;
        } else {
            return UserConstants.VERSION_CODE_FOR_OTHER;
        }
    }
}
