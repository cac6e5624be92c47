/*
 * Static helpers for device and app facts: unit conversion and screen size from the application's
 * display metrics, package version name and code, a persisted device id, storage mount state,
 * fullscreen flags and navigation-bar presence and height. Hidden system properties are read by
 * reflection on android.os.SystemProperties, giving an empty string or null when that fails. The
 * device id is computed once and then served from SpUtils.
 */
package com.gallebex.xmamt.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;

import com.gallebex.xmamt.app.AMTApplication;

import java.lang.reflect.Method;

public class SystemUtils {

    public static boolean isAtLeastMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;// Build.VERSION_CODES.M=23
    }

    //dp转px
    public static int dp2px(float dpValue) {
        final float scale = AMTApplication.getInstance().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest; e.g. 10 dp at density 2.75 gives 27.5 +
        // 0.5 = 28.0, so 28.
        return (int) (dpValue * scale + 0.5f);
    }

    //px转dp
    public static int px2dp(float pxValue) {
        final float scale = AMTApplication.getInstance().getResources().getDisplayMetrics().density;
        // e.g. 28 px at density 2.75 gives about 10.18 + 0.5, so 10.
        return (int) (pxValue / scale + 0.5f);
    }

    //sp转px
    public static int sp2px(float spValue) {
        // scaledDensity includes the user's font scale, so results grow when larger text is
        // chosen.
        final float scale = AMTApplication.getInstance().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    /**
     * 获取屏幕的宽度
     */
    public static int getScreenWidth() {
        // Pixel width from the current display metrics, which follow the current orientation.
        return AMTApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }


    /**
     * 获取屏幕的高度
     */
    public static int getScreenHeight() {
        return AMTApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 获取版本名称
     */
    public static String getVersionName(Context context) {
        PackageInfo packInfo;
        PackageManager pm = context.getPackageManager();
        try {
            // Lookup of the app's own package, synchronized on the passed context.
            synchronized (context) {
                packInfo = pm.getPackageInfo(context.getPackageName(),
                        PackageManager.GET_ACTIVITIES);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Sentinel strings: "error" when the package is not found, "error1" for a null info,
            // "not set" when versionName is missing.
            return "error";
        }
        if (packInfo == null) {
            return "error1";
        } else if (packInfo.versionName == null) {
            return "not set";
        } else {
            return packInfo.versionName;
        }
    }

    /**
     * 获取版本号
     */
    public static int getVersionCode(Context context) {
        PackageInfo packInfo;
        PackageManager pm = context.getPackageManager();
        try {
            synchronized (context) {
                packInfo = pm.getPackageInfo(context.getPackageName(),
                        PackageManager.GET_ACTIVITIES);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // 0 covers both a failed lookup and a null info.
            return 0;
        }
        if (packInfo == null) {
            return 0;
        }
        return packInfo.versionCode;
    }

    /**
     * 获取设备信息。
     *
     * @param context 上下文
     * @return 设备信息字符串。
     */
    public static String getDeviceId(Context context) {
        String deviceId = (String) SpUtils.get("KEY_DEVICE_ID", "");
        LogUtil.d("m2=====================" + deviceId);
        // A stored id always wins; a new one is derived only when the stored value is empty.
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        // Build.SERIAL, ANDROID_ID and ro.serialno are joined and passed to EncryptUtil; once
        // stored, later changes to these values do not change the returned id.
        deviceId = EncryptUtil.encrypt(Build.SERIAL + Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)+getSerialNumber());
        SpUtils.put("KEY_DEVICE_ID", deviceId);
        return deviceId;
    }

    private static String getSerialNumber(){
        String serialNumber = "";
        try{
            Class<?> c =Class.forName("android.os.SystemProperties");
            Method get =c.getMethod("get", String.class);
            // get is static, so the receiver argument is ignored; any failure leaves the empty
            // string.
            serialNumber = (String)get.invoke(c,"ro.serialno");
        }catch (Exception e){
        }
        return serialNumber;
    }
    /**
     * Android判断SD卡是否存在
     *
     * @return true存在，false不存在
     */
    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String getVersionNameOrEmpty(Context context) {
        // Returns "" for a null or empty name and for any exception during lookup.
        String versionName = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            int versionCode = pi.versionCode;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
        }
        return versionName;
    }

    public static int getVersionCodeOrZero(Context context) {
        // Returns 0 for a non-positive code and for any exception.
        int versionCode = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
            if (versionCode == 0 || versionCode <= 0) {
                return 0;
            }
        } catch (Exception e) {
        }
        return versionCode;
    }


    public static void hideSystemUi(Activity activity) {
        // API 12 to 18 get hidden navigation plus fullscreen; 19 and up add IMMERSIVE_STICKY so
        // swiped-in bars hide again on their own; API 11 and below are left unchanged.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }
    /**
     * 获取虚拟按键栏高度
     */
    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        // 0 when no bar is detected or the framework dimension is absent.
        if (hasNavigationBar(context)) {
            Resources res = context.getResources();
            int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = res.getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }



    /**
     * 检查是否存在虚拟按键栏
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static boolean hasNavigationBar(Context context) {
        Resources rs = context.getResources();
        // An id of 0 means the framework flag is absent, and the fallback treats a device without
        // a permanent menu key as having a bar.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id != 0) {
            boolean hasNavigationBar = rs.getBoolean(id);
            String navBarOverride = getNavBarOverride();
            // "1" forces false and "0" forces true; any other value, including null, keeps the
            // framework setting.
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
            return hasNavigationBar;
        }
        return !ViewConfiguration.get(context).hasPermanentMenuKey();

    }

    /**
     * 读取系统属性 qemu.hw.mainkeys，失败或低于API 19时返回null
     */
    private static String getNavBarOverride() {
        // Below API 19 nothing is read and null is returned; setAccessible lets the hidden method
        // be invoked by reflection.
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                Method m = Class.forName("android.os.SystemProperties").getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                return (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
            }
        }
        return null;
    }

    public static int scaleToPx(float dp, float scale) {
        // Same rounding as dp2px with a caller-supplied scale; e.g. 4 dp at 1.5 gives 6.0 + 0.5 =
        // 6.5, so 6.
        return (int) (dp * scale + 0.5f);
    }
}
