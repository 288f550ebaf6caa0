/*
 * Payload for the VIP invitation info: a notice with image, link and title, and a home section
 * with title image, subtitle and buttons.
 */
package com.baidu.voicesearch.user.bean;

import java.util.List;

public class VipInvitationInfoPayload {
    public class Buttons {
        public String imageUrl;
        public String linkUrl;
    }

    public class Notice {
        public String imageUrl;
        public String imageUrlNew;
        public String linkUrl;
        public String title;
    }

    public class Home {
        public String titleImage;
        /**
         * Each button pairs an image URL with a link URL.
         */
        public List<Buttons> buttons;
        public String subTitle;
    }

    public Notice notice;
    public Home home;
}
