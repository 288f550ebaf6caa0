/*
 * Wraps the list found under the JSON key data and exposes it through accessors named
 * activityDataList. The list is null when the key is absent.
 */
package com.baidu.voicesearch.operate.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ActivityListData implements Serializable {

    @SerializedName("data")
    private List<ActivityData> data;

    public List<ActivityData> getActivityDataList() {
        return data;
    }

    public void setActivityDataList(List<ActivityData> data) {
        this.data = data;
    }

}
