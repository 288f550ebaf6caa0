/*
 * Holds a parsed activity-list reply. Gson fills it from the JSON keys "data" and "timestamp", and
 * OperateHttpImpl copies both values into an ActivityCenterEvent.
 */
package com.baidu.voicesearch.operate.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ActivityListData implements Serializable {
    @SerializedName("data")
    private List<ActivityData> activityDataList;
    @SerializedName("timestamp")
    private long timestamp;

    public List<ActivityData> getActivityDataList() {
        return activityDataList;
    }

    public void setActivityDataList(List<ActivityData> activityDataList) {
        this.activityDataList = activityDataList;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
