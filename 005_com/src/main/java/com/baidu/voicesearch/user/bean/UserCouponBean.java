/*
 * Holds one coupon that Gson fills from the JSON keys named in the annotations, with plain getters
 * and setters for each field. getCouponType works out the display type from isExpired, isReward
 * and backgroundType each time it is called, rather than returning the stored couponType field.
 */
package com.baidu.voicesearch.user.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 领券中心的优惠券实体
 */
public class UserCouponBean implements Serializable {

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

    /**
     * Starts at -1, so when Gson builds the object through the default constructor and the key is
     * absent, the value is not 1 and getCouponType treats it as SPECIFIC.
     */
    @SerializedName("backgroundType")
    private int backgroundType = -1;

    @SerializedName("linkUrl")
    private String linkUrl;

    /**
     * The JSON key note fills usageRule.
     */
    @SerializedName("note")
    private String usageRule;

    @SerializedName("isReward")
    private int isReward;

    @SerializedName("isExpired")
    private boolean isExpired;

    /**
     * Has no annotation, so Gson matches it by its field name; it changes through setExpand.
     */
    private boolean isExpand;

    private CouponType couponType;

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

    public CouponType getCouponType() {
        // Expiry takes priority: isExpired true or isReward equal to 1 gives EXPIRED whatever
        // backgroundType holds. For example isExpired false, isReward 0 and backgroundType 1 give
        // DOUBLE, while backgroundType -1 or 2 gives SPECIFIC.
        if (isExpired || isReward == 1) {
            return CouponType.EXPIRED;
        } else {
            if (backgroundType == 1) {
                return CouponType.DOUBLE;
            } else {
                return CouponType.SPECIFIC;
            }
        }
    }

    public enum CouponType {
        EXPIRED,
        DOUBLE,
        SPECIFIC
    }
}
