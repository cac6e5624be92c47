/*
 * Shows short toasts on the application context from a string, from a string resource, or as a
 * custom centred view with an icon above the text. The alias methods at the end forward to these
 * three.
 */
package com.gallebex.xmamt.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.app.AMTApplication;

public class ToastUtils {

    public static Toast toast;

    @SuppressLint("ShowToast")
    public static void showToast(String message) {
        // Null or empty messages show nothing.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Toast.makeText(AMTApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showToastResource(int message) {
        // Returns quietly if the application instance is not available yet.
        if (AMTApplication.getInstance() == null) {
            return;
        }
        Toast.makeText(AMTApplication.getInstance(), AMTApplication.getInstance().getResources().getString(message), Toast.LENGTH_SHORT).show();
    }

    public static void showIconToast(String message, int res, int paddingX) {
        Toast toast = new Toast(AMTApplication.getInstance());
        toast.setDuration(Toast.LENGTH_SHORT); //设置时间
        // R.layout.toast_layout must have a TextView as its root, or this cast fails.
        TextView view = (TextView) View.inflate(AMTApplication.getInstance(), R.layout.toast_layout, null);
        ShapeDrawableUtils.setStrokedRoundBackground(view, 0.0F, 0, 18, R.color.color_ad000000);
        view.setText(message);
        // The icon resource is set as the top compound drawable, so it sits above the text.
        view.setCompoundDrawablesWithIntrinsicBounds(0, res, 0, 0);
        float padding = paddingX;
        // Horizontal padding is the caller's value in dp, and vertical padding is fixed at 25 dp.
        view.setPadding(SystemUtils.dp2px(padding), SystemUtils.dp2px(25.0F), SystemUtils.dp2px(padding), SystemUtils.dp2px(25.0F));
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0); //设置位置
        toast.show();
    }



    public static void showToast(int messageRes) {
        showToastResource(messageRes);
    }

    public static void show(String message) {
        showToast(message);
    }

    public static void show(int messageRes) {
        showToastResource(messageRes);
    }

    public static void showRes(int messageRes) {
        showToastResource(messageRes);
    }

    public static void showText(String message) {
        showToast(message);
    }

    public static void showWithIcon(String message, int iconRes, int paddingX) {
        showIconToast(message, iconRes, paddingX);
    }
}
