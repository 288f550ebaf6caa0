/*
 * ConversationData subtype for login, authorization and pay cards, holding product name, price, QR
 * description and the card kind as a PayType.
 */
package com.baidu.voicesearch.chatflow.data;

import com.baidu.voicesearch.core.bean.ConversationData;

/**
 * 登录、授权、支付卡片，由对应指令的 payload 解析
 */
public class AuthPayBean extends ConversationData {
    public enum PayType {
        LOGIN,
        AUTHORIZATION,
        PAY
    }

    private String productName;
    /**
     * price has only a getter, so none of this class's methods assign it.
     */
    private String price;
    private String qrDesc;
    /**
     * Null until set; the enum's three values pick which card kind this is.
     */
    private PayType payType;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getPrice() {
        return price;
    }

    public String getQrDesc() {
        return qrDesc;
    }

    public void setQrDesc(String qrDesc) {
        this.qrDesc = qrDesc;
    }

    public PayType getPayType() {
        return payType;
    }

    public void setPayType(PayType payType) {
        this.payType = payType;
    }
}
