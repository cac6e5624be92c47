package com.gallebex.xmamt.ui.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore when the list shows its last item, once per item count: after a page has been
 * appended (the count changed) it can fire again, and setCanLoadMore(true) (or its aliases)
 * re-arms it for the same count. Works with LinearLayoutManager and its subclasses
 * (GridLayoutManager, either orientation).
 */
public abstract class LoadMoreListener2 extends RecyclerView.OnScrollListener {

    private boolean enabled;
    private int firedAtCount = -1;

    /**
     * @param enabled whether loading more is on from the start
     */
    public LoadMoreListener2(boolean enabled) {
        this.enabled = enabled;
    }

    public abstract void onLoadMore();

    public void setCanLoadMore(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            firedAtCount = -1;
        }
    }

    public void setLoadMoreEnabled(boolean enabled) {
        setCanLoadMore(enabled);
    }

    public void setEnabled(boolean enabled) {
        setCanLoadMore(enabled);
    }

    public void resetLoading(boolean enabled) {
        setCanLoadMore(enabled);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (!enabled || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int count = manager.getItemCount();
        if (count > 0 && count != firedAtCount && manager.findLastVisibleItemPosition() >= count - 1) {
            firedAtCount = count;
            onLoadMore();
        }
    }
}
