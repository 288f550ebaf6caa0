/*
 * Kinds of video lists: favorites, album, or normal.
 */
package com.baidu.voicesearch.efunbox.baike.shortvideo.constant;

public enum  VideoListType {
    FAVORITE_VIDEO_TYPE,
    ALBUM_VIDEO_TYPE,
    NORMAL_VIDEO_TYPE
}
