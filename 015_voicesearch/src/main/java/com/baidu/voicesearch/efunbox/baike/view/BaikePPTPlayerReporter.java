/*
 * Implements IMediaPlayer over a given DuerBasePlayer without acting on it. Every control method
 * has an empty body, and every query returns a fixed default: a null play state, 0 for volume,
 * position, duration and buffer, and false for mute.
 */
package com.baidu.voicesearch.efunbox.baike.view;

import androidx.annotation.NonNull;

import com.baidu.duer.dcs.api.player.IMediaPlayer;
import com.baidu.voicesearch.efunbox.player.DuerBasePlayer;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

public class BaikePPTPlayerReporter implements IMediaPlayer {

    final GSYSampleCallBack mCallBack;
    final DuerBasePlayer mPlayer;

    /**
     * Stores the player and creates a GSYSampleCallBack subclass that overrides nothing, so it
     * keeps the library's base callback behaviour.
     */
    public BaikePPTPlayerReporter(@NonNull DuerBasePlayer player) {
        mPlayer = player;
        mCallBack = new GSYSampleCallBack() {

        };
    }

    @Override
    public PlayState getPlayState() {
        // Callers get null here, never a PlayState.
        return null;
    }

    @Override
    public void play(MediaResource mediaResource) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void seekTo(int milliseconds) {

    }

    @Override
    public void reset() {
    }

    @Override
    public void release() {
    }

    @Override
    public void setVolume(float volume) {
    }

    @Override
    public float getVolume() {
        return 0;
    }

    @Override
    public void setMute(boolean mute) {

    }

    @Override
    public boolean getMute() {
        return false;
    }

    @Override
    public long getCurrentPosition() {
        return 0;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public float getBufferPercentage() {
        return 0;
    }

    @Override
    public void addMediaPlayerListener(IMediaPlayerListener iMediaPlayerListener) {

    }

    @Override
    public void removeMediaPlayerListener(IMediaPlayerListener iMediaPlayerListener) {

    }

}
