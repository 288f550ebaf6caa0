/*
 * Carries VIP-status data that Gson fills from a directive's payload JSON. The SerializedName
 * annotations map snake_case keys such as sub_title onto the camelCase fields.
 */
package com.baidu.voicesearch.user.dumi;

import com.baidu.duer.dcs.util.message.Payload;
import com.google.gson.annotations.SerializedName;

/**
 * 会员状态 payload
 *
 */
public class DucoinVipStatusPayload extends Payload {
    public String status;
    public String msg;
    public String title;
    @SerializedName("sub_title")
    public String subTitle;
    @SerializedName("button_text")
    public String buttonText;
    @SerializedName("text_color")
    public String textColor;
    @SerializedName("button_color")
    public String buttonColor;
    @SerializedName("ducoin_amount")
    public int ducoinAmount;
    @SerializedName("redeem_status")
    public int redeemStatus;  // 0 : 暂时无可兑换的商品，1：可兑换，2：已兑换
    @SerializedName("redeem_amount")
    public int redeemAmount;
    @SerializedName("link_url")
    public String linkUrl;
}
