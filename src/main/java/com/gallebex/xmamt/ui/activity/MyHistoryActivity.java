/*
 * Shows pages of trends from BrowseRecordsLoader using TrendAdapter. Tapping a row's rl view opens
 * TrendDetailActivity with that row's trend id.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.view.View;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api.BrowseRecordsLoader;
import com.gallebex.xmamt.bean.Trend;
import com.gallebex.xmamt.ui.adapter.TrendAdapter;

import java.util.List;

public class MyHistoryActivity extends BaseListActivity<Trend> {

    BrowseRecordsLoader historyListRequest;
    List<Trend>            trendList;
    String                 historyTag = "History";

    @Override
    void requestData() {
        titleBar.setTitleTv(getString(R.string.my_history));
        adapter = new TrendAdapter(this, this);

        recyclerView.setRecyclerViewAdapter(adapter);
        historyListRequest = new BrowseRecordsLoader(historyTag, this);
    }

    @Override
    void requestPage(int page) {
        // Asks for 10 items per page. The loader is created in requestData, which must run first.
        historyListRequest.loadPage(true, page, 10);
    }

    @Override
    void showItems(List<Trend> trends, boolean append, boolean canLoadMore, boolean isEmpty) {
        // items keeps the latest list passed in here.
        this.items = trends;
        ((TrendAdapter) adapter).setData(trends, append, canLoadMore, isEmpty);
    }

    @Override
    void onItemClicked(View v, Object data) {
        switch (v.getId()) {
            // For rl taps the click data is the trend id string.
            case R.id.rl:
                Intent intent = new Intent(this, TrendDetailActivity.class);
                intent.putExtra("trendId", (String) data);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected int provideStyle() {
        return 0;
    }
}
