/*
 * Adds three URL strings, named for the prepare, prizing and result stages, to the click,
 * background and content URLs inherited through RemindData. The class only stores these values and
 * has no other logic.
 */
package com.baidu.voicesearch.operate.data;

public class PrizeData extends RemindData {
    private String prepareUrl;
    private String prizingUrl;
    private String resultUrl;

    public String getPrepareUrl() {
        return prepareUrl;
    }

    public void setPrepareUrl(String prepareUrl) {
        this.prepareUrl = prepareUrl;
    }

    public String getPrizingUrl() {
        return prizingUrl;
    }

    public void setPrizingUrl(String prizingUrl) {
        this.prizingUrl = prizingUrl;
    }

    public String getResultUrl() {
        return resultUrl;
    }

    public void setResultUrl(String resultUrl) {
        this.resultUrl = resultUrl;
    }
}
