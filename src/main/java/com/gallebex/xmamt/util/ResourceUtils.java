/*
 * Resolves colors and strings through the instance returned by AMTApplication.getInstance(), so
 * callers need no Context of their own, and starts activities or the app's settings page from a
 * caller's Context. The format-style string methods forward to getString with args. jumpTo, jump
 * and openActivity forward to startActivity. setTextStyle reuses getColor for its optional color.
 */
package com.gallebex.xmamt.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallebex.xmamt.app.AMTApplication;

/**
 * Resource look-ups against the application context, and activity starts.
 */
public class ResourceUtils {

    /**
     * The color is resolved against the application context, not an activity, and ContextCompat
     * picks the lookup that suits the running API level.
     */
    public static int getColor(int colorRes) {
        return ContextCompat.getColor(AMTApplication.getInstance(), colorRes);
    }

    public static String getString(int stringRes) {
        return AMTApplication.getInstance().getString(stringRes);
    }

    /**
     * The args fill the resource's format specifiers as String.format does. Extra args are
     * ignored, while a specifier with no matching arg throws.
     */
    public static String getString(int stringRes, Object... args) {
        return AMTApplication.getInstance().getString(stringRes, args);
    }

    /**
     * Forwards unchanged to getString(stringRes, args).
     */
    public static String formatString(int stringRes, Object... args) {
        return getString(stringRes, args);
    }

    /**
     * Same result as getString(stringRes, args).
     */
    public static String getFormattedString(int stringRes, Object... args) {
        return getString(stringRes, args);
    }

    /**
     * Same result as getString(stringRes, args).
     */
    public static String format(int stringRes, Object... args) {
        return getString(stringRes, args);
    }

    /**
     * Starts target from activity, and finishes activity when finishCurrent is true.
     */
    public static void startActivity(Activity activity, Class<?> target, boolean finishCurrent) {
        // An explicit intent for the target class, with no extras or flags.
        activity.startActivity(new Intent(activity, target));
        // finish() runs after the start request, so the current activity leaves the back stack and
        // Back from the target does not return to it.
        if (finishCurrent) {
            activity.finish();
        }
    }

    public static void jumpTo(Activity activity, Class<?> target, boolean finishCurrent) {
        startActivity(activity, target, finishCurrent);
    }

    public static void jump(Activity activity, Class<?> target, boolean finishCurrent) {
        startActivity(activity, target, finishCurrent);
    }

    public static void openActivity(Activity activity, Class<?> target, boolean finishCurrent) {
        startActivity(activity, target, finishCurrent);
    }

    /**
     * Opens this app's page in the system settings, where the user can grant permissions.
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI names this app, so the details page opens for it rather than for the app
        // list.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // Starting an activity from a non-Activity context such as the application needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void setDrawable(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
    }

    /**
     * style is a Typeface style (3 = bold italic); a colorRes of 0 keeps the text color.
     */
    public static void setTextStyle(TextView view, int style, int colorRes) {
        // defaultFromStyle uses the default font family, so any custom font on the view is
        // replaced, not just its weight or slant.
        view.setTypeface(Typeface.defaultFromStyle(style));
        if (colorRes != 0) {
            view.setTextColor(getColor(colorRes));
        }
    }
}
