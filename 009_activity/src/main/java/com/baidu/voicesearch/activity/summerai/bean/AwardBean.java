/*
 * Serializable award entry holding a category label, a separate label for non-VIP users, a claim
 * status and a claim page URL.
 */
package com.baidu.voicesearch.activity.summerai.bean;

import java.io.Serializable;

public class AwardBean implements Serializable {

    /**
     * 类型描述
     */
    public String category;

    /**
     *  非VIP类型自定义描述
     */
    public String vipCategory;

    /**
     * 1-可领取 2-已领取 3-活动未开启或已结束
     */
    public int status;

    /**
     * 跳转页H5 URL
     */
    public String receiveLinkUrl;
}
