/*
 * Wraps one private SharedPreferences file, choosing the typed getter or putter from the runtime
 * type of the default or value passed. Every call goes through open. It rebinds to the file
 * whenever the app context from SystemServiceManager changes, and keeps the last handle when that
 * context is null.
 */
package com.baidu.voicesearch.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.duer.dcs.util.util.SystemServiceManager;


/**
 * 应用级 SharedPreferences：get 按默认值的类型读取，put 按值的类型写入。
 */
public class SharePreferenceUtil {

    private static final String FILE_NAME = "voicesearch_share_data";

    private static Context spContext;
    /**
     * Set while the class loads; it stays null if no app context exists yet, and the first later
     * call to open fills it in.
     */
    public static SharedPreferences sp = open();

    private static synchronized SharedPreferences open() {
        Context context = SystemServiceManager.getAppContext();
        if (context != null && context != spContext) {
            spContext = context;
            sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        }
        return sp;
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = open().edit();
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
            // Other types, such as Double, are stored as their toString text and come back from
            // get as a String.
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /**
     * 按 defaultObject 的类型读取；没有该键时返回 defaultObject。
     */
    public static Object get(String key, Object defaultObject) {
        SharedPreferences preferences = open();
        if (defaultObject instanceof String) {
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
        // A null or other-typed default reads the key as a String, returning null when the key is
        // absent.
        return preferences.getString(key, null);
    }
}
