/*
 * Lists the date and content of each Message on top of BaseListAdapter, which supplies the list
 * plumbing and calls onCreateViewHolder, getDataCount and onBindDataViewHolder for data rows.
 * setData hands the list and flags to setListData, keeps its own reference for counting and
 * binding, then redraws everything.
 */
package com.gallebex.xmamt.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.bean.Message;
import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.ui.widget.BaseListAdapter;
import com.gallebex.xmamt.util.ShapeDrawableUtils;

import java.util.List;

public class MessageDetailAdapter extends BaseListAdapter<Message> {

    private OnItemClickListener listener;
    private final LayoutInflater inflater;

    /**
     * Same list object given to setListData; binding indexes into it by position.
     */
    private List<Message> messages;

    public MessageDetailAdapter(Context context, OnItemClickListener listener) {
        super(context);
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    public void setData(List<Message> list, boolean clearExistingData, boolean hasMore, boolean showHint) {
        // The base class receives hasMore and showHint with 0 as the last argument, while this
        // adapter keeps its own copy of the list for binding.
        super.setListData(list, hasMore, showHint, 0);
        this.messages = list;

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new MessageDetailViewHolder(inflater.inflate(R.layout.item_message_detail, viewGroup, false));
    }

    @Override
    public int getDataCount() {
        // A null or empty list counts as zero rows.
        return messages == null || messages.size() <= 0 ? 0 : messages.size();
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        Message message = messages.get(position);
        MessageDetailViewHolder messageHolder = (MessageDetailViewHolder) holder;

        // The content background is reapplied on every bind, so recycled holders always carry it.
        ShapeDrawableUtils.setStrokedRoundBackground(messageHolder.contentText, 0.0F, 0, 3, R.color.color_f4f5f6);
        messageHolder.dateText.setText(message.getDate());
        messageHolder.contentText.setText(message.getContent());
    }

    protected static class MessageDetailViewHolder extends RecyclerView.ViewHolder {
        TextView dateText, contentText;
        ImageView headImage;

        public MessageDetailViewHolder(View view) {
            super(view);
            dateText = (TextView) view.findViewById(R.id.item_message_detail_date);
            contentText = (TextView) view.findViewById(R.id.item_message_detail_content);
            headImage = (ImageView) view.findViewById(R.id.item_message_detail_headimg);

            // Set once per holder, so links inside the message content respond to taps without
            // redoing this on every bind.
            contentText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
