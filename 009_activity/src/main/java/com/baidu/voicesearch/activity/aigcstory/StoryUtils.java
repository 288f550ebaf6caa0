/*
 * Holds static album state shared with the story screen, and records in preferences the last day
 * marked as urged, so hasUrgedToday is true only on that same day. The day is stored as a yyyyMMdd
 * string and compared as text, so it changes at midnight in the device's default time zone.
 */
package com.baidu.voicesearch.activity.aigcstory;

import android.text.TextUtils;

import com.baidu.voicesearch.utils.SharePreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class StoryUtils {
    private static final String SP_LAST_URGE_DATE_KEY = "SP_LAST_SIGN_DATE_KEY_AIGC_STORY";
    public static String sAlbumId;
    public static int sVolumePercent;

    /**
     * 今天是否催促过
     */
    public static boolean hasUrgedToday() {
        try {
            String lastUrgeT = (String)
                    SharePreferenceUtil.get(SP_LAST_URGE_DATE_KEY, "");
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            String todayT = sdf1.format(System.currentTimeMillis());
            // Any failure, such as a stored value that is not a String failing the cast, counts as
            // not urged.
            if (!TextUtils.isEmpty(lastUrgeT) && lastUrgeT.equals(todayT)) {
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    public static void markUrgedToday() {
        try {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            String todayT = sdf1.format(System.currentTimeMillis());
            SharePreferenceUtil.put(SP_LAST_URGE_DATE_KEY, todayT);
        } catch (Exception ignored) {
        }
    }
}
