/*
 * Carries one story album as parsed from a DCS payload: album info, the story list, the feedback
 * footer images and an optional banner. Gson fills fields by the @SerializedName key where one is
 * given and by the field name otherwise. Any of the four top-level parts may be null when its key
 * is absent.
 */
package com.baidu.voicesearch.activity.aigcstory;

import com.baidu.duer.dcs.util.message.Payload;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class StoryListPayload extends Payload {

    public Info info;
    public List<StoryBean> list;
    public FeedbackInfo feedbackInfo;
    public BannerInfo bannerInfo;

    public static class Info implements Serializable {
        @SerializedName("album_id")
        public String albumId;
        @SerializedName("cover_url")
        public String coverUrl;
        @SerializedName("header_url")
        public String headerUrl;
        public String title;
        public String description;
        @SerializedName("background_color")
        public String backgroundColor;
    }

    public static class FeedbackInfo {
        @SerializedName("feedback_bg")
        public String feedbackBg;
        @SerializedName("feedback_btn")
        public String feedbackBtn;
    }

    public static class BannerInfo {
        @SerializedName("support_client_id")
        public List<String> supportClientIds;
        @SerializedName("cover_url")
        public String coverUrl;
        @SerializedName("link_url")
        public String linkUrl;
    }
}
