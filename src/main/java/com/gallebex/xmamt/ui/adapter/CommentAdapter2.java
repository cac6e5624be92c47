/*
 * Shows received comments as a paged list, one row per TrendComment with the commenter's name,
 * avatar and text, the comment times, and the related post's title and photo. setComments gives
 * the list to the BaseListAdapter paging logic and also keeps it in the local comments field.
 * getDataItemCount and onBindItemViewHolder read only that field, so the two stay in step as long
 * as data arrives through setComments. Each bind styles the name and badges by the commenter's
 * type and vip level, binds clicks to the shared listener, and decides whether the reply button
 * shows from the signed-in user read at bind time.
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
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.TrendComment;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.ui.widget.BaseListAdapter;
import com.gallebex.xmamt.util.ImageLoader;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

import java.util.List;

public class CommentAdapter2 extends BaseListAdapter<TrendComment> {


    private final LayoutInflater inflater;
    private List<TrendComment> comments;
    private final Context context;
    private int pageIndex = 0;
    private int pageCount = 0;
    private OnItemClickListener clickListener;

    public CommentAdapter2(Context context, OnItemClickListener clickListener) {
        super(context);
        this.context = context;
        this.clickListener = clickListener;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The base class receives the list, the hasNext and isClearOver flags, and the value 10. The
     * same list reference is then kept here for counting and binding, and notifyDataSetChanged
     * redraws every row. isScrollToTop is accepted but not read in this method.
     */
    public void setComments(List<TrendComment> comments, boolean isScrollToTop, boolean hasNext, boolean isClearOver) {
        super.setItemsWithPaging(comments, hasNext, isClearOver, 10);
        this.comments = comments;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return new CommentViewHolder(inflater.inflate(R.layout.item_receive_comment, parent, false));
    }

    @Override
    public int getDataItemCount() {
        // A null list and an empty list both count as zero data rows.
        if (comments != null && comments.size() > 0)
            return comments.size();
        else
            return 0;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {

        CommentViewHolder h = (CommentViewHolder) holder;
        // The position is used as a direct index into comments, so it must lie between 0 and
        // getDataItemCount() - 1.
        TrendComment comment = comments.get(position);
        h.nameText.setText(comment.getNickname());
        h.commentText.setText(comment.getContent());
        h.trendTimeText.setText(comment.getDynamic_generate_time());
        h.shopNoticeText.setText(comment.getTitle());
        h.timeText.setText(comment.getReply_time());
        // A reply_user_type of 1 takes precedence over the vip level: the name keeps the default
        // dark color and both badge views are hidden. Otherwise, vip 1 shows the gold badge, vip 2
        // shows the diamond badge and switches the name to the color_ff3658 color, and vip 0 hides
        // both badges as in the first case.
        if (comment.getReply_user_type() == 1) {
            h.nameText.setTextColor(context.getResources().getColor(R.color.color_222222));
            h.shopTagView.setVisibility(View.GONE);
            h.shopTypeView.setVisibility(View.GONE);
        } else if (comment.getVip() == 1) {
            h.nameText.setTextColor(context.getResources().getColor(R.color.color_222222));
            h.shopTagView.setVisibility(View.VISIBLE);
            h.shopTypeView.setVisibility(View.VISIBLE);
            h.shopTypeView.setImageResource(R.mipmap.shop_gold);
        } else if (comment.getVip() == 2) {
            h.nameText.setTextColor(context.getResources().getColor(R.color.color_ff3658));
            h.shopTagView.setVisibility(View.VISIBLE);
            h.shopTypeView.setVisibility(View.VISIBLE);
            h.shopTypeView.setImageResource(R.mipmap.shop_diamond);
        } else if (comment.getVip() == 0) {
            h.nameText.setTextColor(context.getResources().getColor(R.color.color_222222));
            h.shopTagView.setVisibility(View.GONE);
            h.shopTypeView.setVisibility(View.GONE);
        }

        // The reply button's background is reapplied on every bind, so a recycled row always
        // carries the same styling.
        ShapeDrawableUtils.setStrokedRoundBackground(h.replyText, 0, 0, 4, R.color.color_ff3658);

        // The shop image loads only when a photo is present. Otherwise the image is cleared.
        if (!TextUtils.isEmpty(comment.getPhoto()))
            ImageLoader.getInstance().loadWithPlaceholder(h.shopImageView, comment.getPhoto(), R.mipmap.trend_error);
        else
            h.shopImageView.setImageDrawable(null);
        ImageLoader.getInstance().loadCircle(h.avatarView, (Object) comment.getHead_img(), R.mipmap.headimg);

        // The whole row and the reply button both report the TrendComment itself, so the listener
        // must tell them apart by the clicked view.
        ViewClickUtils.bindClick(h.container, clickListener, comment);
        // The avatar is bound twice, first with the reply user id and then with the position. What
        // the listener finally receives for avatar clicks depends on how ViewClickUtils.bindClick
        // handles a second binding on the same view.
        ViewClickUtils.bindClick(h.avatarView, clickListener, comment.getReply_user_id());
        ViewClickUtils.bindClick(h.replyText, clickListener, comment);
        ViewClickUtils.bindClick(h.avatarView, clickListener, position);

        // The signed-in user is fetched on every bind, so each row reflects whatever
        // getCurrentUser returns at that moment.
        UserInfo user = AMTApplication.getCurrentUser();

        // For a current user of type 1, the reply button shows only on comments whose post author
        // has dynamic_user_type 2. For any other user type, it shows unless that user's vip level
        // is 0.
        if (user.getType() == 1) {
            if (comment.getDynamic_user_type() == 2) {
                h.replyText.setVisibility(View.VISIBLE);
            } else h.replyText.setVisibility(View.GONE);
        } else {
            if (user.getVip() == 0) h.replyText.setVisibility(View.GONE);
            else h.replyText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Caches the row's child views once per inflated item_receive_comment layout, so binding
     * avoids repeated findViewById lookups.
     */
    protected static class CommentViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout container;
        ImageView avatarView, shopImageView, shopTypeView;
        ImageView shopTagView;
        TextView nameText, timeText, commentText;
        TextView replyText;
        TextView shopNoticeText, trendTimeText;


        public CommentViewHolder(View view) {
            super(view);
            // Each cast assumes the view with that id in item_receive_comment is of that widget
            // type; a mismatch throws ClassCastException when the holder is created.
            container = (RelativeLayout) view.findViewById(R.id.rl);
            avatarView = (ImageView) view.findViewById(R.id.head_iv);
            nameText = (TextView) view.findViewById(R.id.name_tv);
            shopTagView = (ImageView) view.findViewById(R.id.shop_tag);
            shopTypeView = (ImageView) view.findViewById(R.id.shop_type);

            timeText = (TextView) view.findViewById(R.id.time);
            commentText = (TextView) view.findViewById(R.id.comment_tv);

            replyText = (TextView) view.findViewById(R.id.reply_tv);
            shopImageView = (ImageView) view.findViewById(R.id.shop_iv);
            shopNoticeText = (TextView) view.findViewById(R.id.shop_notice);
            trendTimeText = (TextView) view.findViewById(R.id.trend_time);
        }
    }
}
