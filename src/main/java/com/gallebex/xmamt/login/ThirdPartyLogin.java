/*
 * Starts a sign-in on the named ShareSDK platform with this object as its listener, and forwards
 * each of the three outcomes to the LoginCallback by posting to the main looper. Call setPlatform
 * and setLoginCallback before login: login reads the name, and each outcome calls the callback.
 */
package com.gallebex.xmamt.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Signs in with a ShareSDK platform and reports to the LoginCallback on the main thread; the
 * profile is then also in ShareSDK.getPlatform(name).getDb().
 */
public class ThirdPartyLogin implements PlatformActionListener {

    /**
     * Bound to the main looper, so the callback runs on the UI thread whatever thread ShareSDK
     * reports from.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String platform;
    private LoginCallback callback;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setLoginCallback(LoginCallback callback) {
        this.callback = callback;
    }

    public void login(Activity activity) {
        Platform plat = ShareSDK.getPlatform(platform);
        plat.setPlatformActionListener(this);
        // showUser(null) asks for the profile of the account being signed in; the answer comes
        // back through one of the three methods below.
        plat.showUser(null);
    }

    @Override
    public void onComplete(final Platform plat, int action, final HashMap<String, Object> res) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete(plat.getName(), res);
            }
        });
    }

    @Override
    public void onError(Platform plat, int action, Throwable t) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The throwable and the action code are not passed on, so the callback only learns
                // that the sign-in failed.
                callback.onError();
            }
        });
    }

    @Override
    public void onCancel(Platform plat, int action) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onCancel();
            }
        });
    }
}
