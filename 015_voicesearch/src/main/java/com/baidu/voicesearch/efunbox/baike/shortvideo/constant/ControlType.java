/*
 * String identifiers for playback and screen control commands, such as play/pause, seeking, lists
 * and favorites.
 */
package com.baidu.voicesearch.efunbox.baike.shortvideo.constant;

public interface ControlType {
    /**
     * The constant name differs from its value, so matching must use the string
     * "BULLET_COMMENT_SWITCH".
     */
    String DANMAKU = "BULLET_COMMENT_SWITCH";
    String PLAY_PAUSE = "PLAY_PAUSE";
    String PREVIOUS = "PREVIOUS";
    String NEXT = "NEXT";
    String REPEAT = "REPEAT";
    String FORWARD = "FORWARD";
    String REWIND = "REWIND";
    String FULL_SCREEN = "FULL_SCREEN";
    String SHOW_PLAYLIST = "SHOW_PLAYLIST";
    String SHOW_FAVORITE_LIST = "SHOW_FAVORITE_LIST";
    String HOME_PAGE = "HOME_PAGE";
    String ALBUM_MALL = "ALBUM_MALL";
    String AUTHOR = "AUTHOR";
    String MV_MUSIC = "MV_MUSIC";
    String SAVE = "SAVE";
    String DELETE = "DELETE";
    String FAVORITE = "FAVORITE";
}
