package com.gallebex.xmamt.ui.widget.pagerlayoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A LinearLayoutManager whose list moves one full page at a time (PagerSnapHelper), reporting to
 * an OnPageChangeListener when the first page is laid out, when a page is settled on and when a
 * page leaves the screen.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private OnPageChangeListener listener;
    private RecyclerView recyclerView;
    private boolean initComplete;
    private int currentPosition;

    private final RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override
        public void onChildViewAttachedToWindow(View view) {
        }

        @Override
        public void onChildViewDetachedFromWindow(View view) {
            int position = getPosition(view);
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onPageRelease(position == getItemCount() - 1, position);
            }
        }
    };

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
        snapHelper.attachToRecyclerView(view);
        view.addOnChildAttachStateChangeListener(attachListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeOnChildAttachStateChangeListener(attachListener);
        snapHelper.attachToRecyclerView(null);
        recyclerView = null;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        if (!initComplete && getItemCount() > 0 && getChildCount() > 0) {
            initComplete = true;
            if (listener != null) {
                // Reported after this layout pass, when the first page's holder can be found.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onInitComplete();
                    }
                });
            }
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        View snapView = snapHelper.findSnapView(this);
        if (snapView == null) {
            return;
        }
        // Reported on every settle, also back on the same page, which the feed uses to refresh
        // when the first page is pulled again.
        currentPosition = getPosition(snapView);
        if (listener != null) {
            listener.onPageSelected(currentPosition, currentPosition == getItemCount() - 1);
        }
    }
}
