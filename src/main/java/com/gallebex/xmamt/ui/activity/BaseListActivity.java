/*
 * Runs a paged list screen with pull-to-refresh and load-more. initData wires the refresh and
 * load-more listeners and asks for page 1. loadPage sets pageNumber and loadingMore before it
 * calls the subclass's requestPage. onSuccess and onFailure route each result by its tag, either
 * to the action hooks or into the list. A list result replaces items on a fresh load and is
 * appended on load more. Subclasses supply the requests, the item rendering and the item clicks.
 */
package com.gallebex.xmamt.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.util.ToastUtils;
import com.gallebex.xmamt.util.ViewClickUtils;
import com.gallebex.xmamt.ui.base.BaseLoadingActivity;
import com.gallebex.xmamt.ui.widget.LoadMoreListener2;
import com.gallebex.xmamt.ui.widget.PublicSwipeRecyclerView;
import com.gallebex.xmamt.ui.widget.PublicTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 列表页基类
 */

public abstract class BaseListActivity<T> extends BaseLoadingActivity implements SwipeRefreshLayout.OnRefreshListener {
    PublicTitle titleBar;
    PublicSwipeRecyclerView recyclerView;
    ImageView toTopButton;
    boolean headerEnabled;

    RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    /**
     * Every item shown so far: a fresh load replaces it, a load-more appends to it.
     */
    List<T> items;
    /**
     * 1-based page index; loadPage resets it to 1 or increments it before each request.
     */
    int pageNumber = 1;
    LoadMoreListener2 loadMoreHelper;
    boolean hasMore;
    /**
     * Set by loadPage before every page request, so the result callbacks know whether to append to
     * or replace the list.
     */
    boolean loadingMore = false;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_detail_list;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        recyclerView = findViewById(R.id.public_swipe_recyclerview);
        toTopButton = findViewById(R.id.to_top);
    }

    @Override
    public void initData() {
        recyclerView.setRefreshListener(this);

        // requestData is called before any page request is made.
        requestData();

        loadMoreHelper = new LoadMoreListener2(true) {
            @Override
            public void onLoadMore() {   // 加载更多
                // While a pull refresh is reloading page 1, no further page is requested.
                if (recyclerView.isRefreshing()) {
                    return;
                }
                loadPage(true);
            }
        };
        recyclerView.addLoadMoreListener(loadMoreHelper);

        // Must run after loadMoreHelper is assigned, because loadPage(false) calls
        // loadMoreHelper.setCanLoadMore(true).
        loadPage(false);
    }

    @Override
    public void onRefresh() {
        loadPage(false);
    }

    @Override
    public void showLoading(String tag) {
        this.recyclerView.setRefreshing(true);
    }

    @Override
    public void hideLoading(String tag) {
        this.recyclerView.finishRefresh();
    }

    @Override
    public void onFailure(String tag, String method, String message) {
        if (isFinishing()) {
            return;
        }

        if (TextUtils.equals(tag, "cancelBlock")) {
            onActionFailure(message);
        } else if (TextUtils.equals(tag, "postAddUserDynamicLike")) {
            onActionFailure(message);
        } else if (TextUtils.equals(tag, "postAddUserDynamicCollect")) {
            onActionFailure(message);
        } else if (TextUtils.equals(tag, "fav")) {
            onActionFailure(message);
        } else if (TextUtils.equals(tag, "ShopIn")) {
            onActionFailure(message);
        } else if (TextUtils.equals(tag, "PostAddUserDynamicCommentReply")) {
            ToastUtils.show(message);
        } else if (TextUtils.equals(tag, "refreshTrendPresenter")) {
            ToastUtils.show(message);
        } else {
            // Any other tag is a list load. A failed first page shows the empty view. A failed
            // load-more turns further load-more off and shows the message.
            if (!loadingMore) {
                showEmptyView(tag);
            } else {
                loadMoreHelper.setCanLoadMore(false);
                showToast(message);
            }
        }
    }

    @Override
    public void onSuccess(String tag, Object obj) {
        if (isFinishing()) {
            return;
        }

        if (TextUtils.equals(tag, "cancelBlock")) {
            onActionSuccess(tag, obj);
        } else if (TextUtils.equals(tag, "postAddUserDynamicLike")) {
            onActionSuccess(tag, obj);
        } else if (TextUtils.equals(tag, "postAddUserDynamicCollect")) {
            onActionSuccess(tag, obj);
        } else if (TextUtils.equals(tag, "PostAddUserDynamicCommentReply")) {
            ToastUtils.show("已回复");
        } else if (TextUtils.equals(tag, "fav")) {
            onActionSuccess(tag, obj);
        } else if (TextUtils.equals(tag, "ShopIn")) {
            onActionSuccess(tag, obj);
        } else if (TextUtils.equals(tag, "refreshTrendPresenter")) {
            onActionSuccess(tag, obj);
        } else {
            // Unchecked cast: list tags are expected to deliver a List<T> or null.
            List<T> list = (List<T>) obj;

            if (TextUtils.equals(tag, "messageList")) {
                // 如果没有数据，消息列表将不显示
                if (list == null || list.isEmpty()) {
                    if (loadingMore) {
                        pageNumber--;
                    } else {
                        // An empty first page of messageList returns without showing the empty
                        // view, so whatever is already on screen stays.
                        return;
                    }
                }
            } else {
                if (list == null || list.isEmpty()) {
                    if (!loadingMore) { // 页面没有数据，显示空页面
                        showEmptyView(tag);
                        return;
                    }
                    // An empty load-more page steps pageNumber back, so the next load-more asks
                    // for the same page again.
                    pageNumber--;
                }
            }
            // A null list, or one with 10 or more items, gives false. A shorter list gives
            // loadingMore. So 4 items on load-more gives true, and any first-page load gives
            // false.
            hasMore = list == null || list.size() >= 10 ? false : loadingMore;
            if (loadingMore) {
                if (items == null) {
                    items = new ArrayList<>();
                }
                if (list != null) {
                    items.addAll(list);
                }
            } else {
                // A fresh load adopts the returned list object itself, so later load-mores append
                // into that same list.
                items = list;
            }
            showList(items, loadingMore, headerEnabled, hasMore);
        }
    }

    @Override
    public void initListener() {
        ViewClickUtils.bindClick(titleBar.getLeftIv(), this);
        ViewClickUtils.bindClick(toTopButton, this);
    }

    @Override
    public void onClick(View view, Object event) {
        int id = view.getId();
        if (id == R.id.public_title_left) {
            finish();
        } else if (id == R.id.public_empty_view) {
            onRefresh();
        } else if (id == R.id.to_top) {
            recyclerView.getRecyclerView().scrollToPosition(0);
        } else {
            onItemClicked(view, event);
        }
    }

    /**
     * A refresh also re-enables load-more, which a failed load-more may have switched off.
     */
    private void loadPage(boolean loadMore) {
        this.loadingMore = loadMore;
        if (loadMore) {
            pageNumber++;
        } else {
            pageNumber = 1;
            loadMoreHelper.setCanLoadMore(true);
        }
        requestPage(pageNumber);
    }

    private void showList(List<T> list, boolean loadingMore, boolean headerEnabled, boolean hasMore) {
        recyclerView.setEmptyViewVisibility(View.GONE);
        recyclerView.setRefreshLayoutVisibility(View.VISIBLE);
        showItems(list, loadingMore, headerEnabled, hasMore);
    }

    public void setToTopVisibility(int visibility) {
        toTopButton.setVisibility(visibility);
    }

    public void showEmptyView(String tag) {
        recyclerView.setEmptyView(R.mipmap.wudingdan, getString(R.string.no_data));
        // A click on the empty view reaches onClick as public_empty_view, which calls onRefresh to
        // reload page 1.
        recyclerView.setEmptyViewOnClcik(this);
    }

    abstract void requestData();

    abstract void onItemClicked(View view, Object event);

    public void onActionSuccess(String tag, Object obj) {
    }

    public void onActionFailure(String message) {
    }

    abstract void showItems(List<T> list, boolean loadingMore, boolean headerEnabled, boolean hasMore);

    /**
     * pageIndex is 1-based and already adjusted by loadPage.
     */
    abstract void requestPage(int pageIndex);

}
