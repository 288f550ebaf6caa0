/*
 * Wraps one MusicInfo together with the inherited result code and message.
 */
package com.rich.czlylibary.bean;

public class MusicinfoResult extends Result{
    private MusicInfo musicInfo;

    public MusicInfo getMusicInfo() {
        return musicInfo;
    }

    public void setMusicInfo(MusicInfo musicInfo) {
        this.musicInfo = musicInfo;
    }
}
