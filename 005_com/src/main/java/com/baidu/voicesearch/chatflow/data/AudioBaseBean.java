/*
 * Java-serializable model of one audio item, filled by Gson through the SerializedName keys.
 * Besides plain accessors, it keeps an unannotated playing flag and rewrites unicast URLs to the
 * story form when they are read.
 */
package com.baidu.voicesearch.chatflow.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AudioBaseBean implements Serializable {

    public static final String AUDIO_STORY_CAST_URL = "dueros://audio_unicast_story/";
    private static final String AUDIO_CAST_URL = "dueros://audio_unicast/";

    /**
     * These initializers give the defaults testId and 佚名 when Gson builds the object with the
     * implicit no-arg constructor and the JSON omits the key.
     */
    @SerializedName("audioItemId")
    private String audioItemId = "testId";
    @SerializedName("url")
    private String url;
    @SerializedName("title")
    private String title = "佚名";
    @SerializedName("titleSubtext1")
    private String subTitle1;
    @SerializedName("titleSubtext2")
    private String subTitle2;
    @SerializedName("audioItemType")
    private String audioItemType;
    @SerializedName("numeration")
    private int numeration;
    @SerializedName("albumId")
    private String albumId;
    @SerializedName("albumName")
    private String albumName;

    /**
     * Not annotated; it holds playing state that is changed through setPlaying.
     */
    private boolean isPlaying;

    public String getAudioItemId() {
        return audioItemId;
    }

    public void setAudioItemId(String audioItemId) {
        this.audioItemId = audioItemId;
    }

    public String getUrl() {
        if (TextUtils.isEmpty(url)) {
            return "";
        } else {
            if (url.startsWith(AUDIO_CAST_URL)) {
                url = url.replace(AUDIO_CAST_URL, AUDIO_STORY_CAST_URL);
            }
            return url;
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle1() {
        return subTitle1;
    }

    public void setSubTitle1(String subTitle1) {
        this.subTitle1 = subTitle1;
    }

    public String getSubTitle2() {
        return subTitle2;
    }

    public void setSubTitle2(String subTitle2) {
        this.subTitle2 = subTitle2;
    }

    public String getAudioItemType() {
        return audioItemType;
    }

    public void setAudioItemType(String audioItemType) {
        this.audioItemType = audioItemType;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public int getNumeration() {
        return numeration;
    }

    public void setNumeration(int numeration) {
        this.numeration = numeration;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }
}
