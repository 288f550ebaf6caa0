/*
 * Getter-only reply holder; with no setters its fields are filled from outside, and absent values
 * read 0 or null.
 */
package com.baidu.voicesearch.recognition.bean;

/**
 * 百科按词条 id 查询概述的返回，errno 为 0 时 summary 是词条摘要。
 */
public class BaikeContentByIdBean {

    private int errno;
    private String errmsg;
    private String summary;

    public int getErrno() {
        return errno;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public String getSummary() {
        return summary;
    }
}
