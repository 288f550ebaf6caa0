/*
 * Holds a timestamp and a list of notices, each reduced to one content string.
 */
package com.baidu.voicesearch.xueba.data;

import java.io.Serializable;
import java.util.List;

/**
 * Payload of Whiz.Notification: the notices and the time of the latest.
 */
public class NotificationBean implements Serializable {

    private long timestamp;
    /**
     * Null until set; setData stores the given list itself, so later changes to that list show
     * through getData.
     */
    private List<DataBean> data;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

    }

}
