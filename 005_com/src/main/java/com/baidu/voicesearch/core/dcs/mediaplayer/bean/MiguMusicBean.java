package com.baidu.voicesearch.core.dcs.mediaplayer.bean;

import java.io.Serializable;

/**
 * The music info of a Migu track (its "musicInfo" object); listenUrl is the address to play.
 */
public class MiguMusicBean implements Serializable {
    public String musicId;
    public String musicName;
    public String singerName;
    public String listenUrl;
}
