// Stand-in for GSYVideoPlayer.
package com.shuyu.gsyvideoplayer.video.base;

/**
 * Stand-in for GSYVideoPlayer: the media player behind a video view.
 */
public interface GSYVideoViewBridge {
    void seekTo(long position);

    long getDuration();

    long getCurrentPosition();
}
