package com.gallebex.xmamt.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.gallebex.xmamt.app.AMTApplication;

/**
 * Key-value settings in one SharedPreferences file of the application. Booleans, ints, longs and
 * floats are stored as such, anything else as its String.valueOf text. get returns the stored
 * value as the type of its default, converting from text when the stored type differs, and the
 * default when the key is missing or the text does not convert.
 */
public class SpUtils {

    private static final String FILE_NAME = "amt_settings";
    private static final SpUtils INSTANCE = new SpUtils();

    public static SpUtils getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return AMTApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        editor.apply();
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defaultValue) {
        Object value = prefs().getAll().get(key);
        if (value == null) {
            return defaultValue;
        }
        if (defaultValue == null || defaultValue.getClass().isInstance(value)) {
            return (T) value;
        }
        String text = String.valueOf(value);
        try {
            if (defaultValue instanceof String) {
                return (T) text;
            } else if (defaultValue instanceof Integer) {
                return (T) Integer.valueOf(text);
            } else if (defaultValue instanceof Boolean) {
                return (T) Boolean.valueOf(text);
            } else if (defaultValue instanceof Long) {
                return (T) Long.valueOf(text);
            } else if (defaultValue instanceof Float) {
                return (T) Float.valueOf(text);
            } else if (defaultValue instanceof Double) {
                return (T) Double.valueOf(text);
            }
        } catch (NumberFormatException e) {
            return defaultValue;
        }
        return defaultValue;
    }

    public static void putString(String key, String value) {
        put(key, value);
    }

    public static String getString(String key, String defaultValue) {
        return get(key, defaultValue);
    }
}
