/*
 * Carries what the QR screen needs for a login, authorization or pay request: product name, QR
 * description, price and the related URLs and token. payType tells which of the three kinds the
 * bean stands for. Fields without a setter here keep whatever the object was filled with, or null.
 */
package com.baidu.voicesearch.efunbox.baike.shortvideo.model;

/**
 * A login, authorization or pay request of the cloud, as the QR screen shows it.
 */
public class BaikeAuthPayBean {

    /**
     * The three kinds of request; payType stays null until setPayType is called.
     */
    public enum PayType {
        LOGIN, AUTHORIZATION, PAY
    }

    private int type;
    private String content;
    private String productName;
    private String qrDesc;
    private PayType payType;
    /**
     * Kept as text rather than a number, so the shown amount is exactly the string supplied.
     */
    private String price;
    private String payUrl;
    private String url;
    private String payStatusUrl;
    private String token;

    public void setType(int type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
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

    public String getPrice() {
        return price;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getPayStatusUrl() {
        return payStatusUrl;
    }

    public String getToken() {
        return token;
    }
}
