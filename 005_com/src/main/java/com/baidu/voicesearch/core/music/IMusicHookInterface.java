/*
 * The hook that DcsMediaPlayer drives through MusicPlayManager, before and during playback.
 */
package com.baidu.voicesearch.core.music;

import android.app.Application;

/**
 * 播放前后对特定音乐链接（如付费曲库）的处理：解析真实地址、计数与试听限制。
 */
public interface IMusicHookInterface {

    void init(Application application);

    /**
     * 这个链接是否由本处理接管。
     */
    boolean isHooked(String url);

    /**
     * 解析被接管的链接并开始播放。
     */
    void dealWithHookedUrl(String url);

    void countMusicNeedPay();

    /**
     * Called each time playback starts.
     */
    void tryPauseForPaidMusic();

    /**
     * 被拦下的付费歌曲是否已够数（该提示开通会员了）。
     */
    boolean hasBlockEnoughSongs();

    /**
     * Gets the current position in milliseconds on every progress update.
     */
    void hookMusicAudition(long mills);

    /**
     * Called at the start of every play, before countMusicNeedPay.
     */
    void prepareHookWhenPlay();
}
