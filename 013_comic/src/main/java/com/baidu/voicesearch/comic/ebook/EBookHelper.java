/*
 * Stores ebook reading state through SharePreferenceUtil. Progress is kept per book as one
 * "chapter-position" string and read back as its split parts, with {"0","0"} when nothing is
 * saved. A second record keeps one growing string of read-book markers.
 */
package com.baidu.voicesearch.comic.ebook;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.voicesearch.utils.SharePreferenceUtil;

public final class EBookHelper {
    private static final String EBOOK_SUFFIX = "ebook_id:";
    private static final String SP_KEY_READ_EBOOK = "key_read_ebook";

    public static void saveEBookProgress(int ebookId, int chapter, int position) {

        if (position < 0) {
            position = 0;
        }

        String key = EBOOK_SUFFIX + ebookId;
        // For ebookId 5, chapter 3 and position 120 this writes "3-120" under the key
        // "ebook_id:5".
        String value = chapter + "-" + position;
        Log.d(EBookConstants.TAG, "saveComicProgress: " + value);
        SharePreferenceUtil.put(key, value);
    }

    public static String[] getEBookProgress(int ebookId) {

        String key = EBOOK_SUFFIX + ebookId;
        String value = (String) SharePreferenceUtil.get(key, "");

        Log.d(EBookConstants.TAG, "getComicProgress: " + value);

        if (!TextUtils.isEmpty(value)) {
            return value.split("-");
        }
        return new String[]{"0", "0"};
    }

    public static boolean updateReadComic(int ebookId) {
        // The trailing # ends each marker, so id 1 ("comicId1#") is not matched inside
        // "comicId11#"; the method returns true only when the marker is newly appended.
        String key = "comicId" + ebookId + "#";
        String value = (String) SharePreferenceUtil.get(SP_KEY_READ_EBOOK, "");
        //已经存在，不更新
        if (!TextUtils.isEmpty(value) && value.contains(key)) {
            return false;
        }
        SharePreferenceUtil.put(SP_KEY_READ_EBOOK, value + key);
        return true;
    }
}
