/*
 * Holds like, dislike and share counts as text, set and read through plain accessors; being
 * Serializable, a whole instance can be kept or passed wherever Java serialization is used.
 */
package com.baidu.voicesearch.chatflow.data;

import java.io.Serializable;

/**
 * 按内容缓存的点赞、点踩、分享数（已格式化的文字）
 */
public class LikeDataTempBean implements Serializable {
    private String like;
    private String degrade;
    private String shareCount;

    public String getLike() {
        return like;
    }

    public void setLike(String like) {
        this.like = like;
    }

    public String getDegrade() {
        return degrade;
    }

    public void setDegrade(String degrade) {
        this.degrade = degrade;
    }

    public String getShareCount() {
        return shareCount;
    }

    public void setShareCount(String shareCount) {
        this.shareCount = shareCount;
    }
}
