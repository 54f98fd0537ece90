/*
 * Key-value store over one private preferences file named phone_location. put chooses the typed
 * editor call from the value's runtime class. get returns the stored object unconverted, so
 * callers cast it back, as the tests do with (Boolean).
 */
package com.elnorex.phonelocation.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnorex.phonelocation.MyApplication;

public class SharePreferenceUtils {
    private static SharedPreferences preferences() {
        return MyApplication.getContext().getSharedPreferences("phone_location", Context.MODE_PRIVATE);
    }

    /**
     * Stores a String, Boolean, Integer, Long or Float as itself; anything else as its text.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // A null value lands here and is stored as the text "null" rather than removing the
            // key.
            editor.putString(key, String.valueOf(value));
        }
        // apply updates the in-memory map at once and writes the file later, so a get right after
        // put already sees the new value.
        editor.apply();
    }

    public static Object get(String key, Object defaultValue) {
        // Reading through getAll means the default's type is never checked against the stored
        // value's type.
        Object value = preferences().getAll().get(key);
        return value == null ? defaultValue : value;
    }

    public static void remove(String key) {
        preferences().edit().remove(key).apply();
    }
}
