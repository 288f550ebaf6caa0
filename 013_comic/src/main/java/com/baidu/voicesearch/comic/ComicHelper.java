/*
 * Keeps comic state in shared preferences and in memory: reading progress per comic, a record of
 * which comics were read, a stop flag, a main-page refresh flag, favorites with the time each was
 * saved, and an in-memory ChapterImage cache per chapter. Preference values are plain strings that
 * this class builds and parses. The favorites string is a comma-joined list of "[id:millis]"
 * entries: saveFavorite and removeFavorite write it and getFavorite reads it back. The chapter
 * cache is keyed by ComicConstants.mComicId, so reads and writes must happen while that id names
 * the same comic. sendLinkEvent passes a URL on to the Duer SDK.
 */
package com.baidu.voicesearch.comic;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseLongArray;

import com.baidu.voicesearch.comic.detail.ComicDetailBean;
import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SharePreferenceUtil;

import java.util.HashMap;

/**
 * 动漫相关帮助类
 * 存在阅读状态的记录
 */
public final class ComicHelper {

    private static final String SP_KEY_REFRESH_MAIN = "refresh_main";
    private static final String SP_KEY_RELOAD_MAIN = "reload_main";
    private static final String SP_KEY_COMIC_FUNCTION = "duer_comic_function_status";
    private static final String SP_KEY_READ_COMIC = "read_comic";
    /**
     * Held in memory only, so it is lost when the process ends. Keys are
     * "<ComicConstants.mComicId>_<chapter>"; for example, comic 5 chapter 3 gives "5_3".
     */
    private static HashMap<String, ComicDetailBean.ChapterImage> favoriteAndLikeMap = new HashMap<>();

    /**
     * Stores one string per comic under "comic_id_<id>" and replaces any earlier value. Id 7,
     * chapter 3, position -1 is saved as "7-3-0", because a negative position is clamped to 0.
     */
    public static void saveComicProgress(int id, int chapter, int position) {
        if (position < 0) {
            position = 0;
        }
        String key = "comic_id_" + id;
        String value = id + "-" + chapter + "-" + position;
        Log.d("comic", "saveComicProgress: " + value);
        SharePreferenceUtil.put(key, value);
    }

    /**
     * Returns the stored parts in the order id, chapter, position, so "7-3-12" becomes
     * {"7","3","12"}. With nothing stored it returns three "0" strings, and callers parse the
     * strings themselves.
     */
    public static String[] getComicProgress(int id) {
        String pre = (String) SharePreferenceUtil.get("comic_id_" + id, "");
        Log.d("comic", "getComicProgress: " + pre);
        if (!TextUtils.isEmpty(pre)) {
            return pre.split("-");
        }
        return new String[]{"0", "0", "0"};
    }

    public static void sendLinkEvent(String url) {
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(url, null, null);
    }

    /**
     * Defaults to false. stopComic is the only writer shown, and it only ever sets true.
     */
    public static boolean isComicStop() {
        boolean isStop = (boolean) SharePreferenceUtil.get(SP_KEY_COMIC_FUNCTION, false);
        return isStop;
    }

    public static void stopComic() {
        SharePreferenceUtil.put(SP_KEY_COMIC_FUNCTION, true);
    }

    /**
     * Read comics are kept as one concatenated string of "comicId<id>#" tokens. The trailing '#'
     * ends each token, so a lookup for id 1 does not match "comicId12#".
     */
    public static boolean getReadComicStatus(int bookId) {
        String curComic = "comicId" + bookId + "#";
        String readComic = (String) SharePreferenceUtil.get(SP_KEY_READ_COMIC, "");
        Console.log.d("curComic:" + curComic);
        Console.log.d("readComic:" + readComic);
        if(TextUtils.isEmpty(curComic)) return false;
        return (readComic.contains(curComic));
    }

    /**
     * Appends the token only when it is absent, so repeated calls leave a single entry. Returns
     * true only when something was written.
     */
    public static boolean updateReadComic(int bookId) {
        boolean isUpdate = false;
        String curComic = "comicId" + bookId + "#";
        String readComic = (String) SharePreferenceUtil.get(SP_KEY_READ_COMIC, "");
        if (TextUtils.isEmpty(readComic) || !readComic.contains(curComic)) {
            SharePreferenceUtil.put(SP_KEY_READ_COMIC, readComic + curComic);
            isUpdate = true;
        }
        return isUpdate;
    }

    // 判断是否需要刷新动漫首页
    public static void setRefreshMain(boolean isRefresh) {
        SharePreferenceUtil.put(SP_KEY_REFRESH_MAIN, isRefresh);
    }

    /**
     * Defaults to true, so the main page counts as needing a refresh until setRefreshMain(false)
     * is stored.
     */
    public static boolean getRefreshMain() {
        return (boolean) SharePreferenceUtil.get(SP_KEY_REFRESH_MAIN, true);
    }


    /**
     * Returns null when nothing was cached for this chapter under the current comic id.
     */
    public static ComicDetailBean.ChapterImage getCurrentFavoriteInfo(int chapter) {
        return favoriteAndLikeMap.get(ComicConstants.mComicId + "_" + chapter);
    }

    /**
     * Null input is ignored. A second put for the same comic and chapter overwrites the first.
     */
    public static void setCurrentFavoriteInfo(ComicDetailBean.ChapterImage chapterImage) {
        if (chapterImage != null){
            favoriteAndLikeMap.put(ComicConstants.mComicId + "_" + chapterImage.getChapter(), chapterImage);
        }
    }

    public static void clearFavoriteInfo() {
        favoriteAndLikeMap.clear();
    }

    /**
     * A new id is appended to the list. For a known id, the first matching entry gets the current
     * time and the list is rejoined without empty pieces, so saving 3 over "[3:100],[8:200]" gives
     * "[3:<now>],[8:200]".
     */
    public static void saveFavorite(int comicId) {
        String userFavoriteTime = (String) SharePreferenceUtil.get("comic_favorite_time", "");
        if (TextUtils.isEmpty(userFavoriteTime)) {
            SharePreferenceUtil.put("comic_favorite_time", joinFavoriteValue(comicId));
        } else {
            if (userFavoriteTime.contains(joinFavoriteHead(comicId))) { //原来曾经收藏过,需要更新时间
                String[] timeArray = userFavoriteTime.split(",");
                int length = timeArray.length;
                for (int j = 0; j < length; j++) {
                    if(timeArray[j].contains(joinFavoriteHead(comicId))) {
                        timeArray[j] = joinFavoriteValue(comicId);
                        break;
                    }
                }
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < length; i++) {
                    if (!TextUtils.isEmpty(timeArray[i])) {
                        builder.append(timeArray[i]).append(",");
                    }
                }
                // Drops the trailing comma. An empty builder yields an empty string.
                String result = builder.length() > 1 ? builder.substring(0, builder.length() - 1) : "";
                SharePreferenceUtil.put("comic_favorite_time", result);
            }else {
                SharePreferenceUtil.put("comic_favorite_time", userFavoriteTime + "," + joinFavoriteValue(comicId));
            }
        }
    }


    /**
     * Does nothing when the list is empty or lacks "[id:". Otherwise it rebuilds the list without
     * the first matching entry, so removing 3 from "[3:100],[8:200]" stores "[8:200]".
     */
    public static void removeFavorite(int comicId) {
        String userFavoriteTime = (String) SharePreferenceUtil.get("comic_favorite_time", "");
        if (TextUtils.isEmpty(userFavoriteTime) || !userFavoriteTime.contains(joinFavoriteHead(comicId))) {
            return;
        }
        String[] timeArray = userFavoriteTime.split(",");
        int deletePosition = -1;
        int length = timeArray.length;
        for (int j = 0; j < length; j++) {
            if(timeArray[j].contains(joinFavoriteHead(comicId))) {
                deletePosition = j;
                break;
            }
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            if (i != deletePosition && !TextUtils.isEmpty(timeArray[i])) {
                builder.append(timeArray[i]).append(",");
            }
        }
        String result = builder.length() > 1 ? builder.substring(0, builder.length() - 1) : "";
        SharePreferenceUtil.put("comic_favorite_time", result);
    }

    /**
     * Maps each entry back to an id and its time. "[12:500]" splits on ':' into "[12" and "500]";
     * the first part loses its leading bracket and the second its trailing one. Malformed entries
     * are logged and skipped, and an empty list gives an empty array.
     */
    public static SparseLongArray getFavorite() {
        SparseLongArray sparseArray = new SparseLongArray();
        String userFavoriteTime = (String) SharePreferenceUtil.get("comic_favorite_time", "");
        if (!TextUtils.isEmpty(userFavoriteTime)) {
            String[] timeArray = userFavoriteTime.split(",");
            int length = timeArray.length;
            for (int i = 0; i < length; i++) {
                String[] value = timeArray[i].split(":");
                try {
                    int mComicId = Integer.valueOf(value[0].substring(1));
                    long favoriteTime = Long.valueOf(value[1].substring(0, value[1].length() - 1));
                    sparseArray.put(mComicId, favoriteTime);
                } catch (Exception e) {
                    Console.log.e(e.getLocalizedMessage());
                }
            }
        }
        return sparseArray;
    }

    /**
     * The leading '[' and the ':' after the id let joinFavoriteHead match one id exactly, since
     * "[1:" is not a substring of "[12:".
     */
    private static String joinFavoriteValue(int id) {
        return "[" + id + ":" + System.currentTimeMillis() + "]";
    }

    private static String joinFavoriteHead(int id) {
        return "[" + id + ":";
    }
}
