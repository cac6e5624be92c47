package com.gallebex.xmamt.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

/**
 * Shares a link through the system share sheet (the apps installed on the device, WeChat among
 * them). The callback hears 1 once the sheet has been opened and 3 when no app can take the
 * share; what the chosen app then does is not reported back, so 2 (cancelled) never comes from
 * here.
 */
public class ShareHelper {

    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_CANCEL = 2;
    public static final int RESULT_FAIL = 3;

    public interface ShareCallback {
        void onResult(int result, Object data);
    }

    private final ShareCallback callback;
    private final Activity activity;

    public ShareHelper(ShareCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    /**
     * Shares a trend: its title, intro and url. The image arguments are not sent, the url
     * carries the page.
     */
    public void share(String title, String intro, String url, String imageUrl, Bitmap bitmap, String trendId) {
        send(title, intro, url, trendId);
    }

    /**
     * Shares a user's page.
     */
    public void share(String title, String intro, String url, String imageUrl, Bitmap bitmap, String userId, String type) {
        send(title, intro, url, userId);
    }

    private void send(String title, String intro, String url, Object data) {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(title)) {
            text.append(title);
        }
        if (!TextUtils.isEmpty(intro)) {
            text.append(text.length() > 0 ? "\n" : "").append(intro);
        }
        if (!TextUtils.isEmpty(url)) {
            text.append(text.length() > 0 ? "\n" : "").append(url);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        try {
            activity.startActivity(Intent.createChooser(intent, title));
            callback.onResult(RESULT_SUCCESS, data);
        } catch (ActivityNotFoundException e) {
            callback.onResult(RESULT_FAIL, data);
        }
    }
}
