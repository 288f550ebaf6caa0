/*
 * Returns false when offline or on Wi-Fi; on any other connected network it returns true unless
 * the stored confirmation time falls on today, using 0 when none is stored.
 */
package com.baidu.voicesearch.utils;

import android.content.Context;

import com.baidu.voicesearch.core.utils.DateUtils;

/**
 * 流量提醒：用移动网络播放媒体时先提示一次；用户确认后（flow_indication_time）当天不再提示。
 */
public class FlowIndicationUtil {

    public static final String KEY_FLOW_INDICATION_TIME = "flow_indication_time";

    public static boolean isShowFlowIndication(Context context) {
        if (!NetWorkUtil.isNetworkConnected(context) || NetWorkUtil.isWifi(context)) {
            return false;
        }
        long confirmedTime = (long) SharePreferenceUtil.get(KEY_FLOW_INDICATION_TIME, 0L);
        return !DateUtils.isToday(confirmedTime);
    }
}
