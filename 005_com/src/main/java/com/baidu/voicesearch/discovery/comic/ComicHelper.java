/*
 * Keeps a reader's comic state in shared preferences, plus one in-memory map. Reading progress
 * goes under a per-comic key as "id-section-picture". Read comics are one concatenated string of
 * "comicId<N>#" markers, and favorites are a comma-joined list of "[id:millis]" entries. Stop and
 * main-page refresh are boolean flags, and link clicks are forwarded to the Duer SDK. The
 * favorite/like map is keyed by the comic id current in ComicConstants plus the chapter, so puts
 * and gets must run under the same current comic.
 */
package com.baidu.voicesearch.discovery.comic;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseLongArray;

import com.baidu.voicesearch.core.dcs.DuerSdkManager;
import com.baidu.voicesearch.discovery.comic.detail.ComicDetailBean;
import com.baidu.voicesearch.utils.Console;
import com.baidu.voicesearch.utils.SharePreferenceUtil;

import java.util.HashMap;

public final class ComicHelper {

    private static final String SP_KEY_REFRESH_MAIN = "refresh_main";
    private static final String SP_KEY_READ_COMIC = "read_comic";
    private static final String SP_KEY_COMIC_FUNCTION = "duer_comic_function_status";
    private static final String SP_KEY_RELOAD_MAIN = "reload_main";
    /**
     * Static and shared by all callers; entries stay until clearFavoriteInfo, and a second put for
     * the same comic and chapter replaces the first.
     */
    private static HashMap<String, ComicDetailBean.ChapterImage> favoriteAndLikeMap = new HashMap<>();

    /**
     * @param comicId    comic id
     * @param section    section num
     * @param pictureNum pic num
     */
    public static void saveComicProgress(int comicId, int section, int pictureNum) {
        // Only the picture number is clamped; for example saveComicProgress(12, 3, -4) stores
        // "12-3-0" under "comic_id_12".
        if (pictureNum < 0) {
            pictureNum = 0;
        }

        int comicIdValue = comicId;

        String key = "comic_id_" + comicIdValue;
        String value = comicIdValue + "-" + section + "-" + pictureNum;
        Log.d("comic", "saveComicProgress: " + value);
        SharePreferenceUtil.put(key, value);
    }

    public static String[] getComicProgress(int comicId) {
        int comicIdValue = comicId;
        String key = "comic_id_" + comicIdValue;
        String value = (String) SharePreferenceUtil.get(key, "");
        Log.d("comic", "getComicProgress: " + value);

        // The result is the stored string split on "-", so callers get strings to parse. With
        // nothing stored they get three "0" entries.
        if (!TextUtils.isEmpty(value)) {
            return value.split("-");
        } else {
            return new String[]{"0", "0", "0"};
        }
    }

    /**
     * send link click event
     *
     * @param url link action url
     */
    public static void sendLinkEvent(String url) {
        DuerSdkManager.getDuerSdk().sendLinkClickedEvent(url, null, null);
    }

    public static boolean isComicStop() {
        // Defaults to false; stopComic is the only writer shown and only sets it to true.
        return (boolean) SharePreferenceUtil.get(SP_KEY_COMIC_FUNCTION, false);
    }

    public static void stopComic() {
        SharePreferenceUtil.put(SP_KEY_COMIC_FUNCTION, true);
    }

    public static boolean getReadComicStatus(int comicId) {
        // The trailing "#" ends each marker, so checking comic 1 looks for "comicId1#" and does
        // not match a stored "comicId12#".
        String curComic = "comicId" + comicId + "#";
        String readComic = (String) SharePreferenceUtil.get(SP_KEY_READ_COMIC, "");
        Console.log.d("curComic:" + curComic);
        Console.log.d("readComic:" + readComic);
        if (TextUtils.isEmpty(curComic)) {
            return false;
        }
        return readComic.contains(curComic);
    }

    public static boolean updateReadComic(int comicId) {
        String curComic = "comicId" + comicId + "#";
        String readComic = (String) SharePreferenceUtil.get(SP_KEY_READ_COMIC, "");
        // Marks a comic as read once; returns false if it was already recorded and true when the
        // marker was appended.
        if (!TextUtils.isEmpty(readComic) && readComic.contains(curComic)) {
            return false;
        }
        SharePreferenceUtil.put(SP_KEY_READ_COMIC, readComic + curComic);
        return true;
    }

    public static void setRefreshMain(boolean newValue) {
        SharePreferenceUtil.put(SP_KEY_REFRESH_MAIN, newValue);
    }

    public static boolean getRefreshMain() {
        // Defaults to true, so the main page counts as needing a refresh until
        // setRefreshMain(false) is called.
        return (boolean) SharePreferenceUtil.get(SP_KEY_REFRESH_MAIN, true);
    }

    public static ComicDetailBean.ChapterImage getCurrentFavoriteInfo(int chapter) {
        return favoriteAndLikeMap.get(ComicConstants.mComicId + "_" + chapter);
    }

    public static void setCurrentFavoriteInfo(ComicDetailBean.ChapterImage favoriteInfo) {

        if (favoriteInfo == null) {
            return;
        }
        // A null argument is ignored, so the map never holds null values from this path.
        favoriteAndLikeMap.put(ComicConstants.mComicId + "_" + favoriteInfo.getChapter(), favoriteInfo);
    }

    public static void clearFavoriteInfo() {
        favoriteAndLikeMap.clear();
    }

    public static void saveFavorite(int curComicId) {
        String key = "comic_favorite_time";
        String favoriteComics = (String) SharePreferenceUtil.get(key, "");
        if (TextUtils.isEmpty(favoriteComics)) {
            SharePreferenceUtil.put(key, joinFavoriteValue(curComicId));
            return;
        }
        // Matching on "[id:" rather than the bare id keeps comic 1 from matching an entry for
        // comic 12. An existing entry gets a fresh timestamp in its old position; a new one is
        // appended.
        if (favoriteComics.contains(joinFavoriteHead(curComicId))) {
            String[] favoriteArr = favoriteComics.split(",");
            int size = favoriteArr.length;
            for (int i = 0; i < size; i++) {
                if (favoriteArr[i].contains(joinFavoriteHead(curComicId))) {
                    favoriteArr[i] = joinFavoriteValue(curComicId);
                    break;
                }
            }
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < size; i++) {
                builder.append(favoriteArr[i]).append(",");
            }
            if (builder.length() > 0) {
                builder.substring(0, builder.length() - 2);
            }
            SharePreferenceUtil.put(key, builder.toString());
        } else {
            SharePreferenceUtil.put(key, favoriteComics + "," + joinFavoriteValue(curComicId));
        }
    }

    public static void removeFavorite(int curComicId) {
        String key = "comic_favorite_time";
        String favoriteComics = (String) SharePreferenceUtil.get(key, "");
        if (TextUtils.isEmpty(favoriteComics)) {
            return;
        }
        if (!favoriteComics.contains(joinFavoriteHead(curComicId))) {
            return;
        }
        int index = -1;
        String[] favoriteArr = favoriteComics.split(",");
        int size = favoriteArr.length;
        for (int i = 0; i < size; i++) {
            // Only the first entry for the comic is dropped; every other entry is copied back in
            // order.
            if (favoriteArr[i].contains(joinFavoriteHead(curComicId))) {
                index = i;
                break;
            }
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < size; i++) {
            if (i == index) {
                continue;
            }
            builder.append(favoriteArr[i]).append(",");
        }
        if (builder.length() > 0) {
            builder.substring(0, builder.length() - 2);
        }
        SharePreferenceUtil.put(key, builder.toString());
    }

    public static SparseLongArray getFavorite() {
        SparseLongArray spareArr = new SparseLongArray();
        String key = "comic_favorite_time";
        String favoriteComics = (String) SharePreferenceUtil.get(key, "");
        if (TextUtils.isEmpty(favoriteComics)) {
            return spareArr;
        }
        String[] favoriteArr = favoriteComics.split(",");
        for (String aFavoriteArr : favoriteArr) {
            // Each entry such as "[12:1700]" splits into "[12" and "1700]"; the bracket is cut
            // from each side before parsing. An entry that fails to parse is logged and skipped,
            // and the rest still load.
            String[] strs = aFavoriteArr.split(":");
            try {
                // entries look like "[comicId:time]"; strip the leading "[" and the trailing "]"
                spareArr.put(Integer.valueOf(strs[0].substring(1)), Long.valueOf(strs[1].substring(0, strs[1].length() - 1)));
            } catch (Exception e) {
                Console.log.e(e.getLocalizedMessage());
            }
        }
        return spareArr;
    }

    private static String joinFavoriteValue(int comicId) {
        return "[" + comicId + ":" + System.currentTimeMillis() + "]";
    }

    private static String joinFavoriteHead(int comicId) {
        return "[" + comicId + ":";
    }
}
