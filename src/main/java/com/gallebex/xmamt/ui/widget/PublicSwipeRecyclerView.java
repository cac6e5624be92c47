/*
 * Screens wire it up after construction. An initRecyclerView or setup variant sets the refresh
 * callback and can swap the layout manager, while the adapter and decorations go straight to the
 * inner RecyclerView. Load-more scroll listeners pile up on it. A refresh started by a pull stays
 * on until the screen calls one of the stop methods. The empty view and the list toggle
 * separately: showing the list again after setEmptyView takes setRefreshLayoutVisibility as well
 * as hiding the empty view.
 */
package com.gallebex.xmamt.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.util.ViewClickUtils;

/**
 * A pull-to-refresh list, built in code: a SwipeRefreshLayout around a RecyclerView (vertical
 * LinearLayoutManager unless another is given), and over it an empty view (a TextView with id
 * R.id.public_empty_view and its icon on top) that replaces the list when shown. The many
 * same-meaning method names are the ones the screens call.
 */
public class PublicSwipeRecyclerView extends FrameLayout {

    private final SwipeRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    private final TextView emptyView;

    public PublicSwipeRecyclerView(Context context) {
        this(context, null);
    }

    public PublicSwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        // A default vertical list, so screens that pass only a refresh listener still lay out
        // items; the two-argument initRecyclerView and setup replace it.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        refreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added after the refresh layout, so it draws above it in the FrameLayout and covers the
        // list when visible.
        emptyView = createEmptyView(context);
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The empty view shared with PublicNoSwipeRecyclerView.
     */
    static TextView createEmptyView(Context context) {
        TextView view = new TextView(context);
        // Both list widgets give their empty view this same fixed id.
        view.setId(R.id.public_empty_view);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.parseColor("#999999"));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics()));
        // Starts hidden; only setEmptyView, its aliases, or setEmptyViewVisibility show it.
        view.setVisibility(GONE);
        return view;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Keeps the vertical LinearLayoutManager set in the constructor.
     */
    public void initRecyclerView(SwipeRefreshLayout.OnRefreshListener listener) {
        refreshLayout.setOnRefreshListener(listener);
    }

    public void initRecyclerView(RecyclerView.LayoutManager layoutManager, SwipeRefreshLayout.OnRefreshListener listener) {
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout.setOnRefreshListener(listener);
    }

    public void setup(RecyclerView.LayoutManager layoutManager, SwipeRefreshLayout.OnRefreshListener listener) {
        initRecyclerView(layoutManager, listener);
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        refreshLayout.setOnRefreshListener(listener);
    }

    public void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        refreshLayout.setOnRefreshListener(listener);
    }

    public void setRecyclerViewAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void addDivider(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    /**
     * Each of the four load-more names adds another scroll listener alongside the earlier ones;
     * none removes or replaces a listener.
     */
    public void addLoadMoreListener(RecyclerView.OnScrollListener listener) {
        recyclerView.addOnScrollListener(listener);
    }

    public void setLoadMoreListener(RecyclerView.OnScrollListener listener) {
        recyclerView.addOnScrollListener(listener);
    }

    public void addOnLoadMoreListener(RecyclerView.OnScrollListener listener) {
        recyclerView.addOnScrollListener(listener);
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        recyclerView.addOnScrollListener(listener);
    }

    public void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    public boolean isRefreshing() {
        return refreshLayout.isRefreshing();
    }

    /**
     * Reports the same pull-to-refresh state as isRefreshing, not any load-more paging in
     * progress.
     */
    public boolean isLoading() {
        return refreshLayout.isRefreshing();
    }

    /**
     * The four stop methods are identical. Each only turns the spinner off and leaves the list and
     * the empty view as they are.
     */
    public void finishRefresh() {
        refreshLayout.setRefreshing(false);
    }

    public void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    public void stopRefresh() {
        refreshLayout.setRefreshing(false);
    }

    public void refreshComplete() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * Shows the empty view with iconRes above text in place of the list.
     */
    public void setEmptyView(int iconRes, String text) {
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
        emptyView.setText(text);
        emptyView.setVisibility(VISIBLE);
        // Only the RecyclerView is hidden; the SwipeRefreshLayout around it stays visible.
        recyclerView.setVisibility(GONE);
    }

    public void showEmpty(int iconRes, String text) {
        setEmptyView(iconRes, text);
    }

    public void showEmptyView(int iconRes, String text) {
        setEmptyView(iconRes, text);
    }

    public void setEmptyContent(int iconRes, String text) {
        setEmptyView(iconRes, text);
    }

    /**
     * Taps on the empty view reach listener.onClick with the view's id R.id.public_empty_view.
     */
    public void setEmptyViewOnClcik(OnItemClickListener listener) {
        ViewClickUtils.bindClick(emptyView, listener);
    }

    public void setEmptyViewVisibility(int visibility) {
        // Changes only the empty view. Hiding it does not show the list again, unlike in
        // PublicNoSwipeRecyclerView, so pair it with setRefreshLayoutVisibility(VISIBLE).
        emptyView.setVisibility(visibility);
    }

    /**
     * Visibility of the list and its refresh layout.
     */
    public void setRefreshLayoutVisibility(int visibility) {
        // Sets both, so a list hidden by setEmptyView comes back when VISIBLE is passed.
        refreshLayout.setVisibility(visibility);
        recyclerView.setVisibility(visibility);
    }
}
