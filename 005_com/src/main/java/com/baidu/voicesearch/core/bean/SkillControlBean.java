/*
 * Gson maps a skill-control response onto a status code, a message and a list of per-skill entries
 * read from the data key. Each SkillBean describes one skill by its bot id, with disable flags, a
 * time window given as strings, use and rest durations as ints, and a banned type. The same
 * SkillBean type is reused by WatchConfigBean for its officially banned list, so changes to it
 * affect both responses.
 */
package com.baidu.voicesearch.core.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SkillControlBean implements Serializable {

    /**
     * Initialised to -1; Gson runs the implicit no-arg constructor, so -1 survives when the JSON
     * lacks a status key, which tells that case apart from a parsed 0.
     */
    @SerializedName("status")
    private int status = -1;

    @SerializedName("msg")
    private String msg;

    /**
     * Null when the data key is absent; the getter hands back the stored list itself, not a copy.
     */
    @SerializedName(value = "data")
    private List<SkillBean> dataList;

    public List<SkillBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<SkillBean> dataList) {
        this.dataList = dataList;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }


    /**
     * Boolean fields default to false and int fields to 0 when their keys are missing, so an entry
     * with only a botId reads as not disabled with zero durations.
     */
    public static class SkillBean implements Serializable {

        /**
         * Explicit no-arg constructor that Gson calls before filling the fields from JSON.
         */
        public SkillBean() {
        }

        @SerializedName("botId")
        private String botId;

        @SerializedName("disabled")
        private boolean disabled;


        @SerializedName("disabling")
        private boolean disabling;


        @SerializedName("intervalDisabled")
        private boolean intervalDisabled;

        /**
         * timeInterval, repeatType, startDate and endDate are kept as raw strings; nothing here
         * parses or checks their format.
         */
        @SerializedName("timeInterval")
        private String timeInterval;

        @SerializedName("repeatType")
        private String repeatType;

        @SerializedName("startDate")
        private String startDate;

        @SerializedName("endDate")
        private String endDate;

        @SerializedName("useDuration")
        private int useDuration;

        @SerializedName("restDuration")
        private int restDuration;

        @SerializedName("bannedType")
        private int bannedType;

        public String getBotId() {
            return botId;
        }

        public void setBotId(String botId) {
            this.botId = botId;
        }

        public boolean isDisabled() {
            return disabled;
        }

        public void setDisabled(boolean disabled) {
            this.disabled = disabled;
        }

        public boolean isDisabling() {
            return disabling;
        }

        public void setDisabling(boolean disabling) {
            this.disabling = disabling;
        }

        public boolean isIntervalDisabled() {
            return intervalDisabled;
        }

        public void setIntervalDisabled(boolean intervalDisabled) {
            this.intervalDisabled = intervalDisabled;
        }

        public String getTimeInterval() {
            return timeInterval;
        }

        public void setTimeInterval(String timeInterval) {
            this.timeInterval = timeInterval;
        }

        public String getRepeatType() {
            return repeatType;
        }

        public void setRepeatType(String repeatType) {
            this.repeatType = repeatType;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public int getUseDuration() {
            return useDuration;
        }

        public void setUseDuration(int useDuration) {
            this.useDuration = useDuration;
        }

        public int getRestDuration() {
            return restDuration;
        }

        public void setRestDuration(int restDuration) {
            this.restDuration = restDuration;
        }

        public int getBannedType() {
            return bannedType;
        }

        public void setBannedType(int bannedType) {
            this.bannedType = bannedType;
        }

        /**
         * Builds a single-line text of the fields with string values wrapped in single quotes, and
         * a null string prints as 'null'; for example, botId "a" with nothing else set begins
         * SkillBean{botId='a', disabled=false, disabling=false, intervalDisabled=false,
         * timeInterval='null' and later shows useDuration=0.
         */
        @Override
        public String toString() {
            return "SkillBean{" +
                    "botId='" + botId + '\'' +
                    ", disabled=" + disabled +
                    ", disabling=" + disabling +
                    ", intervalDisabled=" + intervalDisabled +
                    ", timeInterval='" + timeInterval + '\'' +
                    ", repeatType='" + repeatType + '\'' +
                    ", startDate='" + startDate + '\'' +
                    ", endDate='" + endDate + '\'' +
                    ", useDuration=" + useDuration +
                    ", restDuration=" + restDuration +
                    '}';
        }
    }
}
