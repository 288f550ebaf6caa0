/*
 * Holds the list of daily tasks; each ListBean carries an id, a type and state code, a title, a
 * link and the award as an award_id with an award_count.
 */
package com.baidu.voicesearch.xueba.data;

import java.io.Serializable;
import java.util.List;

/**
 * Payload of Whiz.TaskList: the daily tasks, their state and award.
 */
public class XueBaTaskBean implements Serializable {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Static nested and Serializable so the whole list serializes with the outer bean.
     */
    public static class ListBean implements Serializable {

        private int id;
        /**
         * type and state are bare int codes with no constants defined in this class.
         */
        private int type;
        private int state;
        private String title;
        private String link;
        /**
         * The award is split into two ints here, unlike XueBaTaskDoneBean, which nests image_id,
         * name and count in its own AwardBean.
         */
        private int award_id;
        private int award_count;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public int getAward_id() {
            return award_id;
        }

        public void setAward_id(int award_id) {
            this.award_id = award_id;
        }

        public int getAward_count() {
            return award_count;
        }

        public void setAward_count(int award_count) {
            this.award_count = award_count;
        }

    }

}
