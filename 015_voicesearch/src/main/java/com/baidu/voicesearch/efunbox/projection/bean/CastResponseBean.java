package com.baidu.voicesearch.efunbox.projection.bean;

import java.util.List;

/**
 * Payload of the cast list the cloud answers to the TV cast link (a RenderResourceList directive).
 */
public class CastResponseBean {

    public List<VideoCastInfo> list;

    public static class VideoCastInfo {
        private String name;
        private String subTitle;
        private String imageUrl;
        private String previewImage;
        private String linkUrl;

        public String getName() {
            return name;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getPreviewImage() {
            return previewImage;
        }

        public String getLinkUrl() {
            return linkUrl;
        }
    }
}
