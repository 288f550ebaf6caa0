/*
 * One purchased-order row. The data fields have getters only, and isEmptyView marks a placeholder
 * row for an empty list.
 */
package com.baidu.voicesearch.core.user.bean;

import java.io.Serializable;

/**
 * 已购订单中的一项。isEmptyView 为 true 的项是列表为空时的占位。
 */
public class OrderItemBean implements Serializable {
    private String orderName;
    private String coverUrl;
    private String price;
    private String resourceUrl;
    public String trackCount;
    /**
     * 订单类型，如 skillAudioUnicast。
     */
    public String orderType;
    /**
     * Because it is transient, it is left out of serialization and reads back as false, so only
     * code that builds a placeholder sets it.
     */
    public transient boolean isEmptyView;

    public String getOrderName() {
        return orderName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getPrice() {
        return price;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }
}
