/*
 * Serializable record of one scheduled match; the @SerializedName annotations map snake_case JSON
 * keys onto these fields when Gson parses them.
 */
package com.baidu.voicesearch.olympic.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OlympicScheduleGameData implements Serializable {
    public String id;
    public String players;

    @SerializedName("is_gold")
    public int isGold;

    /**
     * OlympicScheduleGameAdapter shows the China icon only when this equals 1; any other value
     * hides it.
     */
    @SerializedName("is_china")
    public int isChina;

    @SerializedName("event_status")
    public String eventStatus;

    @SerializedName("start_time")
    public String startTime;

    @SerializedName("match_name")
    public String matchName;
}
