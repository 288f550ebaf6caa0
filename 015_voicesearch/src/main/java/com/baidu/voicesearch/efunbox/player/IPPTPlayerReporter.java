/*
 * Defines what a PPT player adapter exposes: stream token, current position, total duration, start
 * offset and progress-report settings, plus a hook for one player-event listener.
 * AdapterPPTToReporter implements it for a DuerBasePlayer.
 */
package com.baidu.voicesearch.efunbox.player;

import androidx.annotation.Keep;

import com.baidu.duer.dcs.api.player.IMediaPlayer;
import com.baidu.duer.dcs.devicemodule.audioplayer.message.PlayPayload;

@Keep
public interface IPPTPlayerReporter {

    /**
     * 返回当前播放的token
     */
    public String getCurrentStreamToken();
    /**
     * 获取播放的偏移量
     */
    public long getCurrentStreamPosition();

    /**
     * 获取播放总时长
     */
    public long getDuration();
    /**
     * 获取Audio的初始偏移量
     */
    public long getStartOffset();

    /**
     * Progress-report settings for the current stream; the adapter returns whatever setUpInitInfo
     * stored, which may be null.
     */
    PlayPayload.ProgressReport getProgressReport();

    /**
     * 来自播放器的事件，参考 {@link IMediaPlayer.IMediaPlayerListener}中实现的方法
     */
    public void addMediaPlayerListener(IMediaPlayer.IMediaPlayerListener listener);

    /**
     * 来自播放器的事件，参考 {@link IMediaPlayer.IMediaPlayerListener}中实现的方法
     */
    public void removeMediaPlayerListener(IMediaPlayer.IMediaPlayerListener listener);

}
