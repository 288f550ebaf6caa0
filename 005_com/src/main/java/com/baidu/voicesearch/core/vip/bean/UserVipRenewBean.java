/*
 * Every field is text with a getter only; nothing in this class assigns them, so they stay null
 * unless filled from outside, for example by reflection.
 */
package com.baidu.voicesearch.core.vip.bean;

import java.io.Serializable;

/**
 * 自动续费信息：有效期、下次扣费时间、支付渠道、金额与取消续费地址。
 */
public class UserVipRenewBean implements Serializable {

    private String validTime;
    private String chargeTime;
    private String payChannel;
    private String payAmount;
    private String unsignUrl;

    public String getValidTime() {
        return validTime;
    }

    public String getChargeTime() {
        return chargeTime;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public String getUnsignUrl() {
        return unsignUrl;
    }
}
