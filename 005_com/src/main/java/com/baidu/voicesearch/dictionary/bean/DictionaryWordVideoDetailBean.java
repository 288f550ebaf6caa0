/*
 * Adds video fields to the base row bean, so one list can hold both plain rows and the video row.
 * All five video fields are strings with plain getters and setters, and none is checked or
 * converted.
 */
package com.baidu.voicesearch.dictionary.bean;

/**
 * The stories row of the word detail list, with the first video of the word.
 */
public class DictionaryWordVideoDetailBean extends DictionaryWordBaseDetailBean {

    /**
     * Stored as text; nothing here parses it into a number.
     */
    private String videoDuration;
    private String videoName;
    private String videoUrl;
    private String videoSource;
    private String img;

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoSource() {
        return videoSource;
    }

    public void setVideoSource(String videoSource) {
        this.videoSource = videoSource;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
