package com.baidu.voicesearch.common.db;

/**
 * One row of the table of content the parents have disabled: the key of the card or track.
 */
public class DisableDataBean {
    private String info;

    public void setInfo(String info) {
        this.info = info;
    }
}
