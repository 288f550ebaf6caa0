/*
 * Describes one coupon with begin and end times, type, status and text, all kept as strings.
 */
package com.baidu.voicesearch.user.bean;

import java.io.Serializable;

public class UserNewCouponBean implements Serializable {
    public String beginTime;
    public String endTime;
    public String couponType;
    public String status;
    public String text;

    /**
     * These string constants give the values couponType and status are compared with.
     */
    public interface CouponType {
        String FOR_CASH = "1";
        String FOR_DISCOUNT = "2";
    }

    public interface Status {
        String UN_USE = "0";
        String IN_USE = "1";
        String USED = "2";
        String EXPIRED = "3";
    }
}
