package com.baidu.voicesearch.user.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The products of the shop page, with its title and button text.
 */
public class UserShopData implements Serializable {
    private List<UserDouData> productList;
    private String title;
    private String btnTitle;

    public List<UserDouData> getProductList() {
        return productList;
    }

    public String getTitle() {
        return title;
    }

    public String getBtnTitle() {
        return btnTitle;
    }
}
