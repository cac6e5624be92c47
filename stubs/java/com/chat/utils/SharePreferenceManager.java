// Stand-in for the JChat module's com.chat.utils.SharePreferenceManager: the chat's cached sign-in values in
// SharedPreferences.
package com.chat.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceManager {
    private static SharedPreferences preferences;

    public static void init(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void setCachedPsw(String password) {
        preferences.edit().putString("cached_psw", password).apply();
    }

    public static void setCachedAvatarPath(String path) {
        preferences.edit().putString("cached_avatar_path", path).apply();
    }
}
