/*
 * Deserialized reply holding two strings, url and codeUrl, under data. With no setters, each stays
 * null when its key is absent, as does data itself.
 */
package com.baidu.voicesearch.chatflow.data;

import java.io.Serializable;

/**
 * 报告详情微信二维码接口的返回
 */
public class ReportWechatQrBean implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String url;
        private String codeUrl;

        public String getUrl() {
            return url;
        }

        public String getCodeUrl() {
            return codeUrl;
        }
    }
}
