package com.baidu.voicesearch.efunbox.baike.shortvideo.model;

import com.baidu.voicesearch.efunbox.baike.shortvideo.guard.ShortVideoPlayerGuard;

/**
 * One video of the player: the state of the video that plays (guard) and its item in the list.
 */
public class VideoModel {
    private ShortVideoPlayerGuard guard;
    private RenderVideoListPayload.VideoItem videoItem;

    public ShortVideoPlayerGuard getGuard() {
        return guard;
    }

    public RenderVideoListPayload.VideoItem getVideoItem() {
        return videoItem;
    }
}
