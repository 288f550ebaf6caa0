/*
 * Models the user info query reply. It holds a string code, a message and a data block with VIP
 * status entries, user info with name and avatar decorations, a whiz amount and a coupon count.
 */
package com.baidu.voicesearch.user.bean;

import java.io.Serializable;
import java.util.List;

public class UserInfoQueryResp implements Serializable {
    public static class VipStatus implements Serializable{
        public String type;
        /**
         * Held as an int rather than a boolean, so callers compare numbers.
         */
        public int isRenewal;
        /**
         * Begin and end are stored as long values, and nothing here checks their order.
         */
        public long beginTimestamp;
        public long endTimestamp;
    }

    public static class WhizBean implements Serializable {
        public int amount;
    }

    public static class CouponBean implements Serializable {
        public int count;
    }
    public static class UserNameDecoration implements Serializable{
        public String label;

    }
    public static class UserInfo implements Serializable{
        public String avatar;
        public String accountName;
        public String phone;
        public UserNameDecoration userNameDecoration;
        public String userName;
        public AvatarDecoration avatarDecoration;

    }

    public static class AvatarDecoration implements Serializable{
        public String label;
        public String crown;
        public String border;
    }

    public static class Data implements Serializable {
        public List<VipStatus> vips;
        public UserInfo userInfo;
        public WhizBean whiz;
        public CouponBean coupon;
    }

    /**
     * The code is a String here, unlike the int code in the sign replies.
     */
    public String code;
    public String message;
    public UserInfoQueryResp.Data data;

    /**
     * Builds a reply that holds only a code, leaving message and data null.
     */
    public UserInfoQueryResp(String code) {
        this.code = code;
    }
}
