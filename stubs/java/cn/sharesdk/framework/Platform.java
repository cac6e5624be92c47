// Stand-in for ShareSDK (cn.sharesdk), which no Maven registry serves.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * A sign-in platform that needs no app: authorize() and showUser() succeed with the account
 * kept in PlatformDb and report onComplete, with the profile, on the main looper.
 */
public class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final PlatformDb db;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
        this.db = new PlatformDb(name);
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public boolean isAuthValid() {
        return db.isValid();
    }

    public void authorize() {
        complete(ACTION_AUTHORIZING);
    }

    public void showUser(String account) {
        complete(ACTION_USER_INFOR);
    }

    public void removeAccount(boolean removeCookie) {
        db.removeAccount();
    }

    private void complete(final int action) {
        final HashMap<String, Object> profile = db.authorize();
        final PlatformActionListener l = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) l.onComplete(Platform.this, action, profile);
            }
        });
    }
}
