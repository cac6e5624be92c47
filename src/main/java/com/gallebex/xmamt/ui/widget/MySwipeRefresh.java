/*
 * Keeps the refresh gesture from taking sideways drags. onInterceptTouchEvent records where each
 * gesture starts, and once a move goes further sideways than down and past the touch slop, it
 * stops intercepting for the rest of that gesture, so the child keeps the touch stream. Any other
 * event falls through to SwipeRefreshLayout's own intercept logic.
 */
package com.gallebex.xmamt.ui.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A SwipeRefreshLayout that leaves mostly horizontal drags to its children (banners, pagers), so
 * a sideways swipe that drifts down does not start a refresh.
 */
public class MySwipeRefresh extends SwipeRefreshLayout {

    /**
     * The platform's minimum drag distance in pixels, so horizontal jitter below it does not lock
     * the gesture.
     */
    private final int touchSlop;
    private float startX;
    private float startY;
    private boolean horizontalDrag;

    public MySwipeRefresh(Context context) {
        this(context, null);
    }

    public MySwipeRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                // Cleared on each new gesture, so a sideways swipe does not block refresh for the
                // next touch.
                horizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (horizontalDrag) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - startX);
                float dy = Math.abs(ev.getY() - startY);
                // Example: with a slop of 8, dx 20 and dy 12 lock the gesture as horizontal; dx 20
                // and dy 25 go on to the parent's check.
                if (dx > touchSlop && dx > dy) {
                    horizontalDrag = true;
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
