// Stand-in for ActiveAndroid (com.activeandroid), which no Maven registry serves.
package com.activeandroid;

import android.content.Context;

/**
 * The models are kept in memory (see Model), so there is no database to open or close.
 */
public class ActiveAndroid {
    public static void initialize(Context context) {
    }

    public static void dispose() {
    }
}
