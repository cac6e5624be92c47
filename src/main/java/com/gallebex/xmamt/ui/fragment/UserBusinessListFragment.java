/*
 * Lists the fans of a business user, or the accounts it follows, depending on the "isFans"
 * argument. It uses a ShopAttentionAdapter and keeps its own paging state rather than using
 * SwipeListFragment. loadData picks the fan loader, tagged "userBusinessFanList", or the attention
 * loader, tagged "UserBusinessAttentionList". onSuccess merges each page into users before
 * showUsers passes the list to the adapter. Tapping a row opens UserDetailActivity; tapping its
 * follow view sends a FollowUserLoader request tagged "fav", whose success reloads page 1.
 * Pull-to-refresh and the empty view's click both restart from page 1.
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
import com.gallebex.xmamt.ui.adapter.ShopAttentionAdapter;
import com.gallebex.xmamt.ui.base.BaseFragment;
import com.gallebex.xmamt.ui.widget.LoadMoreListener2;
import com.gallebex.xmamt.ui.widget.PublicSwipeRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserBusinessListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    String userId;
    String type;
    PublicSwipeRecyclerView recyclerView;
    ShopAttentionAdapter adapter;
    UserBusinessAttentionsLoader attentionListPresenter;
    UserBusinessFansLoader fanListPresenter;
    FollowUserLoader favPresenter;

    private boolean isFans;
    private boolean isMyFan;
    /**
     * Backs the adapter; row click targets are indices into this list.
     */
    List<UserInfo> users = new ArrayList<>();
    boolean showHeader;
    LoadMoreListener2 scrollListener;
    /**
     * The 1-based page number of the latest request. It moves back by one when a load-more returns
     * nothing or a fan-list load-more fails.
     */
    int page = 1;
    private int tempIndex, selectedPosition;
    /**
     * Set by loadData for the request in flight and read by the callbacks to choose between
     * appending and replacing.
     */
    boolean isLoadMore = false;
    boolean noMoreData;

    /**
     * Tag strings passed to the loaders and compared in onSuccess and onFailure to route each
     * reply.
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
        // Requires a non-null argument bundle. "isFans" selects both the loader and the adapter
        // mode.
        Bundle bundle = getArguments();
        isFans = bundle.getBoolean("isFans", false);
        isMyFan = bundle.getBoolean("isMyFan", false);
        userId = bundle.getString("userId");
        type = bundle.getString("type");
        recyclerView.initRecyclerView(this);
        adapter = new ShopAttentionAdapter(getActivity(), this, isFans);
        recyclerView.setRecyclerViewAdapter(adapter);
        attentionListPresenter = new UserBusinessAttentionsLoader(attentionListTagValue, this);
        fanListPresenter = new UserBusinessFansLoader(fanListTagValue, this);
        // Built before the loadData(false) call below, which calls setLoadMoreEnabled on it.
        scrollListener = new LoadMoreListener2(true) {
            @Override
            public void onLoadMore() {
                // While the widget reports a load in progress, further scrolling doesn't advance
                // page.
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
    public void onRefresh() {
        loadData(false);
    }

    @Override
    public void onClick(View view, Object target) {
        int i = view.getId();
        if (i == R.id.public_empty_view) {
            onRefresh();

        } else if (i == R.id.rl) {
            // The target is the boxed row index into users. Nothing opens for the viewer's own
            // row, nor, when the current user's type is 1, for rows of type 1. Example: a current
            // user of type 2 tapping a row of type 1 opens UserDetailActivity with type "1".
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
            selectedPosition = (int) target;
            // Created on the first follow tap and reused for later taps.
            if (favPresenter == null)
                favPresenter = new FollowUserLoader(favTagValue, this);
            // Toggles following for the tapped row. When it succeeds, the list is loaded again
            // from the first page so the row shows its new state.
            favPresenter.load(users.get(selectedPosition).getUserId(), "" + users.get(selectedPosition).getType());
        }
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
            // Only the attention-list tag can show the empty view or stop load-more. A failed fan
            // list load-more moves page back by one; fan list and follow toggle failures show a toast.
            if (TextUtils.equals(tag, attentionListTagValue)) {
                // The empty view only replaces a failed first page. A failed load-more stops
                // further load-more until loadData(false) turns it on again.
                if (!isLoadMore) {
                    showEmpty(tag);
                } else {
                    scrollListener.setLoadMoreEnabled(false);
                    showToast(msg);
                }
            } else {
                if (TextUtils.equals(tag, fanListTagValue) && isLoadMore) {
                    page--;
                }
                showToast(msg);
            }
        }
    }

    @Override
    public void onSuccess(String tag, Object data) {
        if (isAdded()) {
            if (TextUtils.equals(tag, favTagValue)) {
                // The list is loaded again from page 1, so users and the row indices stay
                // consistent.
                loadData(false);
            } else {
                List<UserInfo> list = (List<UserInfo>) data;
                // Example: a load-more for page 3 returning 4 shops keeps page at 3, sets
                // noMoreData since 4 < 10, and appends them. An empty list moves page back to 2
                // and still sets noMoreData. An empty first page shows the empty view and returns
                // early.
                if (list == null || list.isEmpty()) {
                    if (!isLoadMore) {
                        showEmpty(tag);
                        return;
                    } else {
                        page--;
                    }
                }
                noMoreData = (list != null && list.size() < 10 && isLoadMore);
                // A null load-more reply leaves users as it was; a first page replaces users with
                // the reply list object itself.
                if (isLoadMore) {
                    if (list != null) users.addAll(list);
                } else {
                    users = list;
                }
                showUsers(users, isLoadMore, showHeader, noMoreData);
            }
        }
    }

    /**
     * Load-more moves to the next page. Anything else goes back to page 1 and turns load-more
     * on again, in case an earlier failure turned it off.
     */
    private void loadData(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
        if (isLoadMore) {
            page++;
        } else {
            page = 1;
            scrollListener.setLoadMoreEnabled(true);
        }
        // Both branches send identical parameters, including "type" fixed at "2". Only the loader
        // differs, and so the tag of the reply.
        if (isFans) {
            Map<String, String> params = new HashMap<>();
            params.put("page", "" + page);
            params.put("size", "10");
            params.put("user_business_id", userId);
            params.put("user_business_type", type);
            params.put("type", "2");
            fanListPresenter.load(params);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("page", "" + page);
            params.put("size", "10");
            params.put("user_business_id", userId);
            params.put("user_business_type", type);
            params.put("type", "2");
            attentionListPresenter.load(params);
        }
    }

    private void showUsers(List<UserInfo> list, boolean isLoadMore, boolean showHeader, boolean noMoreData) {
        recyclerView.setEmptyViewVisibility(View.GONE);
        recyclerView.setRefreshLayoutVisibility(View.VISIBLE);
        // The full accumulated users list is passed together with the real isLoadMore flag.
        adapter.setShops(list, isLoadMore, showHeader, noMoreData);

    }

    public void showEmpty(String tag) {
        // Points the empty view's click back at this fragment, so a tap reaches onClick and
        // reloads page 1.
        recyclerView.showEmptyView(R.mipmap.wudingdan, getString(R.string.no_data));
        recyclerView.setEmptyViewOnClcik(this);

    }
}
