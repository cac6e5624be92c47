// Stand-in for the JPush client SDK (cn.jpush.android), which no Maven registry serves.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Push without a push server: the registration id is made on the device on first use and kept,
 * with the alias, in the app's SharedPreferences. The first init announces the new id with the
 * REGISTRATION broadcast, as the SDK does after registering. No pushes arrive.
 */
public class JPushInterface {
    private static final String PREFS = "cn.jpush.android";

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        if (prefs(context).contains("registration_id")) return;
        Intent intent = new Intent("cn.jpush.android.intent.REGISTRATION");
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtra("cn.jpush.android.REGISTRATION_ID", getRegistrationID(context));
        context.sendBroadcast(intent);
    }

    /** Notifications are never shown, so there is nothing to limit. */
    public static void setLatestNotificationNumber(Context context, int maxNum) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString("alias", alias).apply();
    }

    public static String getRegistrationID(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs.edit().putString("registration_id", id).apply();
        }
        return id;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
