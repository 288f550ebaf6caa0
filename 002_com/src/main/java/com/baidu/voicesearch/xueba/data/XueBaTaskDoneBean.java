/*
 * Holds the award given for a finished task as one AwardBean of image id, name and count.
 */
package com.baidu.voicesearch.xueba.data;

import java.io.Serializable;

/**
 * Payload of Whiz.TaskDone: the award of a finished task.
 */
public class XueBaTaskDoneBean implements Serializable {

    private AwardBean award;

    public AwardBean getAward() {
        return award;
    }

    public void setAward(AwardBean award) {
        this.award = award;
    }

    /**
     * Shaped like XueBaGiftListBean.GiftBean and XueBaGiftDoneBean.Detail, but a distinct type,
     * and here a single object rather than a list.
     */
    public static class AwardBean implements Serializable {

        private int image_id;
        private String name;
        private int count;

        public int getImage_id() {
            return image_id;
        }

        public void setImage_id(int image_id) {
            this.image_id = image_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

    }

}
