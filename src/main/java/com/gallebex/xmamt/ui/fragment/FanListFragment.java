/*
 * Lists the fans of a business user, identified by the "userId" and "type" arguments, through
 * SwipeListFragment's paging, and lets the viewer follow or unfollow each one. setupList creates a
 * ShopAttentionAdapter and a UserBusinessFansLoader tagged "userBusinessFanList", then requests
 * page 1. Tapping a row's follow view sends a FollowUserLoader request tagged "fav". The base
 * class routes that request's success to onActionSuccess, which reloads page 1, and its failure to
 * onNoData, which shows a toast. Tapping the row itself opens UserDetailActivity, subject to the
 * checks in onClick.
 */
package com.gallebex.xmamt.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api.FollowUserLoader;
import com.gallebex.xmamt.api.UserBusinessFansLoader;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.ui.activity.UserDetailActivity;
import com.gallebex.xmamt.ui.adapter.ShopAttentionAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FanListFragment extends SwipeListFragment {

    String fanListTag, favTag, userId, type;
    UserBusinessFansLoader fanPresenter;
    FollowUserLoader favPresenter;
    private int tempIndex, selectedPosition;

    @Override
    void setupList() {
        fanListTag = "userBusinessFanList";
        favTag = "fav";
        adapter = new ShopAttentionAdapter(getActivity(), this, true);
        recyclerView.setRecyclerViewAdapter(adapter);
        RxBus.getDefault().register(this);
        fanPresenter = new UserBusinessFansLoader(fanListTag, this);
        Bundle bundle = getArguments();
        userId = bundle.getString("userId");
        type = bundle.getString("type");
        requestPage(1);

    }

    @Override
    public void onDestroy() {
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View view, Object target) {
        super.onClick(view, target);
        int i = view.getId();
        if (i == R.id.attention_tv) {
            // The target is the adapter position as a boxed Integer. It indexes items, which holds
            // the UserInfo rows of the last merged result.
            selectedPosition = (int) target;
            // The follow loader is created on the first tap and reused for later taps.
            if (favPresenter == null)
                favPresenter = new FollowUserLoader(favTag, this);
            favPresenter.load(((UserInfo) items.get(selectedPosition)).getUserId(), "" + ((UserInfo) items.get(selectedPosition)).getType());

        } else if (i == R.id.rl) {
            int index = (int) target;
            // The viewer's own row opens nothing. When the current user's type is 1, rows of type
            // 1 are ignored too. Example: a current user of type 1 tapping a type 2 row opens the
            // detail with type "2"; a current user of any other type opens every row.
            if (TextUtils.equals(((UserInfo) items.get(index)).getUserId(), AMTApplication.getCurrentUser().getUserId())) {
                return;
            }
            if (AMTApplication.getCurrentUser().getType() == 1) {
                if (((UserInfo) items.get(index)).getType() == 1) {
                } else {
                    Intent intent = new Intent(getActivity(), UserDetailActivity.class);
                    intent.putExtra("user_id", ((UserInfo) items.get(index)).getUserId());
                    intent.putExtra("type", "" + ((UserInfo) items.get(index)).getType());
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(getActivity(), UserDetailActivity.class);
                intent.putExtra("user_id", ((UserInfo) items.get(index)).getUserId());
                intent.putExtra("type", "" + ((UserInfo) items.get(index)).getType());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onNoData(String msg) {
        showToast(msg);
    }

    @Override
    public void onActionSuccess(String tag, Object data) {
        if (isAdded()) {
            if (TextUtils.equals(tag, favTag)) {
                // After a follow toggle, the list is reloaded from the first page. Refresh
                // mode makes that response replace items instead of appending to them.
                pageIndex = 1;
                setRefreshMode(true);
                requestPage(pageIndex);
            }
        }
    }

    @Override
    void requestPage(int pageIndex) {
        Map<String, String> params = new HashMap<>();
        params.put("page", "" + pageIndex);
        params.put("size", "" + 10);
        params.put("user_business_id", userId);
        params.put("user_business_type", type);
        // Unlike user_business_type, which comes from the arguments, "type" is fixed at "2" on
        // every page.
        params.put("type", "" + 2);
        fanPresenter.load(params);
    }

    @Override
    void renderItems(List list, boolean isLoadMore, boolean showHeader, boolean noMoreData) {
        ((ShopAttentionAdapter) adapter).setShops(list, false, showHeader, noMoreData);
    }

}
