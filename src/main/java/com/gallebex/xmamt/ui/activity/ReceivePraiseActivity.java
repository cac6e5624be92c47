/*
 * Lists the likes the current user has received, using TrendComment items and PraiseAdapter, and
 * opens the liked post when a row is tapped. requestData sets up the title, the divider, the
 * adapter and the loader, and requestPage then asks that loader for pages.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.view.View;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api.ReceivePraiseLoader;
import com.gallebex.xmamt.bean.TrendComment;
import com.gallebex.xmamt.ui.adapter.PraiseAdapter;
import com.gallebex.xmamt.ui.widget.DividerItemDecoration;
import com.gallebex.xmamt.util.ResourceUtils;
import com.gallebex.xmamt.util.SystemUtils;

import java.util.List;

/**
 *  收到的赞
 */

public class ReceivePraiseActivity extends BaseListActivity<TrendComment> {


    ReceivePraiseLoader praisePresenter;
    List<TrendComment> praises;
    String praiseTag = "ReceivePraise";

    @Override
    void requestData() {
        titleBar.setTitleTv(getString(R.string.receive_praise));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, 0, SystemUtils.dp2px(10.0F), ResourceUtils.getColor(R.color.color_f5f5f5));

        recyclerView.addItemDecoration(dividerItemDecoration);
        adapter = new PraiseAdapter(this,this);
        recyclerView.setRecyclerViewAdapter(adapter);
        praisePresenter = new ReceivePraiseLoader(praiseTag,this);
    }

    @Override
    void requestPage( int page) {
        // A page size of Integer.MAX_VALUE asks the loader for every entry in a single page.
        praisePresenter.loadPage(true,page,Integer.MAX_VALUE);
    }

    @Override
    void showItems( List<TrendComment> list, boolean isRefresh, boolean hasMoreData, boolean isSuccess) {
        // The latest list replaces items before it goes to the adapter along with the refresh,
        // more-data and success flags.
        items = list;
        ((PraiseAdapter)adapter).setComments(items,isRefresh,hasMoreData,isSuccess);
    }

    @Override
    void onItemClicked( View view, Object data) {
        if (view.getId() == R.id.rl){
            TrendComment trendComment = (TrendComment)data;
            // A dynamic_type of 2 opens the video detail screen; any other value opens the trend
            // detail screen.
            if (trendComment.getDynamic_type() == 2){
                Intent intent = new Intent(this,VideoDetailActivity.class);
                intent.putExtra("trendId",trendComment.getDynamic_id());
                startActivity(intent);
            }else {
                Intent intent = new Intent(this,TrendDetailActivity.class);
                intent.putExtra("trendId",trendComment.getDynamic_id());
                startActivity(intent);
            }
        }
    }

    @Override
    protected int provideStyle() {
        return 0;
    }
}
