package com.baidu.voicesearch.operate.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Answer of the activity detail request: one activity under "data", like ActivityListData's list.
 */
public class ActivityDataResult implements Serializable {

    @SerializedName("data")
    private ActivityData activityData;

    @SerializedName("timestamp")
    private long timestamp;

    public ActivityData getActivityData() {
        return activityData;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
