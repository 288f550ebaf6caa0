/*
 * Plain serializable holder for a user-info query reply. It carries a result code and message at
 * the top, plus a Data payload. Data groups the user's profile (with name and avatar decorations),
 * a coupon count, a whiz amount and a list of VIP status periods. Every field is public and
 * mutable, and nothing is validated.
 */
package com.baidu.voicesearch.chatflow.aidu;

import java.io.Serializable;
import java.util.List;

/**
 * 用户信息查询接口封装
 */
public class UserInfoQueryResp implements Serializable {

    public String code;
    public String message;
    public Data data;

    /**
     * Sets only code, so message and data stay null until assigned; readers must null-check data
     * before reaching userInfo, coupon, whiz or vips.
     */
    public UserInfoQueryResp(String code) {
        this.code = code;
    }

    public static class Data implements Serializable {
        public UserInfo userInfo;
        public CouponBean coupon;
        public WhizBean whiz;
        public List<VipStatus> vips;
    }

    public static class UserInfo implements Serializable {
        public String accountName;
        public String userName;
        public String avatar;
        public UserNameDecoration userNameDecoration;
        public AvatarDecoration avatarDecoration;
    }

    public static class AvatarDecoration implements Serializable {
        public String crown;
        public String border;
        public String label;
    }

    public static class UserNameDecoration implements Serializable {
        public String label;
    }

    public static class CouponBean implements Serializable {
        public int count;
    }

    public static class WhizBean implements Serializable {
        public int amount;
    }

    public static class VipStatus implements Serializable {
        public long beginTimestamp;
        public long endTimestamp;
        public int isRenewal;
        public String type;
    }
}
