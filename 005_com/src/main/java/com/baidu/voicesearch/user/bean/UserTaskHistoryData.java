/*
 * Holds one history entry of the task data. It is Serializable and has no Gson annotations, so any
 * JSON mapping matches keys to field names directly. Date, day name and clock flag also have
 * setters.
 */
package com.baidu.voicesearch.user.bean;

import java.io.Serializable;

public class UserTaskHistoryData implements Serializable {

    private int id;

    private String dayName;

    private String date;

    private int isReward;

    private int status;

    private boolean isClock;

    private String awardName;

    public int getIsReward() {
        return isReward;
    }

    public int getStatus() {
        return status;
    }

    public String getDayName() {
        return dayName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean getIsClock() {
        return isClock;
    }

    public void setClock(boolean clock) {
        isClock = clock;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }

    public String getAwardName() {
        return awardName;
    }
}
