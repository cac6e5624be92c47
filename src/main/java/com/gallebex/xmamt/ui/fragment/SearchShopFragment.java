/*
 * Lists users or shops that match a search keyword, 10 per page, with pull-to-refresh, load-more
 * and follow buttons. A keyword arrives through an RxBus event with code 48 and starts again from
 * page 1. Pull-to-refresh, a tap on the empty view and load-more all go through requestPage, which
 * sets the shared page and loadingMore fields that onSuccess and onFailure later read to merge or
 * replace the users list. Follow taps record the tapped row and its follow state, and on success
 * the flag on that row is flipped in place.
 */
package com.gallebex.xmamt.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.api.SearchUsersLoader;
import com.gallebex.xmamt.api.FollowUserLoader;
import com.gallebex.xmamt.util.ResourceUtils;
import com.gallebex.xmamt.util.SpUtils;
import com.gallebex.xmamt.rxbus.EventThread;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.rxbus.RxSubscribe;
import com.gallebex.xmamt.ui.activity.EntryActivity;
import com.gallebex.xmamt.ui.activity.UserDetailActivity;
import com.gallebex.xmamt.ui.adapter.ShopAttentionAdapter;
import com.gallebex.xmamt.ui.base.BaseFragment;
import com.gallebex.xmamt.ui.widget.DividerItemDecoration;
import com.gallebex.xmamt.ui.widget.LoadMoreListener2;
import com.gallebex.xmamt.ui.widget.PublicSwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 带有下拉刷新和上拉加载更多的RecyclerViewFragment
 */

public class SearchShopFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    PublicSwipeRecyclerView recyclerView;
    LoadMoreListener2 loadMoreListener;
    boolean hasHeader;
    boolean noMoreData;
    ShopAttentionAdapter userAdapter;
    /**
     * Holds the tapped row's follow state from before the request, 1 for followed and 0 for not,
     * so onSuccess knows which way to flip it.
     */
    private int attentionState;
    /**
     * The row index of the last follow tap, shared between onClick and onSuccess.
     */
    private int selectedPosition;
    private String keyword;
    SearchUsersLoader listRequest;
    private boolean isLoggedIn;
    FollowUserLoader attentionRequest;
    String attentionTag = "fav";
    String searchTag = "SearchShop";

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        RxBus.getDefault().register(this);
        recyclerView = root.findViewById(R.id.public_swipe_recyclerview);
    }

    @Override
    protected void initData() {
        recyclerView.setOnRefreshListener(this);
        loadMoreListener = new LoadMoreListener2(true) {
            @Override
            public void onLoadMore() {
                // Skipped while a refresh is running, so a load-more cannot move page forward
                // during a reload of page 1.
                if (!recyclerView.isRefreshing()) {
                    requestPage(true);
                }
            }
        };
        recyclerView.addOnLoadMoreListener(loadMoreListener);
        // 添加分割线
        DividerItemDecoration itemDecoration = new DividerItemDecoration(
                getActivity(), 0, 1,
                ResourceUtils.getColor(R.color.color_f0f0f0));
        recyclerView.addItemDecoration(itemDecoration);
        userAdapter = new ShopAttentionAdapter(getActivity(), this,
                false);
        recyclerView.setRecyclerViewAdapter(userAdapter);
        listRequest = new SearchUsersLoader(searchTag, this);
    }

    @Override
    public void onClick(View v, Object data) {
        switch (v.getId()) {
            case R.id.public_empty_view:
                // The empty view's click is routed here by showEmpty, so tapping it reloads page
                // 1.
                onRefresh();
                break;
            case R.id.attention_tv:
                UserInfo currentUser = AMTApplication.getCurrentUser();
                // A user counts as logged in only with a non-null user, a non-empty id, a
                // non-empty mobile and KEY_IS_LOGIN set to true.
                isLoggedIn = currentUser != null && !TextUtils.isEmpty(
                        currentUser.getUserId()) && !TextUtils.isEmpty(
                        currentUser.getMobile()) && (boolean)
                        SpUtils.get("KEY_IS_LOGIN", false);
                if (isLoggedIn) {
                    selectedPosition = (int) data;
                    if (attentionRequest == null) {
                        attentionRequest = new FollowUserLoader(attentionTag,
                                this);
                    }
                    if (users.get(selectedPosition).getIsAttention() == 1) {
                        attentionState = 1;// 1代表已收藏,0代表未收藏
                    } else {
                        attentionState = 0;
                    }
                    // The target's type is sent as a string together with its user id.
                    attentionRequest.load(users.get(selectedPosition).getUserId(),
                            "" + users.get(selectedPosition).getType());
                } else {
                    Intent in = new Intent(getActivity(), EntryActivity.class);
                    in.putExtra("isLogin", true);
                    startActivity(in);
                    getActivity().overridePendingTransition(R.anim.pickerview_slide_in_bottom,
                            R.anim.pickerview_slide_out_bottom);
                    // Resets the stored login flag after sending the user to EntryActivity with a
                    // slide-up animation.
                    SpUtils.put("KEY_IS_LOGIN", false);
                }
                break;
            // 到用户详情页
            case R.id.rl:
                int position = (int) data;

                // Tapping your own entry does nothing, and neither does a tap when both the
                // current user and the target have type 1.
                if (TextUtils.equals(users.get(position).getUserId(), AMTApplication.getCurrentUser().getUserId())) {
                    return;
                }

                if (AMTApplication.getCurrentUser().getType() == 1 && users.get(position).getType() == 1) {
                    return;
                }

                Intent intent = new Intent(getActivity(),
                        UserDetailActivity.class);
                intent.putExtra("user_id", users.get(position).getUserId());
                intent.putExtra("type", users.get(position).getType() +
                        "");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void showLoading(String tag) {
        recyclerView.setRefreshing(true);
    }

    @Override
    public void hideLoading(String tag) {
        recyclerView.stopRefreshing();
    }

    @Override
    public void onFailure(String tag, String code, String msg) {
        if (!isAdded()) {
            return;
        }
        if (TextUtils.equals(searchTag, tag)) {
            // A failed first page shows the empty view; a failed later page turns off further
            // load-more and shows the message.
            if (!loadingMore) {
                showEmpty(tag);
            } else {
                loadMoreListener.setLoadMoreEnabled(false);
                showToast(msg);
            }
        } else {
            showToast(msg);
        }
    }

    @Override
    public void onSuccess(String tag, Object data) {
        if (!isAdded()) {
            return;
        }
        if (TextUtils.equals(tag, attentionTag)) {
            // Flips the tapped row to the other follow state and redraws the whole list.
            if (attentionState == 0) {
                users.get(selectedPosition).setIsAttention(1);
                attentionState = 1;
            } else if (attentionState == 1) {
                attentionState = 0;
                users.get(selectedPosition).setIsAttention(0);
            }
            userAdapter.notifyDataSetChanged();
        } else {
            List<UserInfo> list = (List<UserInfo>) data;
            // An empty first page shows the empty view and stops there.
            if (list == null || list.isEmpty()) {
                if (!loadingMore) {
                    showEmpty(tag);
                    return;
                }
                // An empty later page steps page back, so the next load-more asks for the same
                // page number again.
                page--;
            }
            // True only while loading more and the page had fewer than 10 items; for example page
            // 3 with 4 items sets it, while a first page of 4 items does not.
            noMoreData = list != null && list.size() < 10 && loadingMore ? true : false;
            if (loadingMore) {
                if (list != null) {
                    users.addAll(list);
                }
            } else {
                // A first page replaces the list reference with the returned list, so later
                // load-more pages are appended to that same object.
                users = list;
            }
            showUsers(users, loadingMore, hasHeader, noMoreData);
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int provideContentViewId() {
        return R.layout.public_custom_swipe_recyclerview;
    }

    @Override
    public void onRefresh() {
        requestPage(false);
    }

    /**
     * The list shown by the adapter and indexed by position in onClick and onSuccess.
     */
    List<UserInfo> users = new ArrayList<>();
    int page = 1;
    boolean loadingMore = false;

    /**
     * 请求分页
     */
    private void requestPage(boolean loadMore) {
        // Records the mode so that onSuccess and onFailure can tell a first page from an appended
        // one.
        loadingMore = loadMore;
        if (loadingMore) {
            page++;
        } else {
            page = 1;
            // A fresh search or refresh turns load-more back on, after a failed or empty page may
            // have turned it off.
            loadMoreListener.setLoadMoreEnabled(true);
        }
        // Asks for 10 items, the same size that onSuccess compares against to detect the last
        // page.
        listRequest.searchPage(true, page, 10, keyword);
    }

    /**
     * 显示用户
     */
    private void showUsers(List<UserInfo> users, boolean loadMore, boolean showHeader, boolean noMore) {
        recyclerView.setEmptyViewVisibility(View.GONE);
        recyclerView.setRefreshLayoutVisibility(View.VISIBLE);
        userAdapter.setShops(users, loadMore, showHeader, noMore);
    }

    /**
     * 显示空布局
     */
    public void showEmpty(String tag) {
        recyclerView.showEmptyView(R.mipmap.wudingdan, getString(R.string.no_data));
        // Routes the empty view's click to onClick, which treats public_empty_view as a refresh.
        recyclerView.setEmptyViewOnClcik(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    /**
     * Saves the new keyword before requesting page 1, because later refreshes and load-more calls
     * reuse it.
     */
    @RxSubscribe(code = 48, observeOnThread = EventThread.MAIN)
    public void search(String keyword) {
        this.keyword = keyword;
        requestPage(false);
    }
}
