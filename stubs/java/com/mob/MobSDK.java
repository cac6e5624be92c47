// Stand-in for the Mob SDK (com.mob), which no Maven registry serves.
package com.mob;

import android.content.Context;

/**
 * Keeps the application context for ShareSDK.
 */
public class MobSDK {
    private static Context context;

    public static void init(Context context) {
        MobSDK.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
