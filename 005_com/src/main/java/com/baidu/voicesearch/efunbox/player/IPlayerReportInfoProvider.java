/*
 * Contract for reading the current stream's token and playback position, and for adding or
 * removing media player listeners.
 */
package com.baidu.voicesearch.efunbox.player;

import com.baidu.duer.dcs.api.player.IMediaPlayer;

public interface IPlayerReportInfoProvider {

    String getCurrentStreamToken();

    long getCurrentStreamPosition();

    void addMediaPlayerListener(IMediaPlayer.IMediaPlayerListener listener);

    void removeMediaPlayerListener(IMediaPlayer.IMediaPlayerListener listener);
}
