package com.baidu.voicesearch.user.bean;

import java.io.Serializable;

/**
 * A VIP plan: prices in hundredths of a yuan, linkUrl opens its payment.
 */
public class UserVipData implements Serializable {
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
