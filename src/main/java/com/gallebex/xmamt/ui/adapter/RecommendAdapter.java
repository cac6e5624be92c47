/*
 * Shows recommended users as cards with a name, an avatar and how long ago they last logged in. An
 * entry whose nickname is the literal "查看更多" renders as a view-more tile instead of a card.
 * setUsers replaces the list and redraws. Each bind derives the relative time, switches between
 * the card and the more tile, and attaches four click handlers that read the holder's current
 * adapter position when tapped and forward a result to the shared listener.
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
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.util.DateUtils;
import com.gallebex.xmamt.util.ImageLoader;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final LayoutInflater inflater;
    private List<UserInfo> users;
    private OnItemClickListener clickListener;

    public RecommendAdapter(Context context, OnItemClickListener clickListener) {
        this.clickListener = clickListener;
        this.inflater = LayoutInflater.from(context);
    }

    public void setUsers(List<UserInfo> users) {
        this.users = users;
        notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecommendViewHolder(inflater.inflate(R.layout.item_recommend, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        RecommendViewHolder h = (RecommendViewHolder) holder;

        ShapeDrawableUtils.setStrokedRoundBackground(h.container, 0, 0, 4, R.color.color_ffffff);
        ShapeDrawableUtils.setStrokedRoundBackground(h.attentionText, 0, 0, 4, R.color.color_ff4e6c);

        h.nameText.setText(users.get(position).getNickName());
        // login_time must be in yyyy-MM-dd HH:mm:ss form. Formatting and reparsing the current
        // time drops its milliseconds, so both Dates carry whole seconds. If parsing fails, the
        // exception is printed and the Date that was not set stays null when it is handed to
        // formatRelativeTime.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d1 = null;
        Date d2 = null;
        try {
            d1 = format.parse(users.get(position).getLogin_time());
            // 获取当前时间并格式化
            d2 = format.parse(format.format(new Date()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // formatRelativeTime receives the current time first and the login time second; its text
        // becomes the content line.
        String s = DateUtils.formatRelativeTime(d2, d1);
        h.contentText.setText(s);

        // The sentinel entry makes its card INVISIBLE rather than GONE, so the card still takes up
        // its space while the more tile shows.
        if (TextUtils.equals("查看更多", users.get(position).getNickName())) {
            h.moreContainer.setVisibility(View.VISIBLE);
            h.container.setVisibility(View.INVISIBLE);
        } else {
            h.moreContainer.setVisibility(View.GONE);
            h.container.setVisibility(View.VISIBLE);
        }
        ImageLoader.getInstance().loadCircle(h.headImageView, (Object) users.get(position).getHeadImg(), R.mipmap.headimg);

        // The handlers read holder.getAdapterPosition() at click time instead of using the bound
        // position, so they follow the item if rows shift without a rebind. The card click sends
        // the UserInfo at that position; the follow, close and more handlers send the position as
        // an Integer.
        ViewClickUtils.bindFastClick(h.container, new OnItemClickListener() {
            @Override
            public void onClick(View view, Object pos) {
                clickListener.onClick(view, users.get(holder.getAdapterPosition()));
            }
        });

        ViewClickUtils.bindFastClick(h.attentionText, new OnItemClickListener() {
            @Override
            public void onClick(View view, Object pos) {
                clickListener.onClick(view, holder.getAdapterPosition());
            }
        });

        ViewClickUtils.bindFastClick(h.closeView, new OnItemClickListener() {
            @Override
            public void onClick(View view, Object pos) {
                clickListener.onClick(view, holder.getAdapterPosition());
            }
        });

        ViewClickUtils.bindFastClick(h.moreContainer, new OnItemClickListener() {
            @Override
            public void onClick(View view, Object pos) {
                clickListener.onClick(view, holder.getAdapterPosition());
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null or empty list gives zero cards.
        if (users != null && users.size() > 0)
            return users.size();
        else
            return 0;
    }


    /**
     * Holds both the card and the more tile, because each row's layout contains both and bind
     * shows one of them.
     */
    protected static class RecommendViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout container, moreContainer;
        ImageView closeView, headImageView;
        TextView attentionText;
        TextView nameText, contentText;

        public RecommendViewHolder(View view) {
            super(view);
            container = (RelativeLayout) view.findViewById(R.id.rl);
            closeView = (ImageView) view.findViewById(R.id.close_iv);
            attentionText = (TextView) view.findViewById(R.id.attention_tv);
            nameText = (TextView) view.findViewById(R.id.name_tv);
            contentText = (TextView) view.findViewById(R.id.content_tv);
            headImageView = (ImageView) view.findViewById(R.id.head_iv);
            moreContainer = (RelativeLayout) view.findViewById(R.id.more_rl);
        }
    }
}
