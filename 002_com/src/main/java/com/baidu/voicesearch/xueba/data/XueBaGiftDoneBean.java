/*
 * Holds the player after the draw and the award, whose details list holds one Detail per item won
 * with its image id, name and count.
 */
package com.baidu.voicesearch.xueba.data;

import java.io.Serializable;
import java.util.List;

/**
 * Payload of Whiz.DrawDone: what the draw gave and the player after it.
 */
public class XueBaGiftDoneBean implements Serializable {

    /**
     * PlayerBean is another class of this package; only the reference is stored.
     */
    private PlayerBean player;
    private AwardBean award;

    public PlayerBean getPlayer() {
        return player;
    }

    public void setPlayer(PlayerBean player) {
        this.player = player;
    }

    public AwardBean getAward() {
        return award;
    }

    public void setAward(AwardBean award) {
        this.award = award;
    }

    public static class AwardBean implements Serializable {

        /**
         * One Detail per awarded item; null until setDetails runs.
         */
        private List<Detail> details;

        public List<Detail> getDetails() {
            return details;
        }

        public void setDetails(List<Detail> details) {
            this.details = details;
        }

    }

    /**
     * Declared at the top level of XueBaGiftDoneBean rather than inside AwardBean, so it is
     * referred to as XueBaGiftDoneBean.Detail.
     */
    public static class Detail implements Serializable {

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
