/*
 * Holds one coupon record read from JSON through Gson, and it is Serializable so it can travel in
 * a Bundle or Intent. Each annotated field takes the JSON key named in its annotation, and the key
 * "note" fills usageRule. isExpand has no annotation and is set through setExpand. getCouponType
 * works out the coupon's category from isExpired, isReward and backgroundType each time it is
 * called.
 */
package com.baidu.voicesearch.user.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserCouponBean implements Serializable {
    public enum CouponType {
        EXPIRED, DOUBLE, SPECIFIC
    }

    @SerializedName("rewardId")
    private long rewardId;

    @SerializedName("awardType")
    private String awardType;

    @SerializedName("awardName")
    private String awardName;

    @SerializedName("awardStartTime")
    private long awardStartTime;

    @SerializedName("awardFinishTime")
    private long awardFinishTime;

    @SerializedName("isExpired")
    private boolean isExpired;

    @SerializedName("note")
    private String usageRule;

    /**
     * Starts at -1, so a record whose JSON has no backgroundType falls through to SPECIFIC in
     * getCouponType.
     */
    @SerializedName("backgroundType")
    private int backgroundType = -1;

    @SerializedName("linkUrl")
    private String linkUrl;

    @SerializedName("isReward")
    private int isReward;

    private CouponType couponType;
    private boolean isExpand;

    public long getRewardId() {
        return rewardId;
    }

    public void setRewardId(long rewardId) {
        this.rewardId = rewardId;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public boolean isExpired() {
        return isExpired;
    }

    public void setExpired(boolean expired) {
        isExpired = expired;
    }

    public String getAwardType() {
        return awardType;
    }

    public void setAwardType(String awardType) {
        this.awardType = awardType;
    }

    public String getAwardName() {
        return awardName;
    }

    public void setAwardName(String awardName) {
        this.awardName = awardName;
    }

    public long getAwardStartTime() {
        return awardStartTime;
    }

    public void setAwardStartTime(long awardStartTime) {
        this.awardStartTime = awardStartTime;
    }

    public long getAwardFinishTime() {
        return awardFinishTime;
    }

    public void setAwardFinishTime(long awardFinishTime) {
        this.awardFinishTime = awardFinishTime;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getBackgroundType() {
        return backgroundType;
    }

    public void setBackgroundType(int backgroundType) {
        this.backgroundType = backgroundType;
    }

    public String getUsageRule() {
        return usageRule;
    }

    public void setUsageRule(String usageRule) {
        this.usageRule = usageRule;
    }

    public int getIsReward() {
        return isReward;
    }

    public void setIsReward(int isReward) {
        this.isReward = isReward;
    }

    /**
     * The checks run in order and the first match wins. An expired coupon, or one with isReward
     * equal to 1, is EXPIRED whatever its background. Otherwise backgroundType 1 gives DOUBLE, and
     * anything else gives SPECIFIC. For example, isExpired false, isReward 1 and backgroundType 1
     * gives EXPIRED, while isReward 0 with the same background gives DOUBLE.
     */
    public CouponType getCouponType() {
        if (isExpired || isReward == 1) {
            return CouponType.EXPIRED;
        }
        if (backgroundType == 1) {
            return CouponType.DOUBLE;
        }
        return CouponType.SPECIFIC;
    }
}
