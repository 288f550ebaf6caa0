/*
 * Static helpers over one private preferences file for the efunbox module. put and get choose the
 * stored type from the runtime type of the value or default. putObject and getObject round-trip
 * objects as Gson JSON strings. Every write uses apply, so the in-memory value changes at once and
 * the file is written in the background.
 */
package com.baidu.voicesearch.efunbox.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.duer.dcs.util.util.SystemServiceManager;
import com.google.gson.Gson;

/**
 * SharedPreferences store of the efunbox part: plain values by type, and objects as Gson JSON.
 */
public class ESharePreferenceUtil {

    private static final String FILE_NAME = "efunbox_share_data";

    private static SharedPreferences open() {
        // Looked up on every call; getSharedPreferences returns the same cached instance for a
        // given name within a process, so this stays cheap.
        return SystemServiceManager.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = open().edit();
        if (value == null) {
            // A null value removes the key instead of storing null, so a later get returns its
            // default.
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
            // Types without a case above are stored as their toString text (a Double 1.5 becomes
            // "1.5"), so they read back only as a String.
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /**
     * Reads by the type of defaultObject; a missing key gives defaultObject.
     */
    public static Object get(String key, Object defaultObject) {
        SharedPreferences preferences = open();
        // The default decides the read type and must match how the key was put: after put("n", 3),
        // calling get("n", "0") makes SharedPreferences throw ClassCastException.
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
        // A null default, or a type with no case, reads the key as a String, giving null when it
        // is missing.
        return preferences.getString(key, null);
    }

    public static int getInt(String key, int defaultValue) {
        return open().getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        open().edit().putInt(key, value).apply();
    }

    public static String getString(String key, String defaultValue) {
        return open().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        open().edit().putString(key, value).apply();
    }

    /**
     * Stores the object as JSON; a null object removes the key.
     */
    public static void putObject(String key, Object value) {
        if (value == null) {
            open().edit().remove(key).apply();
            return;
        }
        // Shares the key space with plain values, so the same key must not also be used with put
        // or putInt.
        open().edit().putString(key, new Gson().toJson(value)).apply();
    }

    /**
     * The stored JSON read back as the given class; null when nothing is stored or it does not
     * parse.
     */
    public static Object getObject(String key, Class<?> clazz) {
        String json = open().getString(key, null);
        if (json == null) {
            return null;
        }
        try {
            // Gson's parse errors are RuntimeExceptions, so malformed JSON returns null here
            // instead of crashing.
            return new Gson().fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static void clear() {
        // Removes every key in this file, objects and plain values alike.
        open().edit().clear().apply();
    }
}
