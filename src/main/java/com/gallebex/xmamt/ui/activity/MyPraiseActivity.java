/*
 * Shows a paged list of Trend items from MyLikesLoader, drawn by MyPraiseAdapter with spaced
 * dividers between rows. requestData sets up the title, divider, adapter and loader. Tapping a
 * row's rl view opens TrendDetailActivity for that trend id.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.view.View;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api.MyLikesLoader;
import com.gallebex.xmamt.bean.Trend;
import com.gallebex.xmamt.ui.adapter.MyPraiseAdapter;
import com.gallebex.xmamt.ui.widget.DividerItemDecoration;
import com.gallebex.xmamt.util.ResourceUtils;
import com.gallebex.xmamt.util.SystemUtils;

import java.util.List;

public class MyPraiseActivity extends BaseListActivity<Trend> {

    MyLikesLoader praiseListRequest;
    List<Trend>          trendList;
    String               praiseTag       = "myPraise";

    @Override
    void requestData() {
        titleBar.setTitleTv(getString(R.string.my_praise));
        // The divider size is given in dp and converted to pixels through SystemUtils.dp2px.
        DividerItemDecoration divider = new DividerItemDecoration(this, 0,
                SystemUtils.dp2px(10.0F), ResourceUtils.getColor(R.color.color_f5f5f5));
        recyclerView.addDivider(divider);
        adapter = new MyPraiseAdapter(this, this);

        recyclerView.setRecyclerViewAdapter(adapter);
        praiseListRequest = new MyLikesLoader(praiseTag, this);
    }

    @Override
    void requestPage(int page) {
        // Asks for 10 items per page. praiseListRequest is created in requestData, so that must
        // run first.
        praiseListRequest.loadPage(true, page, 10);
    }

    @Override
    void showItems(List<Trend> trends, boolean append, boolean canLoadMore, boolean isEmpty) {
        // items keeps the latest list passed in here.
        this.items = trends;
        ((MyPraiseAdapter) adapter).setData(trends, append, canLoadMore, isEmpty);
    }
    @Override
    void onItemClicked(View v, Object data) {
        switch (v.getId()) {
            // For rl taps the click data is the trend id string sent to the detail screen.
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
