/*
 * Shows paged comments through BaseListAdapter, which is handed each page's list and its
 * first-page and loaded flags. Each row shows an avatar, a nickname colored by user type and vip
 * level, a sex or shop badge, a time, a like count and text with emoji parsed. A reply's text is
 * prefixed with the parent nickname. Taps on the text, like button and avatar, and long presses on
 * the text, all go to one OnItemClickListener.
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
import com.gallebex.xmamt.bean.TrendComment;
import com.gallebex.xmamt.emoji.EmojiUtils;
import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.ui.widget.BaseListAdapter;
import com.gallebex.xmamt.util.ImageLoader;
import com.gallebex.xmamt.util.ResourceUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

import java.util.List;

/**
 * desc   : 点评适配器
 */
public class CommentAdapter extends BaseListAdapter<TrendComment> {
    private final Context context;
    private final LayoutInflater inflater;

    private OnItemClickListener listener;
    private List<TrendComment> comments;

    private int maxCount = 0;
    private int style = 0;

    public CommentAdapter(Context context, OnItemClickListener listener) {
        super(context);

        // Initializes the emoji helper here so that parseEmoji is ready before the first bind.
        EmojiUtils.init(context);

        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 点评
     */
    public void setComments(List<TrendComment> comments, boolean hasNextPage, boolean isFirstPage, boolean isLoaded) {
        // The base class gets the list and flags with 0 as its last argument, and this class keeps
        // its own reference for counting and binding.
        super.setData(comments, isFirstPage, isLoaded, 0);
        this.comments = comments;

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new CommentHolder(inflater.inflate(R.layout.item_comment, parent, false));
    }

    @Override
    public int getDataCount() {
        // Null or empty comments count as zero data rows.
        return comments != null && comments.size() > 0 ? comments.size() : 0;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final TrendComment comment = this.comments.get(position);
        final CommentHolder vh = (CommentHolder)holder;
        vh.headImage.setPadding(0, 0, 0, 0);
        // 头像
        ImageLoader.getInstance().loadCircle(vh.headImage, (Object) comment.getHead_img(), R.mipmap.headimg);
        // Type 1 shows a sex icon (man for sex 1, woman otherwise) and hides the shop badges. Any
        // other type hides the sex icon and uses the vip branches below.
        if (comment.getType() == 1) {
            vh.ageIcon.setVisibility(View.VISIBLE);
            vh.nameText.setTextColor(context.getResources().getColor(R.color.color_222222));
            vh.tagImage.setVisibility(View.GONE);
            vh.typeImage.setVisibility(View.GONE);
            if (comment.getSex() == 1) {
                vh.ageIcon.setImageResource(R.mipmap.man_user_s);
            } else {
                vh.ageIcon.setImageResource(R.mipmap.woman_user_s);
            }
        } else {
            vh.ageIcon.setVisibility(View.GONE);
            // Vip 1 shows the gold badge and vip 2 shows the diamond badge with a highlighted
            // name. Vip 0 hides both badges.
            if (comment.getVip() == 1) {
                vh.nameText.setTextColor(context.getResources().getColor(R.color.color_222222));
                vh.tagImage.setVisibility(View.VISIBLE);
                vh.typeImage.setVisibility(View.VISIBLE);
                vh.typeImage.setImageResource(R.mipmap.shop_gold);
            } else if (comment.getVip() == 2) {
                vh.nameText.setTextColor(context.getResources().getColor(R.color.color_ff3658));
                vh.tagImage.setVisibility(View.VISIBLE);
                vh.typeImage.setVisibility(View.VISIBLE);
                vh.typeImage.setImageResource(R.mipmap.shop_diamond);
            } else if (comment.getVip() == 0) {
                vh.nameText.setTextColor(context.getResources().getColor(R.color.color_222222));
                vh.tagImage.setVisibility(View.GONE);
                vh.typeImage.setVisibility(View.GONE);
            }
        }
        // 评论时间
        vh.commentNum.setText(comment.getGenerate_time());
        // 昵称
        vh.nameText.setText(comment.getNickname());
        // 点赞
        if (comment.getIs_comment_like_count() == 1) {
            vh.praise.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.trend_like_pressed, 0, 0, 0);
        } else {
            vh.praise.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.trend_like, 0, 0, 0);
        }
        vh.praise.setText(comment.getComment_like_count());
        // 内容
        if (comment.getParent_id() > 0) {
            // A positive parent_id marks a reply, so the reply_comment string is filled with the
            // parent nickname and the parsed content.
            vh.contentText.setText(ResourceUtils.getString(R.string.reply_comment,
                    new Object[]{comment.getParent_nickname(), EmojiUtils.parseEmoji(comment.getContent())}));
        } else {
            vh.contentText.setText(EmojiUtils.parseEmoji(comment.getContent()));
        }
        // A long press passes the root view and the comment to the listener. Returning false
        // leaves the press unconsumed, so the platform can still deliver the ordinary click on
        // release. Ordinary taps tag the content with the comment itself, but the like button and
        // avatar with the position.
        vh.contentText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                listener.onClick(vh.root, comment);
                return false;
            }
        });

        // 内容
        ViewClickUtils.bindClickWithTag(vh.contentText, listener, comment);
        // 点赞
        ViewClickUtils.bindClickWithTag(vh.praise, listener, position);
        // 头像
        ViewClickUtils.bindClickWithTag(vh.headImage, listener, position);
    }

    protected static class CommentHolder extends RecyclerView.ViewHolder {
        RelativeLayout root;
        ImageView headImage;
        TextView nameText;
        ImageView ageIcon;
        TextView contentText;
        TextView commentNum;
        TextView praise;
        ImageView tagImage;
        ImageView typeImage;

        public CommentHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.item_comment_rl);
            headImage = itemView.findViewById(R.id.item_comment_head);
            nameText = itemView.findViewById(R.id.item_comment_name);
            ageIcon = itemView.findViewById(R.id.item_comment_age);
            contentText = itemView.findViewById(R.id.item_comment_content);
            commentNum = itemView.findViewById(R.id.item_comment_num);
            praise = itemView.findViewById(R.id.item_comment_praise);
            tagImage = itemView.findViewById(R.id.shop_tag);
            typeImage = itemView.findViewById(R.id.shop_type);
        }
    }
}
