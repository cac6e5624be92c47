/*
 * Shows a paged list of users tied to a business user, either its fans or the users it follows
 * depending on the "isFans" argument, and lets the viewer follow or unfollow a row. It keeps its
 * own paging state instead of using SwipeListFragment. loadData sets page and isLoadMore and
 * starts the fan or attention loader. onSuccess merges the reply into users and hands it to the
 * UserAttentionAdapter. A follow toggle goes through a FollowUserLoader tagged "fav", whose
 * success reloads from page 1. Pull-to-refresh and taps on the empty view both call
 * loadData(false).
 */
package com.gallebex.xmamt.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api.FollowUserLoader;
import com.gallebex.xmamt.api.UserBusinessAttentionsLoader;
import com.gallebex.xmamt.api.UserBusinessFansLoader;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.ui.activity.UserDetailActivity;
import com.gallebex.xmamt.ui.adapter.UserAttentionAdapter;
import com.gallebex.xmamt.ui.base.BaseFragment;
import com.gallebex.xmamt.ui.widget.LoadMoreListener2;
import com.gallebex.xmamt.ui.widget.PublicSwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserAttentionListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    String userId;
    String type;
    PublicSwipeRecyclerView recyclerView;
    UserAttentionAdapter adapter;
    UserBusinessAttentionsLoader attentionListPresenter;
    UserBusinessFansLoader fanListPresenter;
    FollowUserLoader attentionPresenter;

    private boolean isFans;
    private boolean isMyFan;
    /**
     * Holds the rows shown by the adapter. Click targets are indices into this list, so it has to
     * match what the adapter displays.
     */
    List<UserInfo> users = new ArrayList<>();
    boolean showHeader;
    LoadMoreListener2 scrollListener;
    /**
     * The 1-based page number of the most recent request.
     */
    int page = 1;
    private int selectedPosition;
    /**
     * Set by loadData for the request in flight. The callbacks read it to decide between appending
     * and replacing, or between the empty view and a toast.
     */
    boolean isLoadMore = false;
    boolean noMoreData;
    int attentionState;

    /**
     * These tags are handed to the loaders; onSuccess and onFailure compare the incoming tag
     * against them to tell the replies apart.
     */
    String favTagValue = "fav";
    String attentionListTagValue = "UserBusinessAttentionList";
    String fanListTagValue = "userBusinessFanList";

    @Override
    protected int provideContentViewId() {
        return R.layout.public_custom_swipe_recyclerview;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        recyclerView = rootView.findViewById(R.id.public_swipe_recyclerview);
    }

    @Override
    protected void initData() {
        // Requires a non-null argument bundle. "userId" and "type" are sent as user_business_id
        // and user_business_type on every request.
        Bundle bundle = getArguments();
        isFans = bundle.getBoolean("isFans", false);
        isMyFan = bundle.getBoolean("isMyFan", false);
        userId = bundle.getString("userId");
        type = bundle.getString("type");
        recyclerView.initRecyclerView(this);
        adapter = new UserAttentionAdapter(getActivity(), this, isFans);
        recyclerView.setRecyclerViewAdapter(adapter);
        attentionListPresenter = new UserBusinessAttentionsLoader(attentionListTagValue, this);
        fanListPresenter = new UserBusinessFansLoader(fanListTagValue, this);
        // Created before the loadData(false) call below, which calls setLoadMoreEnabled on it.
        scrollListener = new LoadMoreListener2(true) {
            @Override
            public void onLoadMore() {
                // No further page is requested while the widget reports a load in progress, so
                // page isn't advanced twice for one request.
                if (!recyclerView.isLoading()) {
                    loadData(true);
                }
            }
        };
        recyclerView.addLoadMoreListener(scrollListener);
        loadData(false);
    }

    @Override
    protected void initListener() {

    }


    @Override
    public void onClick(View view, Object target) {
        int i = view.getId();
        if (i == R.id.public_empty_view) {
            onRefresh();

        } else if (i == R.id.rl) {
            // The target is the boxed row index. The viewer's own row does nothing, and when the
            // current user's type is 1, rows of type 1 are ignored as well. Example: a current
            // user of type 1 tapping a type 2 row opens UserDetailActivity with that user_id and
            // type "2".
            int index = (int) target;
            if (TextUtils.equals(users.get(index).getUserId(), AMTApplication.getCurrentUser().getUserId())) {
                return;
            }
            if (AMTApplication.getCurrentUser().getType() == 1) {
                if (users.get(index).getType() == 1) {
                } else {
                    Intent intent = new Intent(getActivity(), UserDetailActivity.class);
                    intent.putExtra("user_id", users.get(index).getUserId());
                    intent.putExtra("type", "" + users.get(index).getType());
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(getActivity(), UserDetailActivity.class);
                intent.putExtra("user_id", users.get(index).getUserId());
                intent.putExtra("type", "" + users.get(index).getType());
                startActivity(intent);
            }
        } else if (i == R.id.attention_tv) {
            // The follow loader is created on the first tap and reused afterwards. attentionState
            // records the row's getIsAttention() as 1 or 0 before the request is sent.
            selectedPosition = (int) target;
            if (attentionPresenter == null)
                attentionPresenter = new FollowUserLoader(favTagValue, this);
            if (users.get(selectedPosition).getIsAttention() == 1) {
                attentionState = 1;
            } else {
                attentionState = 0;
            }
            attentionPresenter.load(users.get(selectedPosition).getUserId(), "" + users.get(selectedPosition).getType());

        }
    }

    @Override
    public void onRefresh() {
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
    public void onFailure(String tag, String status, String msg) {
        if (isAdded()) {
            // Only the attention-list and fan-list tags can show the empty view or stop load-more.
            // Every other tag only shows a toast.
            if (TextUtils.equals(attentionListTagValue, tag) || TextUtils.equals(fanListTagValue, tag)) {
                if (!isLoadMore) {
                    showEmpty(tag);
                } else {
                    scrollListener.setLoadMoreEnabled(false);
                    showToast(msg);
                }
            } else {
                showToast(msg);
            }
        }
    }

    @Override
    public void onSuccess(String tag, Object data) {
        if (isAdded()) {
            if (TextUtils.equals(tag, favTagValue)) {
                // After a follow toggle, the list is loaded again from page 1, so users and the row
                // indices stay consistent.
                loadData(false);
            } else {
                List<UserInfo> list = (List<UserInfo>) data;
                // Example: a load-more for page 2 that returns 7 users keeps page at 2, sets
                // noMoreData because 7 < 10, and appends them. One that returns null steps page
                // back to 1 and leaves users unchanged. An empty first page shows the empty view
                // and returns.
                if (list == null || list.isEmpty()) {
                    if (!isLoadMore) {
                        showEmpty(tag);
                        return;
                    } else {
                        page--;
                    }
                }
                noMoreData = (list != null && list.size() < 10 && isLoadMore);
                if (isLoadMore) {
                    if (list != null) users.addAll(list);
                } else {
                    // The first page replaces users with the returned list object itself.
                    users = list;
                }
                showUsers(users, isLoadMore, showHeader, noMoreData);
            }
        }
    }

    /**
     * Load-more moves to the next page. Anything else resets to page 1 and turns load-more back
     * on.
     */
    private void loadData(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
        if (isLoadMore) {
            page++;
        } else {
            page = 1;
            scrollListener.setLoadMoreEnabled(true);
        }
        // Both branches send the same parameters, with "type" fixed at "1". Only the loader
        // differs, and with it the tag of the reply.
        if (isFans) {
            Map<String, String> params = new HashMap<>();
            params.put("page", "" + page);
            params.put("size", "10");
            params.put("user_business_id", userId);
            params.put("user_business_type", type);
            params.put("type", "1");
            fanListPresenter.load(params);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("page", "" + page);
            params.put("size", "10");
            params.put("user_business_id", userId);
            params.put("user_business_type", type);
            params.put("type", "1");
            attentionListPresenter.load(params);
        }
    }

    private void showUsers(List<UserInfo> list, boolean isLoadMore, boolean showHeader, boolean noMoreData) {
        recyclerView.setEmptyViewVisibility(View.GONE);
        recyclerView.setRefreshLayoutVisibility(View.VISIBLE);
        adapter.setUsers(list, isLoadMore, showHeader, noMoreData);

    }

    public void showEmpty(String tag) {
        // Registers this fragment for the empty view's click, which onClick turns into a reload of
        // page 1.
        recyclerView.showEmptyView(R.mipmap.wudingdan, getString(R.string.no_data));
        recyclerView.setEmptyViewOnClcik(this);

    }
}
