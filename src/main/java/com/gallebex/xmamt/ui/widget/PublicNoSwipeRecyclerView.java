/*
 * Stacks a full-size RecyclerView and the shared empty TextView from
 * PublicSwipeRecyclerView.createEmptyView. The empty view is added second, so it draws on top of
 * the list. The list has no layout manager until init or initRecyclerView runs, so call one of
 * them before it has to lay out items. showEmptyView swaps the list out, and
 * setEmptyViewVisibility brings it back.
 */
package com.gallebex.xmamt.ui.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.util.ViewClickUtils;

/**
 * PublicSwipeRecyclerView without its own pull-to-refresh, for lists inside a page that
 * refreshes as a whole: a RecyclerView and an empty view (R.id.public_empty_view) over it.
 */
public class PublicNoSwipeRecyclerView extends FrameLayout {

    private final RecyclerView recyclerView;
    private final TextView emptyView;

    public PublicNoSwipeRecyclerView(Context context) {
        this(context, null);
    }

    public PublicNoSwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Unlike PublicSwipeRecyclerView, no layout manager is set here.
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        emptyView = PublicSwipeRecyclerView.createEmptyView(context);
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Gives the list a vertical LinearLayoutManager.
     */
    public void init() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    public void initRecyclerView() {
        init();
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setRecyclerViewAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    /**
     * Both load-more setters add a listener rather than replace one, so listeners passed through
     * either name stay active together.
     */
    public void setOnLoadMoreListener(RecyclerView.OnScrollListener listener) {
        recyclerView.addOnScrollListener(listener);
    }

    public void setLoadMoreListener(RecyclerView.OnScrollListener listener) {
        recyclerView.addOnScrollListener(listener);
    }

    public void showEmptyView(int iconRes, String text) {
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        emptyView.setText(text);
        emptyView.setVisibility(VISIBLE);
        // GONE rather than INVISIBLE, so the hidden list takes no space under the empty view.
        recyclerView.setVisibility(GONE);
    }

    public void setEmptyViewOnClcik(OnItemClickListener listener) {
        ViewClickUtils.bindClick(emptyView, listener);
    }

    public void setEmptyViewVisibility(int visibility) {
        emptyView.setVisibility(visibility);
        // Any value but VISIBLE (INVISIBLE or GONE) restores the list; VISIBLE shows only the
        // empty view and leaves the list as it was.
        if (visibility != VISIBLE) {
            recyclerView.setVisibility(VISIBLE);
        }
    }
}
