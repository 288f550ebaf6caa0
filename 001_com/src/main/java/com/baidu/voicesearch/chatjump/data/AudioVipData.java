/*
 * Holds a list of VIP audio entries read by Gson from the JSON key "data". Each entry builds its
 * play link from its own album id through the PLAY_URL pattern.
 */
package com.baidu.voicesearch.chatjump.data;

import com.baidu.voicesearch.chatflow.data.AudioBaseBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AudioVipData {
    private static final String PLAY_URL = "dueros://audio_unicast/albumplay?album_id=%s";
    @SerializedName("data")
    private List<AudioVipBean> audioVipList;

    public List<AudioVipBean> getAudioVipList() {
        return audioVipList;
    }

    public void setAudioVipList(List<AudioVipBean> audioVipList) {
        this.audioVipList = audioVipList;
    }

    public static class AudioVipBean extends AudioBaseBean {
        private String linkUrl;

        /**
         * Formats getAlbumId() into PLAY_URL, so the link always follows the album id. For
         * example, album id 42 gives the albumplay link ending in album_id=42. The value given to
         * setLinkUrl is not part of this result.
         */
        public String getLinkUrl() {
            return String.format(PLAY_URL, getAlbumId());
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }
    }
}
