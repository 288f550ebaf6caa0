/*
 * Holds a user's task progress read from JSON through Gson. It carries overall total, current and
 * status counts, a list of award dates, a display progress string, the individual tasks and the
 * past history entries. The getters only read these fields. Each nested Task takes its
 * "description" key as tips and "activityUrl" as linkUrl, and it holds its own UserProgress. Tasks
 * can be sorted by that progress status.
 */
package com.baidu.voicesearch.user.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserTaskData implements Serializable {

    @SerializedName("total")
    private int total;

    @SerializedName("current")
    private int current;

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

    @SerializedName("intervalDay")
    private int intervalDay;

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

    /**
     * A single task entry. compareTo looks only at the nested progress, so id, name and amount
     * play no part in ordering.
     */
    public static class Task implements Serializable, Comparable<Task> {
        @SerializedName("id")
        private int id;

        @SerializedName("name")
        private String name;

        @SerializedName("description")
        private String tips;

        public int getId() {
            return id;
        }

        public int getTaskAmount() {
            return taskAmount;
        }

        @SerializedName("taskAmount")
        private int taskAmount;

        @SerializedName("activityUrl")
        private String linkUrl;

        @SerializedName("userProgress")
        private UserProgress progress;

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

        @Override
        public int compareTo(Task o) {
            // Tasks whose progress status is 1 sort before the others; a task without progress
            // sorts with the others.
            int mine = progress != null && progress.status == 1 ? 0 : 1;
            int theirs = o.getProgress() != null && o.getProgress().status == 1 ? 0 : 1;
            // Each side becomes 0 or 1, and Integer.compare orders the two values. For example,
            // status 1 against status 2 gives -1, and two status-1 tasks compare equal. A stable
            // sort such as Collections.sort therefore keeps the original order within each group.
            return Integer.compare(mine, theirs);
        }

        /**
         * Only progressId is annotated, taking the "id" key. Gson fills status, current, total and
         * showProgress from JSON keys that match the field names.
         */
        public static class UserProgress implements Serializable {
            @SerializedName("id")
            public int progressId;

            public int status;

            public int current;

            public int total;

            public String showProgress;
        }
    }
}
