/*
 * Serializable record of the actions a user has already taken on one card: like, degrade and
 * share-count flags, all false until set. ReportDetailHttp keeps one per card key and sets the
 * like or degrade flag once the server accepts a report.
 */
package com.baidu.voicesearch.chatflow.data;

import java.io.Serializable;

public class LikeDataStatusTempBean implements Serializable {
    private boolean hasClickLike, hasClickDegrade;
    private boolean hasClickShareCount;

    public boolean isHasClickLike() {
        return hasClickLike;
    }

    public void setHasClickLike(boolean hasClickLike) {
        this.hasClickLike = hasClickLike;
    }

    public boolean isHasClickDegrade() {
        return hasClickDegrade;
    }

    public void setHasClickDegrade(boolean hasClickDegrade) {
        this.hasClickDegrade = hasClickDegrade;
    }

    public boolean isHasClickShareCount() {
        return hasClickShareCount;
    }

    public void setHasClickShareCount(boolean hasClickShareCount) {
        this.hasClickShareCount = hasClickShareCount;
    }
}
