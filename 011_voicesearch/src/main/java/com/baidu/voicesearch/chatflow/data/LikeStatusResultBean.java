/*
 * Read-only mapping of a like-status reply: a status code plus a nested object with the three
 * counts. With no setters, every value comes from reflection-based deserialization.
 */
package com.baidu.voicesearch.chatflow.data;

import java.io.Serializable;

/**
 * 点赞状态查询的返回：status 0 为成功，data 为各项计数
 */
public class LikeStatusResultBean implements Serializable {
    private int status;
    private DataBean data;

    public int getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * Counts are long, so totals past the int range still fit; a count missing from the reply
         * stays 0.
         */
        private long like;
        private long degrade;
        private long shareCount;

        public long getLike() {
            return like;
        }

        public long getDegrade() {
            return degrade;
        }

        public long getShareCount() {
            return shareCount;
        }
    }
}
