/*
 * Shows Message rows in a RecyclerView with an optional closing footer row. setData stores the
 * list and the hasMore/showFooter flags. getItemCount adds one slot past the last message only
 * when there is nothing more to load and the footer is wanted, and getItemViewType labels exactly
 * that slot as the footer. onCreateViewHolder inflates a message row or the footer by type, and
 * onBindViewHolder fills only message rows, tagging each with its position for the click listener.
 */
package com.gallebex.xmamt.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.bean.Message;
import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.SystemUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;

    private final Context context;
    private OnItemClickListener listener;
    private final LayoutInflater inflater;

    private List<Message> messages;
    /**
     * Together with showFooter, decides in getItemCount whether the extra footer slot exists;
     * getItemViewType reads only showFooter.
     */
    boolean hasMore;
    boolean showFooter;

    public MessageAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the list by reference along with both flags; they take effect the next time the
     * RecyclerView asks for the count and view types.
     */
    public void setData(List<Message> list, boolean clearExistingData, boolean hasMore, boolean showFooter) {
        this.messages = list;
        this.hasMore = hasMore;
        this.showFooter = showFooter;

        // Every call redraws the list, whether or not it replaces the old one.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (messages == null || messages.isEmpty())
            return -1;
        // Position messages.size() only exists when getItemCount added the footer slot, that is
        // when hasMore is false and showFooter is true.
        if (position == messages.size() && showFooter)
            return TYPE_FOOTER;
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_ITEM)
            return new MessageViewHolder(inflater.inflate(R.layout.item_message, viewGroup, false));
        else if (viewType == TYPE_FOOTER) {
            // Inflated with no parent, so the layout root's own layout params are not applied; the
            // explicit params give it full width and a 50dp height.
            View view = LayoutInflater.from(context).inflate(R.layout.public_bottom_no_more, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, SystemUtils.dp2px(50.0F)));
            return new FooterViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders fall through here with nothing to bind.
        if (holder instanceof MessageViewHolder) {
            Message message = messages.get(position);
            MessageViewHolder messageHolder = (MessageViewHolder) holder;

            // 意见反馈消息
            if (message.getType() == 1) {
                // Type 1 rows get the app logo on an oval background and the fixed feedback title
                // in the nickname slot.
                messageHolder.headImage.setImageResource(R.mipmap.app_logo);
                ShapeDrawableUtils.setOvalBackground(messageHolder.headImage, 44, 44, R.color.color_ff5948);
                messageHolder.nicknameText.setText(R.string.message_feedback_title);
            }
            // Only status 1 hides the unread marker; 0, negative or any other value shows it.
            if (message.getStatus() != 1) { // have not read
                messageHolder.statusImage.setVisibility(View.VISIBLE);
            } else {    // read
                messageHolder.statusImage.setVisibility(View.GONE);
            }
            messageHolder.dateText.setText(message.getDate());
            messageHolder.contentText.setText(message.getContent());

            // The listener receives the adapter position, which equals the index into messages
            // because message rows start at position 0.
            ViewClickUtils.bindClickWithTag(messageHolder.rootLayout, listener, position);
        }
    }

    @Override
    public int getItemCount() {
        // Examples with 10 messages: hasMore=false with showFooter=true gives 11. Any other pair
        // gives 10.
        if (messages == null || messages.size() <= 0)
            return 0;

        if (!hasMore && !showFooter)
            return messages.size();
        else if (!hasMore && showFooter)
            return messages.size() + 1;
        else if (hasMore && !showFooter)
            return messages.size();
        else
            return messages.size();
    }

    /**
     * Holds the views of item_message; rootLayout is the click target for the whole row.
     */
    protected static class MessageViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootLayout;
        ImageView headImage, statusImage;
        TextView nicknameText, dateText, contentText;

        public MessageViewHolder(View view) {
            super(view);
            rootLayout = (RelativeLayout) view.findViewById(R.id.item_message_rl);
            headImage = (ImageView) view.findViewById(R.id.item_message_headimg);
            statusImage = (ImageView) view.findViewById(R.id.item_message_status);
            nicknameText = (TextView) view.findViewById(R.id.item_message_nickname);
            dateText = (TextView) view.findViewById(R.id.item_message_date);
            contentText = (TextView) view.findViewById(R.id.item_message_content);
        }
    }

    /**
     * Wraps the no-more footer view, which needs no binding.
     */
    protected static class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View view) {
            super(view);
        }
    }
}
