/*
 * Process-wide singleton holding one DucoinVipStatusPayload that callers can store and read back.
 * The nested holder class builds INSTANCE on the first getInstance call; the payload field starts
 * null and has no synchronization.
 */
package com.baidu.voicesearch.user.function;

import com.baidu.voicesearch.user.dumi.DucoinVipStatusPayload;

/**
 * 管理其它业务写入用户中心的数据，例如【度币会员兑换】数据。
 */
public class ExternalFunctionManager {
    private ExternalFunctionManager() {
    }

    public static ExternalFunctionManager getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final ExternalFunctionManager INSTANCE = new ExternalFunctionManager();
    }

    // 度币会员兑换数据接口
    private DucoinVipStatusPayload mDumiStatusPayload;
    public DucoinVipStatusPayload getDumiStatusPayload() {
        return mDumiStatusPayload;
    }
    public void setDumiStatusPayload(DucoinVipStatusPayload dumiStatusPayload) {
        mDumiStatusPayload = dumiStatusPayload;
    }
}
