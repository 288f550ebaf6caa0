/*
 * Holds one story entry mapped from JSON, plus transient client-only state that Java serialization
 * and Gson skip. The TYPE_* constants choose the row layout in StoryAdapter, and the PLAY_STATUS_*
 * constants drive its play icon, progress and waveform.
 */
package com.baidu.voicesearch.activity.aigcstory;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StoryBean implements Serializable {

    public static final int TYPE_STORY = 0;

    public static final int TYPE_HEAD = 1;

    public static final int TYPE_AD = 2;

    public static final int TYPE_FEEDBACK = 3;

    public static final int PLAY_STATUS_INIT = 0;

    public static final int PLAY_STATUS_PAUSE = 1;

    public static final int PLAY_STATUS_PLAYING = 2;

    @SerializedName("track_id")
    public String trackId;
    @SerializedName("cover_url")
    public String coverUrl;
    @SerializedName("play_url")
    public String playUrl;
    public String description;
    public String tag;
    public String title;
    public String templateId;
    public int seq;
    /**
     * StoryAdapter formats this as the total length in seconds.
     */
    public int duration;

    /**
     * Defaults to a story row, so header, ad and feedback entries must set their own type.
     */
    public transient int manualType = TYPE_STORY;
    /**
     * While this stays at init, the adapter shows zero progress instead of reading the player.
     */
    public transient int manualPlayStatus = PLAY_STATUS_INIT;
    public transient boolean manualLiked;
    public transient boolean manualDisliked;
    /**
     * 子项恢复播放的秒数
     */
    public transient int manualResumedSeconds;
    /**
     * 底部运营图跳转地址
     */
    public transient String manualLinkUrl;
    /**
     * 反馈按钮样式
     */
    public transient String manualFeedbackBtn;
}
