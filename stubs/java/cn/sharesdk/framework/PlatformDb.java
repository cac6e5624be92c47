// Stand-in for ShareSDK (cn.sharesdk), which no Maven registry serves.
package cn.sharesdk.framework;

import android.content.SharedPreferences;

import com.mob.MobSDK;

import java.util.HashMap;
import java.util.UUID;

/**
 * A platform's authorised account, kept in SharedPreferences. The account id is made on the
 * device once per platform and kept across removeAccount, so authorising again gives the same
 * user. Profile keys: "userID", "unionid", "nickname", "icon" (empty: no picture), "gender"
 * ("0": not given).
 */
public class PlatformDb {
    private static final String[] PROFILE_KEYS = {"userID", "unionid", "nickname", "icon", "gender"};
    private final String platformName;

    PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    /** A profile value, or null when not authorised. */
    public String get(String key) {
        return prefs().getString(key, null);
    }

    boolean isValid() {
        return prefs().contains("unionid");
    }

    /** Stores the profile and returns it. */
    HashMap<String, Object> authorize() {
        SharedPreferences prefs = prefs();
        String id = prefs.getString("device_account", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_account", id).apply();
        }
        prefs.edit()
                .putString("userID", id)
                .putString("unionid", id)
                .putString("nickname", platformName + "_" + id.substring(0, 6))
                .putString("icon", "")
                .putString("gender", "0")
                .apply();
        HashMap<String, Object> profile = new HashMap<String, Object>();
        for (String key : PROFILE_KEYS) {
            profile.put(key, prefs.getString(key, null));
        }
        return profile;
    }

    void removeAccount() {
        SharedPreferences.Editor editor = prefs().edit();
        for (String key : PROFILE_KEYS) {
            editor.remove(key);
        }
        editor.apply();
    }

    private SharedPreferences prefs() {
        return MobSDK.getContext().getSharedPreferences("cn.sharesdk." + platformName, 0);
    }
}
