package com.gallebex.xmamt.util;

import android.util.Log;

import com.gallebex.xmamt.AppConfig;

/**
 * Logcat output under the tag "AppLog" unless one is given, written only while
 * AppConfig.ENABLE_LOGGING is on.
 */
public class LogUtil {

    private static final String TAG = "AppLog";

    public static void d(String tag, String msg) {
        if (AppConfig.ENABLE_LOGGING) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void debug(String msg) {
        d(TAG, msg);
    }

    public static void log(String msg) {
        d(TAG, msg);
    }

    public static void print(String msg) {
        d(TAG, msg);
    }

    public static void i(String msg) {
        if (AppConfig.ENABLE_LOGGING) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        i(msg);
    }
}
