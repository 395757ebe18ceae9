/*
 * Keeps app settings in one private preferences file held in a static field, so init must run
 * before any other call. save picks the typed put by each value's runtime class, and the getters
 * return fixed defaults for missing keys. Writes use apply, which changes memory at once and
 * reaches the disk in the background.
 */
package com.dralalia.xldutils.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * App-wide key/value store over one SharedPreferences file; {@link #init(Context)} runs once at
 * start, from the Application.
 */
public class SharedPreferencesUtils {

    /**
     * Null until init runs; every other method dereferences it.
     */
    private static SharedPreferences preferences;

    public static void init(Context context) {
        // The application context is used, so the held preferences do not depend on the caller's
        // activity.
        preferences = context.getApplicationContext().getSharedPreferences("xldutils", Context.MODE_PRIVATE);
    }

    public static void save(String key, Object value) {
        put(preferences.edit(), key, value).apply();
    }

    public static void save(Map<String, Object> values) {
        // One editor for the whole map, so all entries are applied together.
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            put(editor, entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    private static SharedPreferences.Editor put(SharedPreferences.Editor editor, String key, Object value) {
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, Double included, is stored as its text, e.g. 2.5 becomes "2.5"; a
            // null value removes the key.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        return editor;
    }

    public static String getString(String key) {
        // A missing key gives "", never null.
        return preferences.getString(key, "");
    }

    /**
     * A key saved as another type, such as a String, makes this throw ClassCastException.
     */
    public static int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public static void clear() {
        preferences.edit().clear().apply();
    }
}
