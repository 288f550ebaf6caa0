/*
 * Serializable model with public fields: two computed flags, a list of per-type entries and a user
 * info block. toString prints the flags and the list only; userInfo is not included.
 */
package com.baidu.voicesearch.core.vip.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 会员状态（服务端 data）：各类会员的到期时间与用户信息。isVip/isMuturalVip 由 VipManager
 * 按会员列表算出，新建的对象都为 false。
 */
public class UserVipStatusBean implements Serializable {

    public boolean isVip;
    public boolean isMuturalVip;
    public List<VipStatus> vipStatusList;
    public UserInfo userInfo;

    public static class VipStatus implements Serializable {
        /**
         * 会员类型，如 XIAODU_WATCH_VIP。
         */
        public String type;
        /**
         * 到期时间（秒）。
         */
        public long endTimestamp;
        /**
         * 1 表示自动续费。
         */
        public int isRenewal;

        @Override
        public String toString() {
            return "VipStatus{type=" + type + ", endTimestamp=" + endTimestamp + ", isRenewal=" + isRenewal + "}";
        }
    }

    public static class UserInfo implements Serializable {
        public String userName;
        public String userAvatarUrl;
    }

    @Override
    public String toString() {
        return "UserVipStatusBean{isVip=" + isVip + ", isMuturalVip=" + isMuturalVip + ", vipStatusList="
                + vipStatusList + "}";
    }
}
