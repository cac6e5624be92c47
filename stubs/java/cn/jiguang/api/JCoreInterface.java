// Stand-in for the JCore SDK (cn.jiguang), which no Maven registry serves.
package cn.jiguang.api;

import android.content.Context;

/**
 * The SDK counts page visits for its statistics; there is nothing to count here.
 */
public class JCoreInterface {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
