/*
 * Kinds of entries a video list can hold.
 */
package com.baidu.voicesearch.efunbox.baike.shortvideo.constant;

public enum  VideoItemType {
    NEWS,
    SHORT_VIDEO,
    BAIDU_PAN,
    SHORT_VIDEO_HIDE_TAB
}
