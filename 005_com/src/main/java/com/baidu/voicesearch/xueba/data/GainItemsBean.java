/*
 * Serializable tally of gained items, read from a JSON object whose keys are the numeric strings
 * "1001", "2001", "2002" and "2003", each bound to one int count.
 */
package com.baidu.voicesearch.xueba.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import kotlin.Metadata;

@Metadata
public final class GainItemsBean implements Serializable {

    /**
     * Gson matches these keys as exact strings. A key absent from the payload leaves its count at
     * 0, so {"2001":4} gives blueNum 4 and the other three 0.
     */
    @SerializedName("1001")
    private int moneyNum;

    @SerializedName("2001")
    private int blueNum;

    @SerializedName("2002")
    private int redNum;

    @SerializedName("2003")
    private int greedNum;

    public final int getMoneyNum() {
        return moneyNum;
    }

    public final void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public final int getBlueNum() {
        return blueNum;
    }

    public final void setBlueNum(int blueNum) {
        this.blueNum = blueNum;
    }

    public final int getRedNum() {
        return redNum;
    }

    public final void setRedNum(int redNum) {
        this.redNum = redNum;
    }

    public final int getGreedNum() {
        return greedNum;
    }

    public final void setGreedNum(int greedNum) {
        this.greedNum = greedNum;
    }
}
