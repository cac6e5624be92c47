package com.gallebex.xmamt.ui.widget.recyclerviewpager;

import android.support.v7.widget.RecyclerView;

/**
 * Makes a RecyclerView with a HorizontalPageLayoutManager move by whole pages: a drag settles on
 * the nearest page, a fling moves one page on. The page settled on is reported to the
 * OnPageChangeListener.
 */
public class RecyclerPagerHelper {

    public interface OnPageChangeListener {
        void onPageSelected(int index);
    }

    private RecyclerView recyclerView;
    private HorizontalPageLayoutManager layoutManager;
    private OnPageChangeListener listener;
    private int currentPage;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            if (newState != RecyclerView.SCROLL_STATE_IDLE || layoutManager == null || layoutManager.getPageWidth() <= 0) {
                return;
            }
            int width = layoutManager.getPageWidth();
            int page = Math.round((float) layoutManager.getOffsetX() / width);
            int distance = page * width - layoutManager.getOffsetX();
            if (distance != 0) {
                view.smoothScrollBy(distance, 0);
            } else if (page != currentPage) {
                currentPage = page;
                if (listener != null) {
                    listener.onPageSelected(page);
                }
            }
        }
    };

    private final RecyclerView.OnFlingListener flingListener = new RecyclerView.OnFlingListener() {
        @Override
        public boolean onFling(int velocityX, int velocityY) {
            if (layoutManager == null || layoutManager.getPageWidth() <= 0) {
                return false;
            }
            int page = currentPage + (velocityX > 0 ? 1 : -1);
            page = Math.max(0, Math.min(page, layoutManager.getPageCount() - 1));
            recyclerView.smoothScrollBy(page * layoutManager.getPageWidth() - layoutManager.getOffsetX(), 0);
            return true;
        }
    };

    public void attachToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setOnFlingListener(flingListener);
        updateLayoutManager();
    }

    /**
     * Picks up the RecyclerView's current layout manager, after a new one was set; it starts on
     * page 0.
     */
    public void updateLayoutManager() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        layoutManager = manager instanceof HorizontalPageLayoutManager ? (HorizontalPageLayoutManager) manager : null;
        currentPage = 0;
    }

    public int getPageCount() {
        return layoutManager == null ? 0 : layoutManager.getPageCount();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }
}
