/*
 * Builds on SwipeListFragment. setupList reads the arguments, adds the row divider, installs a
 * MyCommentAdapter and the comments loader, and requests page 1. From then on the base class
 * drives later pages through requestPage and hands each merged list to renderItems. The fragment
 * stays registered on RxBus until onDestroy, which unregisters it before the base teardown.
 * Tapping a row whose view id is rl opens TrendDetailActivity with the click target as the trend
 * id.
 */
package com.gallebex.xmamt.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api.UserCommentsRequest;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.ui.activity.TrendDetailActivity;
import com.gallebex.xmamt.ui.adapter.MyCommentAdapter;
import com.gallebex.xmamt.ui.widget.DividerItemDecoration;
import com.gallebex.xmamt.util.ResourceUtils;
import com.gallebex.xmamt.util.SystemUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the comments of the user passed in the "userId" argument, 10 per page, using a
 * UserCommentsRequest tagged "UserCommentPresenter".
 */
public class CommentListFragment extends SwipeListFragment {

    String commentTag;
    String userId;
    UserCommentsRequest commentPresenter;
    UserInfo user;

    @Override
    void setupList() {
        commentTag = "UserCommentPresenter";
        Bundle bundle = getArguments();
        userId = bundle.getString("userId");
        // The serialized UserInfo under "user" is only handed to the adapter; if the key is
        // absent, the cast yields null.
        user = (UserInfo) bundle.getSerializable("user");
        // Rows are spaced by 10 dp converted to pixels, drawn in color_f5f5f5.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), 0, SystemUtils.dp2px(10.0F), ResourceUtils.getColor(R.color.color_f5f5f5));
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new MyCommentAdapter(getActivity(), this, user);
        recyclerView.setRecyclerViewAdapter(adapter);
        RxBus.getDefault().register(this);
        commentPresenter = new UserCommentsRequest(commentTag, this);
        requestPage(1);
    }

    @Override
    void requestPage(int pageIndex) {
        Map<String, String> params = new HashMap<>();
        params.put("page", "" + pageIndex);
        params.put("size", "10");
        params.put("user_id", userId);
        commentPresenter.listUserComments(params);
    }

    @Override
    public void onClick(View view, Object target) {
        super.onClick(view, target);
        int i = view.getId();
        if (i == R.id.rl) {
            Intent intent = new Intent(getActivity(), TrendDetailActivity.class);
            // The click target must be a String; any other type throws ClassCastException here.
            intent.putExtra("trendId", (String) target);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    void renderItems(List list, boolean isLoadMore, boolean showHeader, boolean noMoreData) {
        ((MyCommentAdapter) adapter).setData(list, false, showHeader, noMoreData);
    }

}
