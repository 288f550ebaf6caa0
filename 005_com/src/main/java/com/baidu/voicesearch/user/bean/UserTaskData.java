/*
 * Holds task progress data that Gson fills: overall counts, award dates, a list of tasks and a
 * list of history entries, each read through a getter. Each nested Task carries its own
 * UserProgress, and Task ordering places tasks whose progress status is 1 ahead of the rest. The
 * outer class and its nested types all implement Serializable, as does the history entry type they
 * reference.
 */
package com.baidu.voicesearch.user.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserTaskData implements Serializable {

    @SerializedName("current")
    private int current;

    @SerializedName("total")
    private int total;

    @SerializedName("intervalDay")
    private int intervalDay;

    @SerializedName("status")
    private int status;

    @SerializedName("awardDateList")
    private List<String> awardDateList;

    @SerializedName("showProgress")
    private String showProgress;

    @SerializedName("list")
    private List<Task> taskList;

    @SerializedName("historyList")
    private List<UserTaskHistoryData> historyList;

    public int getCurrent() {
        return current;
    }

    public int getStatus() {
        return status;
    }

    public int getTotal() {
        return total;
    }

    public List<String> getAwardDateList() {
        return awardDateList;
    }

    public String getShowProgress() {
        return showProgress;
    }

    public List<Task> getTaskList() {
        return taskList;
    }

    public List<UserTaskHistoryData> getHistoryList() {
        return historyList;
    }

    public static class Task implements Serializable, Comparable<Task> {

        @SerializedName("id")
        private int id;

        @SerializedName("taskAmount")
        private int taskAmount;

        /**
         * The JSON key activityUrl fills linkUrl.
         */
        @SerializedName("activityUrl")
        private String linkUrl;

        @SerializedName("name")
        private String name;

        /**
         * The JSON key description fills tips.
         */
        @SerializedName("description")
        private String tips;

        @SerializedName("userProgress")
        private UserProgress progress;

        public int getId() {
            return id;
        }

        public int getTaskAmount() {
            return taskAmount;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public String getName() {
            return name;
        }

        public String getTips() {
            return tips;
        }

        public UserProgress getProgress() {
            return progress;
        }

        public void setProgress(UserProgress progress) {
            this.progress = progress;
        }


        /**
         * Tasks whose progress status is 1 sort before the others. Tasks without progress sort
         * with the others.
         */
        @Override
        public int compareTo(Task o) {
            // Maps each side to 0 for progress present with status 1 and to 1 otherwise. For
            // example status 1 against status 0 gives compare(0, 1) = -1, so this task comes
            // first. Two tasks that both map to 1 compare equal, so a stable sort keeps their
            // input order.
            int mine = progress != null && progress.status == 1 ? 0 : 1;
            int theirs = o.getProgress() != null && o.getProgress().status == 1 ? 0 : 1;
            return Integer.compare(mine, theirs);
        }

        /**
         * Only progressId carries an annotation (JSON key id); the other public fields match their
         * JSON keys by field name.
         */
        public static class UserProgress implements Serializable {

            @SerializedName("id")
            public int progressId;

            public int current;

            public int total;

            public int status;

            public String showProgress;
        }
    }
}
