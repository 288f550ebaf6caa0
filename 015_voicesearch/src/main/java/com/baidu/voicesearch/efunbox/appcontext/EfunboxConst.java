/*
 * Holds the shared keys, defaults and global flags used by the efunbox player screens. It also
 * derives the SharedPreferences keys for play-time tracking. getTodaySPKey returns a per-day key:
 * the daily prefix followed by the current yyyyMMdd date. BaikeActivity reads that key and
 * compares the stored value with TOTALDURATION. ISPPT is a mutable static flag. BaikeActivity sets
 * it at launch, and other code reads it to choose between PPT and video behaviour.
 */
package com.baidu.voicesearch.efunbox.appcontext;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EfunboxConst {
    /**
     * Holds the same value that BaikeActivity assigns to HttpConfig.PRODUCT_VERSION.
     */
    public final static String DIDP_VERSION_BAIKE = "19";
    /*
     * 今日播放总时长
     */
    public static final long TOTALDURATION = 600;
    public static String OPEN_VIP_SOURCE_EFUNBOX = "efunbox";
    /**
     * 记录今日使用时间的SP的KEY
     */

    public static String SP_TODAY_VIDEO_PLAY_DURATION_KEY_PREFIX = "VIDEO_PLAYER_TODAY";
    /**
     * 记录今日使用时间的SPkey后面拼上yyyyMMdd当天年月日形成当天唯一KEY
     */
    private static String mTodayPlayerKey = "";

    /**
     * Key under which the last daily key can be stored. The constant's name is spelled as it
     * stands.
     */
    public static String SP_TODAY_VIDEO_PLAY_DURATION_LASK_KEY = "VIDEO_PLAYER_TODAY_LAST_KEY";




    /**
     * Builds the prefix plus an 8-digit yyyyMMdd date in the default time zone. The key is cached
     * and rebuilt whenever the current date changes, so a process that runs past midnight gets
     * the new day's key.
     */
    public static String getTodaySPKey() {
        // A new formatter is made on each call. SimpleDateFormat is not thread-safe, so a local
        // instance is never shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String nowStr = sdf.format(new Date());
        // Rebuilds the key when it is empty or its date suffix no longer matches today. Because
        // the suffix is exactly eight digits, endsWith is enough to detect a day change.
        if(TextUtils.isEmpty(mTodayPlayerKey) || !mTodayPlayerKey.endsWith(nowStr)) {
            mTodayPlayerKey = SP_TODAY_VIDEO_PLAY_DURATION_KEY_PREFIX + nowStr;
        }
        return mTodayPlayerKey;
    }


    /**
     * Returns "" for a null or empty id. Otherwise it joins the same prefix used for the daily key
     * with the given album video id.
     */
    public static String getAlbumCurrentID(String albumVideoId) {
        if(TextUtils.isEmpty(albumVideoId)) {
            return "";
        }
        return SP_TODAY_VIDEO_PLAY_DURATION_KEY_PREFIX+albumVideoId;
    }

    /*
    *ppt动画URL
     */
    public static String IMAGE_URL = "EfunboxPlayerActivityIMAGE_URL";
    /*
    * 视频地址
     */
    public static String VIDEO_URL = "EfunboxPlayerFragmentVIDEO_URL";

    /*
     * 是否回播
     */
    public static String VIDEO_PLAYBACK = "EfunboxPlayerFragmentVIDEO_PLAYBACK";

    public static String VIDEO_PLAY_COLLECT_LINK = "EfunboxPlayerFragmentVIDEO_LINK";
    public static String VIDEO_NAME = "EfunboxPlayerFragmentVIDEO_NAME";

    public static String VIDEO_ACTION = "action";
    public static String VIDEO_ACTION_PLAY = "preview_play";

    public static String VIDEO_GRADE = "grade";
    public static String VIDEO_SUB = "subject";
    public static String VIDEO_BOOK = "book";
    public static String VIDEO_RES = "resource";
    public static String VIDEO_DIRECT_FROM_HOME = "direct_jump_from_home";

    public static String VIDEO_INPUT_BEAN = "subject_input_bean";

    public static String Version = "efunbox_3.4.1.4";


    /**
     * 当前是否播放ppt
     */
    public static boolean ISPPT = false;


    /**
     * 当前专辑的视频id
     */
    public static String SP_ALBUM_VIDEOID_KEY="SP_ALBUM_VIDEOID_KEY";

    /**
     * player
     * ppt_album_id专辑id ppt_item_id专辑内视频id
     */
    public static final String Bundle_param_ppt_player = "ppt_player";
    public static final String Bundle_param_ppt_albume_id = "ppt_alume_id";
    public static final String Bundle_param_ppt_item_id = "ppt_item_id";

}
