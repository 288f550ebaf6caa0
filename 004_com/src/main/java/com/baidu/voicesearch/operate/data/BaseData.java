/*
 * Base of the operate data classes; it carries the click URL that RemindData, and through it
 * PrizeData, inherit.
 */
package com.baidu.voicesearch.operate.data;

import java.io.Serializable;

public class BaseData implements Serializable {
    protected String clickUrl;

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }
}
