/*
 * Holds one day of task history and has no Gson annotations. When it is parsed as part of
 * UserTaskData's historyList, Gson fills each field from the JSON key of the same name. Getters
 * expose most fields, and setters cover dayName, date and isClock.
 */
package com.baidu.voicesearch.user.bean;

import java.io.Serializable;

public class UserTaskHistoryData implements Serializable {

    private int status;
    private String date;
    private int id;

    private String dayName;
    private boolean isClock;
    private int isReward;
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

    public void setDayName(String dayName) {
        this.dayName = dayName;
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

    public void setClock(boolean isClock) {
        this.isClock = isClock;
    }

    public String getAwardName() {
        return awardName;
    }

}
