/*
 * Holds the comic module's shared constants: preference and bundle keys, label, status and event
 * codes. It also holds public static mutable fields (mBackMain, mComicName, mComicId,
 * mChapterDetailUrl, mChapterUrl, mCurrentChapter) that any class can read and overwrite, so each
 * keeps whatever value was assigned last.
 */
package com.baidu.voicesearch.discovery.comic;

import java.util.ArrayList;
import java.util.List;

public class ComicConstants {

    public static final String TAG = "comic";

    /**
     * 从发现页点进漫画后Back Key返回主页
     */
    public static boolean mBackMain = true;

    /**
     * 是否来自收藏列表
     */
    public static final String BUNDLE_KEY_FROM_FAVORITE = "from_favorite";

    /**
     * 漫画语音开关
     */
    public static final String SP_KEY_TTS_IS_OPEN = "voice_is_open";

    /**
     * 本地测试接口
     */
    public static final boolean DEBUG = false;

    /**
     * 当前文本
     */
    public static final String BUNDLE_KEY_CUR_TEXT = "cur_text";

    /**
     * 付费字样
     */
    public static final int LABEL_TYPE_VIP = 0x1;

    /**
     * 记录首次已经阅读漫画
     */
    public static final String SP_KEY_FIRST_READ = "first_read";

    /**
     * 首读字样
     */
    public static final int LABEL_TYPE_FIRST_LOOK = 0x2;

    /**
     * 普通标签
     */
    public static final int LABEL_TYPE_NORMAL = 0x3;

    /**
     * 漫画名称
     */
    public static String mComicName;

    /**
     * 剩余漫画章节
     */
    public static final String BUNDLE_KEY_REMAINED_COMIC_CHAPTER = "remained_comic_chapter";

    /**
     * 记录是否已经卸载过
     */
    public static final String SP_KEY_IS_UNINSTALL = "comic_is_uninstall";

    /**
     * Not final and not initialised, so it reads 0 until some code assigns it; mCurrentChapter
     * behaves the same, while the URL fields and mComicName start as null.
     */
    public static int mComicId;

    public static String mChapterDetailUrl;

    public static String mChapterUrl;

    public static int mCurrentChapter;

    /**
     * 文字开关
     */
    public static final String SP_KEY_TEXT_IS_OPEN = "text_is_open";

    /**
     * 漫画图片地址集合
     */
    public static final List<String> IMG_URL = new ArrayList<String>() {
        {
            // Double-brace initialisation: the anonymous ArrayList subclass adds one entry in its
            // instance initialiser, so the list starts with exactly one element; final fixes only
            // the reference, and the list contents can still change.
            add("http://i-cdn.ibuka.cn/pics/223334/65536/t6159566_0001.jpg");
        }
    };

    /**
     * 漫画收藏更新标记
     */
    public static final String SP_KEY_FAVORITE_TIME = "comic_favorite_time";


    /**
     * Status codes are plain distinct ints (0, 3, 4, 10 and 11 in decimal), so a single status is
     * matched with ==.
     */
    public static final class ComicStatus {
        /**
         * 不是新书
         */
        public static final int NOT_NEW = 0x00;
        /**
         * 新书已经更完,不是上新
         */
        public static final int NEW_AND_OVER = 0x03;
        /**
         * 新书没有更完,不是上新
         */
        public static final int NEW_NOT_UPDATE = 0x04;
        /**
         * 新书
         */
        public static final int NEW_AND_UPDATE = 0x0A;
        /**
         * 新书已经更完
         */
        public static final int NEW_AND_UPDATE_OVER = 0x0B;
    }

    /**
     * Opaque string identifiers, grouped here so every caller uses the same spelling for each
     * event.
     */
    public static final class Event {
        public static final String ENTER_BOOM = "Du68000";

        public static final String READ_BOOM = "Du68001";
        public static final String READ_BOOM_TIME = "Du68002";
        public static final String STOP_BOOM = "Du68003";
    }
}
