package com.gallebex.xmamt.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar color, translucency and icon color. Icon color needs API 23; colors need API 21.
 */
public class StatusBarUtils {

    /** Light bar: dark icons. */
    public static final int MODE_LIGHT = 1;
    /** Dark bar: light icons. */
    public static final int MODE_DARK = 0;

    /**
     * A white status bar drawn by the window, with the content laid out below it.
     */
    public static void setImmersive(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.WHITE);
        }
    }

    public static void setLightStatusBar(Activity activity) {
        setStatusBarMode(activity, MODE_LIGHT);
    }

    public static void setDarkMode(Activity activity) {
        setStatusBarMode(activity, MODE_DARK);
    }

    /**
     * MODE_LIGHT where the device can draw dark icons (API 23), else MODE_DARK.
     */
    public static int getStatusBarMode(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? MODE_LIGHT : MODE_DARK;
    }

    public static void setStatusBarMode(Activity activity, int mode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (mode == MODE_LIGHT) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    /**
     * A half-transparent bar over the content.
     */
    public static void setTranslucentStatus(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * A fully transparent bar, with the content laid out underneath it.
     */
    public static void setTransparent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            setTranslucentStatus(activity);
        }
    }

    public static void setTranslucent(Activity activity) {
        setTransparent(activity);
    }

    /**
     * Transparent bar with light icons, for full-screen dark pages.
     */
    public static void setStatusBar(Activity activity) {
        setTransparent(activity);
        setDarkMode(activity);
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }
}
