/*
 * Tracks seven-day VIP trial windows from a start time in milliseconds, stored under a key the
 * caller supplies.
 */
package com.baidu.voicesearch.common.ui.utils;

import android.text.format.DateUtils;

import com.baidu.voicesearch.utils.SharePreferenceUtil;

public class VipPrivilegeUtil {
    public static final String TAG = "VipPrivilege";
    public static final long SEVEN_DAY_TIME = 7 * DateUtils.DAY_IN_MILLIS;

    /**
     * 体验蓝v/红v是否过期
     */
    public static boolean experienceVipOver(String key) {
        // The fallback is the current time, so a key with nothing stored reads as not expired.
        // Math.abs also counts a start time more than seven days ahead as expired.
        long startTime = (long)SharePreferenceUtil.get(key, System.currentTimeMillis());
        return Math.abs(System.currentTimeMillis() - startTime) > SEVEN_DAY_TIME;
    }

    /**
     * 该用户是否已经点击过相应专属的体验
     */
    public static boolean hasClickVipExperience(String key) {
        // A stored value of zero means no click was recorded.
        long startTime = (long)SharePreferenceUtil.get(key, 0L);
        return startTime != 0L;
    }

}
