/*
 * Wraps one private preferences file in a generic put/get pair. put picks the typed editor call
 * from the runtime class of the value, and get picks the typed read from the class of the default.
 * The per-directive methods turn beans into JSON with Gson through putJson and back through
 * getJson, so each bean is stored as one string under its own key and read back whole or not at
 * all. Writes go through apply.
 */
package com.baidu.voicesearch.xueba.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.voicesearch.xueba.data.MatchStatusBean;
import com.baidu.voicesearch.xueba.data.PreviewListBean;
import com.baidu.voicesearch.xueba.data.XueBaAdventureBean;
import com.baidu.voicesearch.xueba.data.XueBaSubjectBean;
import com.baidu.voicesearch.xueba.data.XueBaStudyBean;
import com.baidu.voicesearch.xueba.data.XueBaUserBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game's own SharedPreferences file: plain values read by the type of their default, and the
 * data of the Whiz.Main directive (player, preview, study, adventure) and of the match kept as JSON.
 */
public class XueBaSpUtil {

    /**
     * All keys live in this one file; the JSON keys below must not be reused for plain values, or
     * getJson would try to parse them.
     */
    private static final String FILE_NAME = "xueba_share_data";
    private static final String PLAYER_DATA = "xueba_player_data";
    private static final String PREVIEW_DATA = "xueba_preview_data";
    private static final String PREVIEW_RESOURCE_LIST = "xueba_preview_resource_list";
    private static final String STUDY_DATA = "xueba_study_data";
    private static final String ADVENTURE_DATA = "xueba_adventure_data";
    private static final String MATCH_DATA = "xueba_match_data";

    private static SharedPreferences preferences(Context context) {
        // Going through the application context gives every caller the same file, whichever
        // Context they pass.
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = preferences(context).edit();
        // A null value removes the key, so a later get returns the default and getJson returns
        // null.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type is stored as its toString text and can only be read back as a String.
            editor.putString(key, value.toString());
        }
        // apply writes to disk asynchronously, but a get right after it already sees the new value
        // in memory.
        editor.apply();
    }

    /**
     * Reads by the type of defaultObject; a missing key gives defaultObject.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences preferences = preferences(context);
        if (defaultObject instanceof String) {
            // Reading a key with a default of another type than was stored throws
            // ClassCastException from SharedPreferences, for example a String default on a key put
            // as Integer.
            return preferences.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return preferences.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return preferences.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return preferences.getLong(key, (Long) defaultObject);
        }
        // A null or other default falls through to a String read with null as the fallback,
        // ignoring the given default.
        return preferences.getString(key, null);
    }

    /** Grade codes of the game (first to sixth year) and their names. */
    public static Map<Integer, String> gradeDataMap() {
        // A fresh HashMap each call, so callers may modify it; a code outside 11 to 16 gives null
        // from get.
        Map<Integer, String> grades = new HashMap<>();
        grades.put(11, "一年级");
        grades.put(12, "二年级");
        grades.put(13, "三年级");
        grades.put(14, "四年级");
        grades.put(15, "五年级");
        grades.put(16, "六年级");
        return grades;
    }

    public static void putPlayerData(Context context, XueBaUserBean userBean) {
        putJson(context, PLAYER_DATA, userBean);
    }

    public static XueBaUserBean getPlayerData(Context context) {
        return getJson(context, PLAYER_DATA, XueBaUserBean.class);
    }

    public static void putPreviewData(Context context, List<XueBaSubjectBean> previewBeans) {
        putJson(context, PREVIEW_DATA, previewBeans);
    }

    public static List<XueBaSubjectBean> getPreviewDatas(Context context) {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // XueBaSubjectBean objects instead of plain maps.
        return getJson(context, PREVIEW_DATA, new TypeToken<List<XueBaSubjectBean>>() {
        }.getType());
    }

    public static void putPreviewResourceList(Context context, PreviewListBean previewListBean) {
        putJson(context, PREVIEW_RESOURCE_LIST, previewListBean);
    }

    public static PreviewListBean getPreviewResourceList(Context context) {
        return getJson(context, PREVIEW_RESOURCE_LIST, PreviewListBean.class);
    }

    public static void putStudyData(Context context, List<XueBaStudyBean> studyBeans) {
        putJson(context, STUDY_DATA, studyBeans);
    }

    public static List<XueBaStudyBean> getStudyData(Context context) {
        return getJson(context, STUDY_DATA, new TypeToken<List<XueBaStudyBean>>() {
        }.getType());
    }

    public static void putAdventureData(Context context, XueBaAdventureBean adventureBean) {
        putJson(context, ADVENTURE_DATA, adventureBean);
    }

    public static XueBaAdventureBean getAdventureData(Context context) {
        return getJson(context, ADVENTURE_DATA, XueBaAdventureBean.class);
    }

    public static void putMatchData(Context context, MatchStatusBean matchStatusBean) {
        putJson(context, MATCH_DATA, matchStatusBean);
    }

    public static MatchStatusBean getMatchData(Context context) {
        return getJson(context, MATCH_DATA, MatchStatusBean.class);
    }

    private static void putJson(Context context, String key, Object value) {
        // A null bean goes to put as null and removes the key rather than storing the text null.
        put(context, key, value == null ? null : new Gson().toJson(value));
    }

    private static <T> T getJson(Context context, String key, Type type) {
        // The empty default routes get to getString; a missing key yields empty text, which
        // returns null below.
        String json = (String) get(context, key, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }
}
