/*
 * Keeps the time of first start in preferences, written once and then only read.
 */
package com.baidu.voicesearch.core.oobe;

import com.baidu.voicesearch.utils.SharePreferenceUtil;

/**
 * 新用户（开箱）信息：第一次启动的时间，记下后不再改变。
 */
public class OOBEManager {

    private static final String KEY_FIRST_START_TIME = "oobe_first_start_time";
    private static final OOBEManager INSTANCE = new OOBEManager();

    public static OOBEManager getInstance() {
        return INSTANCE;
    }

    /**
     * 第一次启动的时间（毫秒）；还没有记录时以这次为第一次。
     */
    public long getFirstStartTime() {
        // -1 marks no record yet.
        long firstStartTime = (long) SharePreferenceUtil.get(KEY_FIRST_START_TIME, -1L);
        if (firstStartTime == -1L) {
            firstStartTime = System.currentTimeMillis();
            // The first call stores the current time, and every later call returns that same
            // value.
            SharePreferenceUtil.put(KEY_FIRST_START_TIME, firstStartTime);
        }
        return firstStartTime;
    }
}
