package com.baidu.voicesearch.comic.mtj;

/**
 * Event ids passed to MtjSdk.sendEvent; ComicBanFragment sends STOP_BOOM on uninstall.
 */
public class MtjUtils {
    public static final String ENTER_BOOM = "73700";
    public static final String READ_BOOM = "73701";
    public static final String READ_BOOM_TIME = "73702";
    // Sent when the user uninstalls the comic feature
    public static final String STOP_BOOM = "73703";
    public static final String COMIC_LOGIN = "73704";
}
