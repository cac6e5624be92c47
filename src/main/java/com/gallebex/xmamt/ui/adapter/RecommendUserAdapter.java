/*
 * Shows recommended users as a paged list with an avatar, a name, the time since last login and a
 * follow toggle. setUsers passes the list to BaseListAdapter paging and keeps the same reference
 * for counting and binding. Each bind computes the login-time text, styles the follow button by
 * whether the user is already followed, and binds the row and the button to the listener with the
 * row position.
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
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.ui.widget.BaseListAdapter;
import com.gallebex.xmamt.util.DateUtils;
import com.gallebex.xmamt.util.ImageLoader;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RecommendUserAdapter extends BaseListAdapter<UserInfo> {


    private final LayoutInflater inflater;
    private List<UserInfo> users;
    private final Context context;
    private OnItemClickListener clickListener;
    private UserInfo currentUser;

    public RecommendUserAdapter(Context context, OnItemClickListener clickListener) {
        super(context);
        this.context = context;
        this.clickListener = clickListener;
        this.inflater = LayoutInflater.from(context);
        currentUser = AMTApplication.getCurrentUser();
    }

    public void setUsers(List<UserInfo> users, boolean isScrollToTop, boolean hasNext, boolean isClearOver) {
        // Unlike the comment and praise adapters, this one passes 0 as the last paging argument;
        // isScrollToTop is not read.
        super.setItemsWithPaging(users, hasNext, isClearOver, 0);
        this.users = users;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return new RecommendUserViewHolder(inflater.inflate(R.layout.item_recommend_user, parent, false));
    }

    @Override
    public int getDataItemCount() {
        if (users != null && users.size() > 0)
            return users.size();
        else
            return 0;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {

        RecommendUserViewHolder h = (RecommendUserViewHolder) holder;
        UserInfo user = users.get(position);
        ShapeDrawableUtils.setStrokedRoundBackground(h.attentionText, 0, 0, 2, R.color.color_ff3658);
        ImageLoader.getInstance().loadCircle(h.avatarView, (Object) user.getHeadImg(), R.mipmap.headimg);
        h.nameText.setText(user.getNickName());
        // login_time is parsed with the yyyy-MM-dd HH:mm:ss pattern, and the current time is
        // formatted and reparsed so it also loses its milliseconds. On a parse failure the stack
        // trace is printed and a null Date goes to formatRelativeTime, which takes the current
        // time first and the login time second.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d1 = null;
        Date d2 = null;
        try {
            d1 = format.parse(user.getLogin_time());
            // 获取当前时间并格式化
            d2 = format.parse(format.format(new Date()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String s = DateUtils.formatRelativeTime(d2, d1);
        h.contentText.setText(s);


        // Any positive isAttention counts as followed and shows the grey "已关注" text on a bordered
        // background. Zero or a negative value shows the white "关注" label on the color_ff3658
        // background.
        if (user.getIsAttention() > 0) {
            h.attentionText.setText("已关注");
            h.attentionText.setTextColor(context.getResources().getColor(R.color.color_cccccc));
            ShapeDrawableUtils.setStrokedRoundBackground(h.attentionText, 1, R.color.color_e5e5e5, 2, 0);
        } else {
            h.attentionText.setTextColor(context.getResources().getColor(R.color.color_ffffff));
            h.attentionText.setText("关注");
            ShapeDrawableUtils.setStrokedRoundBackground(h.attentionText, 0, 0, 2, R.color.color_ff3658);
        }
        // The row and the follow button both send the position at bind time, so the listener tells
        // them apart by the view.
        ViewClickUtils.bindClick(h.container, clickListener, position);
        ViewClickUtils.bindClick(h.attentionText, clickListener, position);

    }

    /**
     * The avatar comes from the view with id shop_iv and the login-time text from shop_content in
     * item_recommend_user.
     */
    protected static class RecommendUserViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout container;
        ImageView avatarView;
        TextView nameText;
        TextView contentText;
        TextView attentionText;


        public RecommendUserViewHolder(View view) {
            super(view);
            container = (RelativeLayout) view.findViewById(R.id.rl);
            nameText = (TextView) view.findViewById(R.id.name_tv);
            contentText = (TextView) view.findViewById(R.id.shop_content);
            attentionText = (TextView) view.findViewById(R.id.attention_tv);
            avatarView = (ImageView) view.findViewById(R.id.shop_iv);
        }
    }
}
