/*
 * Holds shared string keys, numeric codes and module-wide mutable state for the comic screens. The
 * non-final static fields act as one global current-comic context, so whichever screen writes them
 * last wins.
 */
package com.baidu.voicesearch.comic;

import java.util.ArrayList;
import java.util.List;

public class ComicConstants {

    public static final String TAG = "comic";
    /**
     * Double-brace initialization creates an anonymous ArrayList subclass; the reference is final
     * but the list itself can still be changed.
     */
    public static final List<String> IMG_URL = new ArrayList<String>(){
        {add("http://i-cdn.ibuka.cn/pics/223334/65536/t6159566_0001.jpg");}
    };

    public static final boolean DEBUG = false;

    /**
     * Starts true until some screen changes it.
     */
    public static boolean mBackMain = true;
    public static int mComicId;
    public static String mComicName;
    public static int mCurrentChapter;
    public static String mChapterDetailUrl;
    public static String mChapterUrl;

    /**
     * Label codes are plain ints; normal is 3, not 0, so an unset int field does not match normal.
     */
    public static final int LABEL_TYPE_NORMAL = 3;
    public static final int LABEL_TYPE_VIP = 1;
    public static final int LABEL_TYPE_FIRST_LOOK = 2;

    /**
     * Storage key strings; changing a value makes entries saved under the old key unreachable.
     */
    public static final String SP_KEY_TTS_IS_OPEN = "voice_is_open";
    public static final String SP_KEY_IS_UNINSTALL = "comic_is_uninstall";
    public static final String SP_KEY_FAVORITE_TIME = "comic_favorite_time";
    public static final String SP_KEY_FIRST_READ = "first_read";
    public static final String SP_KEY_TEXT_IS_OPEN = "text_is_open";

    public static final String BUNDLE_KEY_FROM_FAVORITE = "from_favorite";
    public static final String BUNDLE_KEY_REMAINED_COMIC_CHAPTER = "remained_comic_chapter";
    public static final String BUNDLE_KEY_CUR_TEXT = "cur_text";

    public static final String OPEN_VIP_SOURCE_COMIC = "comic";

    /**
     * Status codes for new series, kept as ints so they can be compared directly with parsed
     * numeric fields.
     */
    public static final class ComicStatus {
        public static final int NOT_NEW = 0;
        //新番更新结束
        public static final int NEW_AND_OVER = 3;
        public static final int NEW_NOT_UPDATE = 4;
        //新番更新中
        public static final int NEW_AND_UPDATE = 10;
        //新番 更新结束
        public static final int NEW_AND_UPDATE_OVER = 11;
    }
}
