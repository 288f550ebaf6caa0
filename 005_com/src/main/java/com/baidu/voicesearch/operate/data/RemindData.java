/*
 * Adds a background URL and a content URL to the inherited click URL, and PrizeData builds further
 * on this class.
 */
package com.baidu.voicesearch.operate.data;

public class RemindData extends BaseData {
    private String bgUrl;
    private String contentUrl;

    public String getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(final String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(final String contentUrl) {
        this.contentUrl = contentUrl;
    }
}
