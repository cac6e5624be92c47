/*
 * Shows a paged list of followed users on LoadMoreAdapter, built the same way as the shop list.
 * setUsers feeds the list and paging flags to the base class and keeps the list, and the base
 * class asks this class for getDataItemCount and item holders. Each row shows a nickname, a
 * circular avatar, a relative last-login text and a follow button with the same visibility and
 * label rules as the shop list. Row and button both report the row position.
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
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.ui.widget.LoadMoreAdapter;
import com.gallebex.xmamt.util.DateUtils;
import com.gallebex.xmamt.util.ImageLoader;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 功能:我的关注
 */
public class UserAttentionAdapter extends LoadMoreAdapter<UserInfo> {

    private final Context context;
    private final LayoutInflater inflater;
    private List<UserInfo> users;
    private int unusedIndex = 0, unusedOffset = 0;
    private OnItemClickListener clickListener;
    boolean showAttentionButton;

    public UserAttentionAdapter(Context context, OnItemClickListener clickListener, boolean showAttentionButton) {
        super(context);
        this.context = context;
        this.showAttentionButton = showAttentionButton;
        this.clickListener = clickListener;
        inflater = LayoutInflater.from(context);
    }

    public void setUsers(List<UserInfo> list,
                         boolean isLoadMoreFailed,
                         boolean isNoMore,
                         boolean isLoading) {
        // The base class receives the list, the no-more and loading flags and a fixed 0. This
        // class keeps the same list for binding.
        super.setListData(list, isNoMore, isLoading, 0);
        users = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup) {
        View itemView = inflater.inflate(R.layout.item_attention_user, viewGroup, false);
        return new UserViewHolder(itemView);
    }

    @Override
    public int getDataItemCount() {
        // Both a null list and an empty list count as zero data rows.
        if (users == null || users.size() <= 0) {
            return 0;
        }
        return users.size();
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final UserInfo info = users.get(position);
        UserViewHolder userViewHolder = (UserViewHolder) holder;
        userViewHolder.nameText.setText(info.getNickName());
        // login_time must match the pattern yyyy-MM-dd HH:mm:ss. The current time is formatted and
        // parsed again so both dates have whole-second precision, with milliseconds dropped before
        // they are compared.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = null;
        Date date = null;
        try {
            date = formatter.parse(info.getLogin_time());
            curDate = formatter.parse(formatter.format(new Date()));
        } catch (Exception e) {

            // A null or malformed login_time makes parse throw, and the exception is only printed.
            // Because curDate is parsed after date, both then stay null and getRelativeTime
            // receives nulls.
            e.printStackTrace();
        }
        userViewHolder.contentText.setText(DateUtils.getRelativeTime(curDate, date));
        ImageLoader.getInstance().loadCircle(userViewHolder.avatarImage, (Object) info.getHeadImg(), R.mipmap.headimg);
        // Root and button share the same position tag, so the listener must use the view it is
        // given to tell them apart.
        ViewClickUtils.bindClickWithTag(userViewHolder.rootLayout, clickListener, position);
        ViewClickUtils.bindClickWithTag(userViewHolder.attentionText, clickListener, position);
        // no follow button for oneself, nor between two accounts of type 1
        if (TextUtils.equals(AMTApplication.getCurrentUser().getUserId(), info.getUserId())||
                (AMTApplication.getCurrentUser().getType()==1&&info.getType()==1)) {
            userViewHolder.attentionText.setVisibility(View.GONE);
        } else {
            userViewHolder.attentionText.setVisibility(View.VISIBLE);
        }
        // These are the same three states and styles as the shop list: 2 is mutual, 1 is
        // following, and any other value shows the follow button in color_ff3658.
        if (info.getIsAttention() == 2) {
            userViewHolder.attentionText.setText("互相关注");
            userViewHolder.attentionText.setTextColor(context.getResources().getColor(R.color.color_cccccc));
            ShapeDrawableUtils.setStrokedRoundBackground(userViewHolder.attentionText, 1.0f, R.color.color_e5e5e5, 2, 0);
        } else if (info.getIsAttention() == 1) {
            userViewHolder.attentionText.setText("已关注");
            userViewHolder.attentionText.setTextColor(context.getResources().getColor(R.color.color_cccccc));
            ShapeDrawableUtils.setStrokedRoundBackground(userViewHolder.attentionText, 1.0f, R.color.color_e5e5e5, 2, 0);
        } else {
            userViewHolder.attentionText.setTextColor(context.getResources().getColor(R.color.color_ffffff));
            userViewHolder.attentionText.setText("关注");
            ShapeDrawableUtils.setStrokedRoundBackground(userViewHolder.attentionText, 0.0f, 0, 2, R.color.color_ff3658);
        }
    }

    /**
     * Caches the row's root layout, avatar, nickname, follow button and last-login text.
     */
    protected static class UserViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rootLayout;
        ImageView avatarImage;
        TextView nameText;
        TextView attentionText;
        TextView contentText;

        public UserViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.rl);
            nameText = itemView.findViewById(R.id.name_tv);
            avatarImage = itemView.findViewById(R.id.user_iv);
            attentionText = itemView.findViewById(R.id.attention_tv);
            contentText = itemView.findViewById(R.id.content_tv);
        }

    }

}
