/*
 * Holds a lucky-draw card: its type and title, the image and background settings, the reward id
 * and whether a reward was drawn, and a list of links shown as buttons. Every field is public and
 * read through getters; nothing in this class changes them.
 */
package com.baidu.voicesearch.core.dcs.devicemodule.thirdpartyluckydraw.message;

import com.baidu.duer.dcs.util.message.Payload;

import java.io.Serializable;
import java.util.List;

/**
 * A lucky-draw card (LuckyDraw): its look, the reward drawn and the links it offers.
 */
public class ThirdpartyLuckyDrawPayload extends Payload implements Serializable {
    public String type;
    public String title;
    public String image;
    public String background;
    public String backgroundImage;
    public String backgroundColor;
    public String rewardId;
    /**
     * A primitive boolean, so it reads false when the directive leaves it out.
     */
    public boolean reward;
    public List<Link> link;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getBackground() {
        return background;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getRewardId() {
        return rewardId;
    }

    public boolean isReward() {
        return reward;
    }

    public List<Link> getLink() {
        return link;
    }

    /**
     * One link of the card, with its text, target and colours. Unlike the Link of
     * ThirdpartyNotifyPayload, it has no setters or constructors.
     */
    public static class Link implements Serializable {
        public String type;
        public String title;
        public String url;
        public String color;
        public String backgroundColor;

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getColor() {
            return color;
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }
    }
}
