/*
 * Provides shared paging for list fragments with pull-to-refresh and scroll-to-load-more. initData
 * sets up the recycler view from the arguments and installs the load-more listener, then calls the
 * subclass's setupList, which creates the adapter and loader and requests page 1. Subclasses fetch
 * pages in requestPage with this fragment as the loader callback. onSuccess sends list replies to
 * handleResult, which merges them into items and reaches the subclass's renderItems through
 * showItems. handleResult reads pageIndex, isLoadMore and isRefresh as loadData or setRefreshMode
 * left them.
 */
package com.gallebex.xmamt.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.ui.base.BaseFragment;
import com.gallebex.xmamt.ui.widget.LoadMoreListener2;
import com.gallebex.xmamt.ui.widget.PublicSwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class SwipeListFragment<T> extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    PublicSwipeRecyclerView recyclerView;
    RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    /**
     * Not assigned in this class, so it stays false unless a subclass sets it.
     */
    boolean showHeader;
    List<T> items = new ArrayList<>();
    LoadMoreListener2 scrollListener;
    /**
     * The 1-based page number of the latest request. Load-more advances it, and an empty load-more
     * reply steps it back.
     */
    int pageIndex = 1;
    boolean isLoadMore = false;
    /**
     * When true, a load-more reply replaces items instead of being appended. onRefresh and the
     * scroll listener clear it.
     */
    boolean isRefresh = false;
    int layoutManagerType = 0;
    boolean showFooter = true;
    boolean noMoreData = false;

    @Override
    protected int provideContentViewId() {
        return R.layout.public_custom_swipe_recyclerview;
    }

    @Override
    protected void initView(View rooView, Bundle savedInstanceState) {
        recyclerView = rooView.findViewById(R.id.public_swipe_recyclerview);
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            layoutManagerType = bundle.getInt("layoutManagerType", 0);
            showFooter = bundle.getBoolean("showFoot", true);
        }
        // Layout type 0, the default, uses the widget's own initRecyclerView setup; any other
        // value gives a two-column grid.
        if (layoutManagerType == 0) {
            recyclerView.initRecyclerView(this);
        } else {
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
            recyclerView.initRecyclerView(layoutManager, this);
        }
        scrollListener = new LoadMoreListener2(true) {
            @Override
            public void onLoadMore() {
                // No page is requested while the widget reports a load in progress, so pageIndex
                // isn't advanced twice.
                if (!recyclerView.isLoading()) {
                    isRefresh = false;
                    loadData(true);
                }
            }
        };
        recyclerView.addLoadMoreListener(scrollListener);
        // Runs last, once the layout manager and load-more listener are in place, so the subclass
        // can attach its adapter and request page 1.
        setupList();
    }

    abstract void setupList();

    @Override
    protected void initListener() {

    }

    @Override
    public void onRefresh() {
        isLoadMore = false;
        isRefresh = false;
        scrollListener.setLoadMoreEnabled(true);
        loadData(false);
    }

    @Override
    public void showLoading(String tag) {
        recyclerView.setRefreshing(true);
    }

    @Override
    public void hideLoading(String tag) {
        recyclerView.stopRefresh();
    }

    @Override
    public void onFailure(String tag, String code, String msg) {
        if (isAdded()) {
            // Failures of the collect and follow actions go to onNoData, which is empty here,
            // instead of replacing the list.
            if (TextUtils.equals(tag, "postAddUserDynamicCollect")) {
                onNoData(msg);
            } else if (TextUtils.equals(tag, "fav")) {
                onNoData(msg);
            } else {
                // A failed first page swaps in the empty view. A failed load-more turns load-more
                // off until loadData(false) turns it back on.
                if (!isLoadMore) {
                    showEmpty(tag);
                } else {
                    scrollListener.setLoadMoreEnabled(false);
                    showToast(msg);
                }
            }
        }
    }


    public void showContent() {
        recyclerView.setEmptyViewVisibility(View.GONE);
        recyclerView.setRefreshLayoutVisibility(View.VISIBLE);
    }

    public void showItems(List<T> list, boolean isLoadMore, boolean showHeader, boolean noMoreData) {
        renderItems(list, isLoadMore, showHeader, noMoreData);
        recyclerView.setEmptyViewVisibility(View.GONE);
        recyclerView.setRefreshLayoutVisibility(View.VISIBLE);

    }

    private void showEmpty(String tag) {
        recyclerView.setRefreshLayoutVisibility(View.GONE);
        recyclerView.showEmptyView(R.mipmap.wudingdan, getString(R.string.no_data));
        // Makes the empty view clickable; onClick then calls onRefresh, which reloads page 1.
        recyclerView.setEmptyViewOnClcik(this);
    }

    public void onActionSuccess(String tag, Object data) {
    }

    public void onNoData(String msg) {
    }

    @Override
    public void onSuccess(String tag, Object data) {
        if (isAdded()) {
            if (TextUtils.equals(tag, "postAddUserDynamicCollect")) {
                onActionSuccess(tag, data);
            } else if (TextUtils.equals(tag, "fav")) {
                onActionSuccess(tag, data);
            } else {
                List<T> list = (List<T>) data;
                handleResult(tag, list);
            }
        }
    }

    private void handleResult(String tag, List<T> list) {
        // Example: an empty first page shows the empty view and leaves items alone. An empty
        // load-more of page 3 steps pageIndex back to 2, and because the list's size 0 is under
        // 10, it sets noMoreData.
        if (list == null || list.isEmpty()) {
            if (!isLoadMore) {
                showEmpty(tag);
                return;
            } else {
                pageIndex--;
                if (list == null) {
                    list = new ArrayList<>();
                }
            }
        }
        if (showFooter) {
            noMoreData = (list != null && list.size() < 10 && isLoadMore);
        }
        // A load-more of page 3 with 4 rows is appended and flags noMoreData. A reply that isn't a
        // load-more, or one that arrives in refresh mode, replaces items with the new list.
        if (isLoadMore && !isRefresh) {
            items.addAll(list);
        } else {
            items = list;
        }
        showItems(items, isLoadMore, showHeader, noMoreData);
    }

    @Override
    public void onClick(View view, Object target) {
        int i = view.getId();
        if (i == R.id.public_empty_view) {
            onRefresh();
        }
    }


    public void loadData(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
        if (isLoadMore) {
            pageIndex++;
        } else {
            pageIndex = 1;
            scrollListener.setLoadMoreEnabled(true);
        }
        requestPage(pageIndex);
    }

    abstract void requestPage(int pageIndex);

    abstract void renderItems(List<T> list, boolean isLoadMore, boolean showHeader, boolean noMore);


    public void setRefreshMode(boolean b) {
        isRefresh = b;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
