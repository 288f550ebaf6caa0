/*
 * Models one redeemable coupon parsed by Gson, with snake_case keys mapped to fields and an ext
 * block of limits, points and text. Display state comes from combining expireTime with the raw
 * status and two local flags, needExpire and needExpand, which getCouponType and isExpand read.
 */
package com.baidu.voicesearch.user.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserNewCouponData implements Serializable {
    @SerializedName("id")
    public String id;

    @SerializedName("product_id")
    public String productId;

    @SerializedName("redeem_code")
    public String redeemCode;

    @SerializedName("redeem_status")
    public String status;

    @SerializedName("redeem_status_name")
    public String statusName;

    @SerializedName("linkClickedUrl")
    public String linkUrl;

    @SerializedName("begin_date")
    public String beginDate;

    @SerializedName("end_date")
    public String endDate;

    @SerializedName("expire_time")
    public String expireTime;

    @SerializedName("ext")
    public Ext ext;

    public static class Ext {
        @SerializedName("redeem_limit")
        public int limit;

        @SerializedName("name")
        public String name;

        @SerializedName("note")
        public String note;

        @SerializedName("desc")
        public String desc;

        @SerializedName("redeem_points")
        public int points;

        @SerializedName("plainValidityPeriod")
        public String validity;

        @SerializedName("productId")
        public String productId;

    }

    /**
     * Returns EXPIRED when the expiry time has passed, status equals "2", or needExpire is set.
     * Otherwise it returns DOUBLE, and SPECIFIC is never returned here.
     */
    public CouponType getCouponType() {
        if (isExpire() || "2".equals(status) || needExpire) {
            return CouponType.EXPIRED;
        }
        return CouponType.DOUBLE;
    }

    /**
     * An expired coupon never expands, whatever needExpand says.
     */
    public boolean isExpand() {
        if (isExpire()) {
            return false;
        }
        return needExpand;
    }

    /**
     * Parses expireTime as "yyyy-MM-dd HH:mm:ss" in the default time zone, using a new formatter
     * on each call. A ParseException gives false. It returns true only when the current millis are
     * strictly greater than the parsed time.
     */
    public boolean isExpire() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date endDate;
        try {
            endDate = simpleDateFormat.parse(expireTime);
        } catch (ParseException p) {
            return false;
        }
        return (System.currentTimeMillis() - endDate.getTime() > 0);
    }

    /**
     * Has no SerializedName, so Gson sets it only from a JSON key named "needExpire".
     */
    public boolean needExpire;//是否需要置灰

    public boolean needExpand;//是否需要展开

    public enum CouponType {
        EXPIRED,
        DOUBLE,
        SPECIFIC;
    }
}
