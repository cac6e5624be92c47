/*
 * Lists collected trends in pages and lets each row either toggle its collect state or open the
 * trend detail. MyCollectionsLoader supplies pages through showItems, which keeps the list in
 * items. A click on btn stores the row position and its current state, then fires
 * CollectDynamicLoader with the row's dynamic id. onActionSuccess later flips isCollect for the
 * stored position and refreshes the adapter. The click and success handlers share the position and
 * collectState fields.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api.MyCollectionsLoader;
import com.gallebex.xmamt.api.CollectDynamicLoader;
import com.gallebex.xmamt.bean.Trend;
import com.gallebex.xmamt.ui.adapter.TrendCollectAdapter;

import java.util.List;

public class MyCollectActivity extends BaseListActivity<Trend> {

    MyCollectionsLoader   collectListRequest;
    List<Trend>          trendList;

    CollectDynamicLoader dynamicCollectRequest;
    String                  collectTag    = "MyCollect";
    /**
     * Used both as the loader's tag and to recognise its reply in onActionSuccess.
     */
    String                  collectAction = "postAddUserDynamicCollect";
    int                     position;
    int                     collectState;

    @Override
    void requestData() {
        titleBar.setTitleTv(getString(R.string.my_collect));
        adapter = new TrendCollectAdapter(this, this, 1,
                true);
        recyclerView.setRecyclerViewAdapter(adapter);
        collectListRequest = new MyCollectionsLoader(collectTag, this);
    }

    @Override
    void requestPage(int page) {
        collectListRequest.loadPage(true, page, 10);
    }

    @Override
    void showItems(List<Trend> trends, boolean append, boolean canLoadMore, boolean isEmpty) {
        // items is the list that the click and success handlers index by position.
        this.items = trends;
        ((TrendCollectAdapter) adapter).setTrends(trends, append, canLoadMore, isEmpty);
    }

    @Override
    void onItemClicked(View v, Object data) {
        switch (v.getId()) {
            case R.id.btn:
                // For btn clicks the data is the row index; for rl clicks it is the trend id
                // string.
                position = (int) data;
                // The loader is created on the first toggle and reused after that.
                if (dynamicCollectRequest == null) {
                    dynamicCollectRequest = new CollectDynamicLoader(collectAction, this);
                }
                if (items.get(position).getIsCollect() == 0) {
                    collectState = 0;
                } else {
                    collectState = 1;
                }
                dynamicCollectRequest.load(items.get(position).getDynamic_id());
                break;
            case R.id.rl:
                Intent intent = new Intent(this, TrendDetailActivity.class);
                intent.putExtra("trendId", (String) data);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onActionFailure(String errorMsg) {
        showToast(errorMsg);
    }

    @Override
    public void onActionSuccess(String actionTag, Object rspObj) {
        if (TextUtils.equals(actionTag, collectAction)) {
            // Example: a row with isCollect 0 at click time gets collectState 0, so on success
            // isCollect becomes 1 and collectState becomes 1.
            if (collectState == 0) {
                items.get(position).setIsCollect(1);
                collectState = 1;
            } else if (collectState == 1) {
                collectState = 0;
                items.get(position).setIsCollect(0);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int provideStyle() {
        return 0;
    }
}
