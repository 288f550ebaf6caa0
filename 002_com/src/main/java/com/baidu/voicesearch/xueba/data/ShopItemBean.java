/*
 * One shop article as an id, a count and an icon name, with a getter and setter per field and no
 * checks on the values.
 */
package com.baidu.voicesearch.xueba.data;

import java.io.Serializable;

/**
 * One article of Whiz.ShopList.
 */
public class ShopItemBean implements Serializable {

    private int id;
    private int count;
    private String icon_name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getIcon_name() {
        return icon_name;
    }

    public void setIcon_name(String icon_name) {
        this.icon_name = icon_name;
    }

}
