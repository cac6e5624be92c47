/*
 * Shows a paged list of Trend items fetched by MyCommentsLoader and drawn by MyCommentAdapter,
 * which is given the current user. Tapping a row opens TrendDetailActivity for that trend.
 * requestData builds the adapter and loader, and requestPage and showItems then feed pages into
 * the adapter.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.view.View;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api.MyCommentsLoader;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.Trend;
import com.gallebex.xmamt.ui.adapter.MyCommentAdapter;
import com.gallebex.xmamt.ui.widget.DividerItemDecoration;
import com.gallebex.xmamt.util.ResourceUtils;
import com.gallebex.xmamt.util.SystemUtils;

import java.util.List;

public class MyCommentActivity extends BaseListActivity<Trend> {

    MyCommentsLoader commentListRequest;
    List<Trend>          trendList;
    String               commentTag    = "MyComment";

    @Override
    void requestData() {
        titleBar.setTitleTv(getString(R.string.my_comment));
        // The divider size is given in dp and converted to pixels through SystemUtils.dp2px.
        DividerItemDecoration divider = new DividerItemDecoration(this, 0,
                SystemUtils.dp2px(10.0F), ResourceUtils.getColor(R.color.color_f5f5f5));
        recyclerView.addDivider(divider);
        adapter = new MyCommentAdapter(this, this, AMTApplication.getCurrentUser());
        recyclerView.setRecyclerViewAdapter(adapter);

        commentListRequest = new MyCommentsLoader(commentTag, this);
    }

    @Override
    void requestPage(int page) {
        // Asks for 10 items per page. The loader is created in requestData, so that must run
        // first.
        commentListRequest.loadPage(true, page, 10);
    }

    @Override
    void showItems(List<Trend> trends, boolean append, boolean canLoadMore, boolean isEmpty) {
        this.items = trends;
        ((MyCommentAdapter) adapter).setData(trends, append, canLoadMore, isEmpty);
    }

    @Override
    void onItemClicked(View v, Object data) {
        switch (v.getId()) {
            // Only taps on rl are handled; their click data is the trend id passed to the detail
            // screen.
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
