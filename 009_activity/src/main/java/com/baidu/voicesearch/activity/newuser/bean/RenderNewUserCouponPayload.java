/*
 * A Gson-mapped payload of a coupon directive, carrying the popup image, the receive link and a
 * countdown in seconds.
 */
package com.baidu.voicesearch.activity.newuser.bean;

import com.baidu.duer.dcs.util.message.Payload;

public class RenderNewUserCouponPayload extends Payload {
    //红包弹窗图片
    public String couponPopup;
    //红包领取的DUI链接
    public String couponRecieveUrl;
    //红包弹窗的倒计时
    public long countdownInS;
}
