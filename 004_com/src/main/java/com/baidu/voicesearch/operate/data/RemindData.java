/*
 * Adds background and content URL strings to the click URL inherited from BaseData. PrizeData
 * extends this class, so any field added here also reaches prize data.
 */
package com.baidu.voicesearch.operate.data;

public class RemindData extends BaseData {
    private String bgUrl;
    private String contentUrl;

    public String getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }
}
