package com.gallebex.xmamt.util;

import android.os.SystemClock;
import android.view.View;

import com.gallebex.xmamt.listener.OnItemClickListener;

/**
 * Binds a view's click to an OnItemClickListener, which receives the view and the bound data.
 * bindClick, bindClickWithTag and setOnClick ignore a second click on the same view within
 * 500 ms; bindFastClick passes every click through.
 */
public class ViewClickUtils {

    private static final long MIN_INTERVAL = 500;

    public static void bindClick(View view, OnItemClickListener listener) {
        bindClick(view, listener, null);
    }

    public static void bindClick(View view, final OnItemClickListener listener, final Object data) {
        view.setOnClickListener(new View.OnClickListener() {
            private long lastClickTime = -1;

            @Override
            public void onClick(View v) {
                long now = SystemClock.elapsedRealtime();
                if (lastClickTime >= 0 && now - lastClickTime < MIN_INTERVAL) {
                    return;
                }
                lastClickTime = now;
                listener.onClick(v, data);
            }
        });
    }

    public static void bindClickWithTag(View view, OnItemClickListener listener, Object data) {
        bindClick(view, listener, data);
    }

    public static void setOnClick(View view, OnItemClickListener listener) {
        bindClick(view, listener, null);
    }

    public static void bindFastClick(View view, final OnItemClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v, null);
            }
        });
    }
}
