/*
 * Shows received likes as a paged list, one row per TrendComment with the time, the post title, a
 * summary of who liked it and the post's first photo. setComments feeds the BaseListAdapter paging
 * and keeps the same list for getDataItemCount and onBindItemViewHolder. Tapping a row reports its
 * TrendComment to the listener.
 */
package com.gallebex.xmamt.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.bean.TrendComment;
import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.ui.widget.BaseListAdapter;
import com.gallebex.xmamt.util.ImageLoader;
import com.gallebex.xmamt.util.ResourceUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

import java.util.List;

public class PraiseAdapter extends BaseListAdapter<TrendComment> {


    private final LayoutInflater inflater;
    private List<TrendComment> comments;
    private final Context context;
    private int pageIndex = 0;
    private int pageCount = 0;
    private OnItemClickListener clickListener;

    public PraiseAdapter(Context context, OnItemClickListener clickListener) {
        super(context);
        this.context = context;
        this.clickListener = clickListener;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Only the list, hasNext, isClearOver and the value 10 go to the base class; isScrollToTop is
     * not read.
     */
    public void setComments(List<TrendComment> comments, boolean isScrollToTop, boolean hasNext, boolean isClearOver) {
        super.setItemsWithPaging(comments, hasNext, isClearOver, 10);
        this.comments = comments;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return new PraiseViewHolder(inflater.inflate(R.layout.item_receive_praise, parent, false));
    }

    @Override
    public int getDataItemCount() {
        if (comments != null && comments.size() > 0)
            return comments.size();
        else
            return 0;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        PraiseViewHolder h = (PraiseViewHolder) holder;
        TrendComment comment = comments.get(position);
        h.timeText.setText(comment.getGenerate_time());
        h.shopNoticeText.setText(comment.getTitle());
        // nickname_all is treated as a comma-separated list: it is trimmed, commas become spaces,
        // and splitting on single spaces gives the names. For "a,b,c,d" that makes four names, so
        // praise_str2 shows "a b c" with a count of 4. For "a,b", praise_str shows "a b" with a
        // count of 2. A comma already followed by a space yields an empty entry, which is counted
        // too.
        if (!TextUtils.isEmpty(comment.getNickname_all())) {
            String s = comment.getNickname_all().trim().replaceAll(",", " ");
            String[] strs = s.split(" ");
            // With no nickname_all, praiseText is cleared.
            if (strs.length > 3) {
                String name = strs[0] + " " + strs[1] + " " + strs[2];

                h.praiseText.setText(ResourceUtils.getFormattedString(R.string.praise_str2, name, strs.length));
            } else {
                h.praiseText.setText(ResourceUtils.getFormattedString(R.string.praise_str, s, strs.length));
            }
        } else {
            h.praiseText.setText("");
        }

        // The photo field may hold several URLs separated by |, and only the first is loaded. The
        // pipe is escaped because split takes a regular expression. For "x.jpg|y.jpg" the result
        // is "x.jpg"; without a pipe, the whole string is used.
        if (!TextUtils.isEmpty(comment.getPhoto()))
            ImageLoader.getInstance().loadWithPlaceholder(h.shopImageView, comment.getPhoto().split("\\|")[0], R.mipmap.trend_error);
        else
            h.shopImageView.setImageDrawable(null);


        // Only the row container is clickable, and it reports the whole TrendComment.
        ViewClickUtils.bindClick(h.container, clickListener, comment);


    }

    /**
     * Holds the four child views of item_receive_praise that each bind updates.
     */
    protected static class PraiseViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout container;
        TextView timeText;
        TextView praiseText;
        TextView shopNoticeText;
        ImageView shopImageView;

        public PraiseViewHolder(View view) {
            super(view);
            container = (RelativeLayout) view.findViewById(R.id.rl);
            praiseText = (TextView) view.findViewById(R.id.praise_content);
            shopImageView = (ImageView) view.findViewById(R.id.shop_iv);
            shopNoticeText = (TextView) view.findViewById(R.id.shop_notice);
            timeText = (TextView) view.findViewById(R.id.time);
        }
    }
}
