/*
 * Extends the remind bean with prepare, prizing and result URLs. Together with its parents it
 * carries six URL strings, and no setter checks or transforms its value.
 */
package com.baidu.voicesearch.operate.data;

public class PrizeData extends RemindData {
    private String prepareUrl;
    private String prizingUrl;
    private String resultUrl;

    public String getPrepareUrl() {
        return prepareUrl;
    }

    public void setPrepareUrl(final String prepareUrl) {
        this.prepareUrl = prepareUrl;
    }

    public String getPrizingUrl() {
        return prizingUrl;
    }

    public void setPrizingUrl(final String prizingUrl) {
        this.prizingUrl = prizingUrl;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    public void setResultUrl(final String resultUrl) {
        this.resultUrl = resultUrl;
    }
}
