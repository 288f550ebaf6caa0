/*
 * Holds today's position and the list of day entries; each ListBean carries an id, an award id and
 * count, a state code and text, all stored as given with no validation.
 */
package com.baidu.voicesearch.xueba.data;

import java.io.Serializable;
import java.util.List;

/**
 * Payload of Whiz.SignInList: the seven days of sign-in, today's index counting from 1.
 */
public class SignInBean implements Serializable {

    /**
     * Counts from 1 per the class comment, so in the zero-based list today's entry is
     * list.get(today - 1).
     */
    private int today;
    private List<ListBean> list;

    public int getToday() {
        return today;
    }

    public void setToday(int today) {
        this.today = today;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Static nested and Serializable so a whole SignInBean, list included, can be serialized.
     */
    public static class ListBean implements Serializable {

        private int id;
        private int award_id;
        private int count;
        private int state;
        private String text;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getAward_id() {
            return award_id;
        }

        public void setAward_id(int award_id) {
            this.award_id = award_id;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

    }

}
