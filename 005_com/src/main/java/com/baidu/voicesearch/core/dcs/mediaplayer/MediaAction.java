package com.baidu.voicesearch.core.dcs.mediaplayer;

/**
 * Actions on the media volume (AudioFocusHelper.adjustMediaVolume).
 */
public class MediaAction {
    public static final int MEDIA_VOLUME_ADD = 1;
    public static final int MEDIA_VOLUME_MINUS = 2;
}
