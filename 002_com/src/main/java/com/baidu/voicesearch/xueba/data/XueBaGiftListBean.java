/*
 * Holds the player, the draw's cost and the list of gifts on offer, each GiftBean giving an image
 * id, name and count.
 */
package com.baidu.voicesearch.xueba.data;

import java.io.Serializable;
import java.util.List;

/**
 * Payload of Whiz.DrawStatus: the gifts of the draw, its cost and the player.
 */
public class XueBaGiftListBean implements Serializable {

    private PlayerBean player;
    private int cost;
    /**
     * Null until setGifts runs; the list reference is kept, not copied.
     */
    private List<GiftBean> gifts;

    public PlayerBean getPlayer() {
        return player;
    }

    public void setPlayer(PlayerBean player) {
        this.player = player;
    }

    public int getCost() {
        return cost;
    }

    public void setCost(int cost) {
        this.cost = cost;
    }

    public List<GiftBean> getGifts() {
        return gifts;
    }

    public void setGifts(List<GiftBean> gifts) {
        this.gifts = gifts;
    }

    /**
     * Same three fields as XueBaGiftDoneBean.Detail and XueBaTaskDoneBean.AwardBean, but a
     * separate type, so values must be copied field by field between them.
     */
    public static class GiftBean implements Serializable {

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
