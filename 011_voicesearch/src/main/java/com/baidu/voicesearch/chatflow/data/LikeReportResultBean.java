/*
 * Read-only mapping of a like-report reply; with no setters, status and data are filled only by
 * reflection-based deserialization. An absent key leaves data null and status 0.
 */
package com.baidu.voicesearch.chatflow.data;

import java.io.Serializable;

/**
 * 点赞上报的返回：status 0 为成功，data.id 为资源 id
 */
public class LikeReportResultBean implements Serializable {
    private int status;
    /**
     * Null when the reply has no data object, so check status before calling getData().getId().
     */
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String id;

        public String getId() {
            return id;
        }
    }
}
