/*
 * Shows a paged list of collected trends for the user in the "userId" argument, using
 * SwipeListFragment's paging. setupList builds a TrendCollectAdapter and a UserCollectionsLoader
 * tagged "UserCollectionTag" and asks for page 1. After that, the base class requests later pages
 * through requestPage and delivers each merged list to renderItems. The fragment is on RxBus from
 * setupList until onDestroy. Tapping a row opens TrendDetailActivity for the trend id passed as
 * the click target.
 */
package com.gallebex.xmamt.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api.UserCollectionsLoader;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.ui.activity.TrendDetailActivity;
import com.gallebex.xmamt.ui.adapter.TrendCollectAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionListFragment extends SwipeListFragment {

    String collectionTag;
    UserCollectionsLoader collectionPresenter;
    String userId;

    @Override
    void setupList() {
        collectionTag = "UserCollectionTag";
        adapter = new TrendCollectAdapter(getActivity(), this, 1, false);
        recyclerView.setRecyclerViewAdapter(adapter);
        RxBus.getDefault().register(this);
        collectionPresenter = new UserCollectionsLoader(collectionTag, this);
        // getArguments() must be non-null here; without a bundle this throws NullPointerException.
        Bundle bundle = getArguments();
        userId = bundle.getString("userId");
        requestPage(1);
    }

    @Override
    void requestPage(int pageIndex) {
        Map<String, String> params = new HashMap<>();
        params.put("page", "" + pageIndex);
        params.put("size", "" + 10);
        params.put("user_id", userId);
        collectionPresenter.load(params);
    }

    @Override
    public void onDestroy() {
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    void renderItems(List list, boolean isLoadMore, boolean showHeader, boolean noMoreData) {
        // handleResult passes its merged items here, so this assignment keeps the same list.
        this.items = list;
        ((TrendCollectAdapter) adapter).setTrends(items, false, showHeader, noMoreData);
    }

    @Override
    public void onClick(View view, Object target) {
        super.onClick(view, target);
        int i = view.getId();
        if (i == R.id.rl) {
            Intent intent = new Intent(getActivity(), TrendDetailActivity.class);
            intent.putExtra("trendId", (String) target);
            startActivity(intent);
        }
    }

    @Override
    public void onNoData(String msg) {
        showToast(msg);
    }

    @Override
    public void onActionSuccess(String tag, Object data) {
    }


}
