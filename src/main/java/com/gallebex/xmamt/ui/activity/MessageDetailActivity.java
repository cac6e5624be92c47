/*
 * Shows a paged list of Message items for the message type passed in the "type" extra, built on
 * the BaseListActivity list hooks. requestData sets the title, a thin divider, the adapter and a
 * PagedTypeRequest tagged "messageList". requestPage asks that request for a page, and showItems
 * passes the results to the adapter.
 */
package com.gallebex.xmamt.ui.activity;

import android.view.View;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api.PagedTypeRequest;
import com.gallebex.xmamt.bean.Message;
import com.gallebex.xmamt.ui.adapter.MessageDetailAdapter;
import com.gallebex.xmamt.ui.widget.DividerItemDecoration;
import com.gallebex.xmamt.util.ResourceUtils;

import java.util.List;

public class MessageDetailActivity extends BaseListActivity<Message> {
    int                  messageType;
    String               messageTag = "messageList";
    PagedTypeRequest messageRequest;

    @Override
    void requestData() {
        // If the "type" extra is missing this falls back to 0, and that value is sent with every
        // page request.
        messageType =getIntent().getIntExtra("type",0);
        titleBar.setTitleTv(getString(R.string.message_system_title));
        DividerItemDecoration divider = new DividerItemDecoration(this, 0, 1,
                ResourceUtils.getColor(R.color.color_f0f0f0));
        recyclerView.addDivider(divider);
        adapter = new MessageDetailAdapter(this, this);

        recyclerView.setRecyclerViewAdapter(adapter);
        messageRequest=new PagedTypeRequest(messageTag,this);
    }

    @Override
    public void initListener() {
        super.initListener();
    }

    @Override
    void requestPage(int page) {
        // Asks for 10 items per page. messageRequest is only created in requestData, so
        // requestData must run before any page is requested.
        messageRequest.queryPagedType(true,page,10,messageType);
    }

    @Override
    void showItems(List<Message> trends, boolean append, boolean canLoadMore, boolean isEmpty) {
        ((MessageDetailAdapter) adapter).setData(trends, append, canLoadMore, isEmpty);
    }

    @Override
    void onItemClicked(View v, Object data) {

    }

    @Override
    protected int provideStyle() {
        return 0;
    }
}
