package com.baidu.voicesearch.user.bean;

import java.io.Serializable;

/**
 * A product of the shop lists (dou coins, VIP products): prices in hundredths of a yuan.
 */
public class UserDouData implements Serializable {
    private String description;
    private String text;
    private int price;
    private int salePrice;
    private String linkUrl;

    public String getDescription() {
        return description;
    }

    public String getText() {
        return text;
    }

    public int getPrice() {
        return price;
    }

    public int getSalePrice() {
        return salePrice;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
