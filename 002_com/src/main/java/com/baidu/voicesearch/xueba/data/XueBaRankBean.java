/*
 * Holds the top list and the player's own entry; TopBean and CurrentBean share pet_name and score
 * but differ in the type of rank.
 */
package com.baidu.voicesearch.xueba.data;

import java.io.Serializable;
import java.util.List;

/**
 * Payload of Whiz.Rank: the top players and the player's own place.
 */
public class XueBaRankBean implements Serializable {

    /**
     * Null until setTop runs; the given list is stored by reference.
     */
    private List<TopBean> top;
    private CurrentBean current;

    public List<TopBean> getTop() {
        return top;
    }

    public void setTop(List<TopBean> top) {
        this.top = top;
    }

    public CurrentBean getCurrent() {
        return current;
    }

    public void setCurrent(CurrentBean current) {
        this.current = current;
    }

    public static class TopBean implements Serializable {

        /**
         * TopBean.rank is an int, so it sorts and compares numerically.
         */
        private int rank;
        private String pet_name;
        private int score;

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public String getPet_name() {
            return pet_name;
        }

        public void setPet_name(String pet_name) {
            this.pet_name = pet_name;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

    }

    public static class CurrentBean implements Serializable {

        /**
         * CurrentBean.rank is a String, unlike TopBean.rank, so it can carry text that is not a
         * number and must be parsed before any numeric comparison.
         */
        private String rank;
        private String pet_name;
        private int score;

        public String getRank() {
            return rank;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public String getPet_name() {
            return pet_name;
        }

        public void setPet_name(String pet_name) {
            this.pet_name = pet_name;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

    }

}
