/*
 * Lists comments made by one user, each row pairing the comment with the trend it was made on. The
 * author block comes from the single UserInfo passed at construction. The trend photo, title,
 * poster name, membership badges and both times come from each Trend. setData gives the list to
 * BaseListAdapter and keeps its own reference for getDataCount and binding, and a tap on a row
 * reports the trend's dynamic id instead of its position.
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
import com.gallebex.xmamt.bean.Trend;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.ui.widget.BaseInfo;
import com.gallebex.xmamt.ui.widget.BaseListAdapter;
import com.gallebex.xmamt.util.ImageLoader;
import com.gallebex.xmamt.util.ViewClickUtils;

import java.util.List;

public class MyCommentAdapter extends BaseListAdapter<Trend> {

    private final Context context;
    private OnItemClickListener listener;
    private final LayoutInflater inflater;
    private List<Trend> trends;
    /**
     * Author shown on every row; must be non-null, because binding dereferences it without a
     * check.
     */
    private UserInfo userInfo;

    public MyCommentAdapter(Context context, OnItemClickListener listener, UserInfo userInfo) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        this.userInfo = userInfo;
    }

    public void setData(List<Trend> list, boolean clearExistingData, boolean hasMore, boolean showHint) {
        // The base class gets hasMore, showHint and 10, and the same list is kept locally for
        // binding.
        super.setListData(list, hasMore, showHint, 10);
        this.trends = list;

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new MyCommentViewHolder(inflater.inflate(R.layout.item_my_comment, viewGroup, false));
    }

    @Override
    public int getDataCount() {
        return trends == null || trends.size() <= 0 ? 0 : trends.size();
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder rvHolder, int position) {
        MyCommentViewHolder holder = (MyCommentViewHolder) rvHolder;
        Trend trend = trends.get(position);

        holder.commentText.setText(trend.getContent());
        // UserInfo type 1 shows sex, age and nickname; any other type shows the shop name and shop
        // tag instead.
        if (userInfo.getType() == 1) {
            holder.baseInfo.setSex(userInfo.getSex());
            holder.baseInfo.setAge(userInfo.getAge(), R.color.color_cccccc);

            holder.nameText.setText(userInfo.getNickName());
        } else {
            holder.nameText.setText(userInfo.getShopName());
            holder.baseInfo.setShopTag(userInfo.getShopTag(), R.color.color_cccccc);
        }
        holder.timeText.setText(trend.getGenerate_time());

        ImageLoader.getInstance().loadWithPlaceholder(holder.shopImage, trend.getPhoto(),
        		R.mipmap.trend_error);
        holder.noticeText.setText(trend.getTitle());

        // Trend type 1 posters never show membership badges. For other types, vip 1 adds the gold
        // badge, vip 2 the diamond badge with the color_ff3658 name color, and vip 0 hides both
        // badges.
        if (trend.getType() == 1) {
            holder.shopNameText.setTextColor(context.getResources().getColor(R.color.color_222222));
            holder.shopNameText.setText(trend.getNickname());

            holder.vipTag.setVisibility(View.GONE);
            holder.vipType.setVisibility(View.GONE);
        } else {
            if (trend.getVip() == 1) {
                holder.shopNameText.setTextColor(context.getResources().getColor(R.color.color_222222));
                holder.vipTag.setVisibility(View.VISIBLE);

                holder.vipType.setVisibility(View.VISIBLE);
                holder.vipType.setImageResource(R.mipmap.shop_gold);
            } else if (trend.getVip() == 2) {
                holder.shopNameText.setTextColor(context.getResources().getColor(R.color.color_ff3658));
                holder.vipTag.setVisibility(View.VISIBLE);

                holder.vipType.setVisibility(View.VISIBLE);
                holder.vipType.setImageResource(R.mipmap.shop_diamond);
            } else if (trend.getVip() == 0) {
                holder.shopNameText.setTextColor(context.getResources().getColor(R.color.color_222222));

                holder.vipTag.setVisibility(View.GONE);
                holder.vipType.setVisibility(View.GONE);
            }
            holder.shopNameText.setText(trend.getNickname());
        }

        // The comment time is shown apart from the trend's generate_time set above.
        holder.commentTimeText.setText(trend.getComment_time());
        // The cast to Object selects the loadCircle overload taking an Object source, and headimg
        // is the fallback image.
        ImageLoader.getInstance().loadCircle(holder.headImage, (Object) userInfo.getHeadImg(), R.mipmap.headimg);

        // The listener gets the trend's dynamic id, so its handler has to read the tag as an id,
        // not as a list index.
        ViewClickUtils.bindClickWithTag(holder.rootLayout, listener, trend.getDynamic_id());
    }

    /**
     * Caches the views of item_my_comment, including the BaseInfo widget that shows either sex and
     * age or a shop tag.
     */
    protected static class MyCommentViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootLayout;
        ImageView headImage, shopImage, vipTag, vipType;
        TextView nameText, timeText, shopNameText, commentText, noticeText, commentTimeText;
        BaseInfo baseInfo;

        public MyCommentViewHolder(View view) {
            super(view);
            rootLayout = view.findViewById(R.id.rl);
            headImage = view.findViewById(R.id.head_iv);
            nameText = view.findViewById(R.id.name_tv);
            baseInfo = view.findViewById(R.id.public_base_info);
            commentText = view.findViewById(R.id.comment_tv);

            shopImage = view.findViewById(R.id.shop_iv);
            noticeText = view.findViewById(R.id.shop_notice);
            shopNameText = view.findViewById(R.id.shop_name);
            vipTag = view.findViewById(R.id.shop_tag);
            vipType = view.findViewById(R.id.shop_type);
            timeText = view.findViewById(R.id.time);

            commentTimeText = view.findViewById(R.id.comment_time);
        }
    }
}
