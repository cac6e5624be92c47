/*
 * Lists trends the current user has liked, one row per Trend, on top of BaseListAdapter. The
 * author avatar comes from the user fetched from AMTApplication when the adapter is built, and
 * every row shows the same fixed praise text. The trend side of each row shows the photo, title,
 * poster name and membership badges. setData passes the list to the base class and keeps its own
 * reference for getDataCount and binding, and a row tap reports the trend's dynamic id.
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
import com.gallebex.xmamt.bean.Trend;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.ui.widget.BaseListAdapter;
import com.gallebex.xmamt.util.ImageLoader;
import com.gallebex.xmamt.util.ResourceUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

import java.util.List;

public class MyPraiseAdapter extends BaseListAdapter<Trend> {

    private final Context context;
    private OnItemClickListener listener;
    private final LayoutInflater inflater;
    private List<Trend> trends;

    private int notifiedSize = 0;
    private int itemCount = 0;

    /**
     * Read once in the constructor, so rows keep showing that user's avatar until a new adapter is
     * built; binding needs it to be non-null.
     */
    private UserInfo userInfo;

    public MyPraiseAdapter(Context context, OnItemClickListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        this.userInfo = AMTApplication.getCurrentUser();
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
        return new MyPraiseViewHolder(inflater.inflate(R.layout.item_my_praise, viewGroup, false));
    }

    @Override
    public int getDataCount() {
        return trends == null || trends.size() <= 0 ? 0 : trends.size();
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder rvHolder, int position) {

        MyPraiseViewHolder holder = (MyPraiseViewHolder) rvHolder;
        Trend trend = trends.get(position);
        holder.timeText.setText(trend.getGenerate_time());
        // The same string resource fills every row, whatever the Trend holds.
        holder.praiseText.setText(ResourceUtils.getString(R.string.my_praise_content));

        ImageLoader.getInstance().loadWithPlaceholder(holder.shopImage, trend.getPhoto(),
        		R.mipmap.trend_error);
        holder.noticeText.setText(trend.getTitle());

        // Type 1 trends hide both badges. Otherwise vip 1 shows gold, vip 2 shows diamond with the
        // color_ff3658 name color, and vip 0 hides them.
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
        // Every row shows the current user's avatar, with headimg as the fallback image.
        ImageLoader.getInstance().loadCircle(holder.headImage, (Object) userInfo.getHeadImg(), R.mipmap.headimg);

        // Tags the row with the dynamic id rather than its position, so the listener must treat
        // the tag as an id.
        ViewClickUtils.bindClickWithTag(holder.rootLayout, listener, trend.getDynamic_id());
    }

    /**
     * Caches the views of item_my_praise, looked up once per holder.
     */
    protected static class MyPraiseViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootLayout;
        ImageView headImage, shopImage, vipTag, vipType;
        TextView praiseText, noticeText, shopNameText, timeText;

        public MyPraiseViewHolder(View view) {
            super(view);
            rootLayout = (RelativeLayout) view.findViewById(R.id.rl);
            headImage = (ImageView) view.findViewById(R.id.head_iv);
            praiseText = (TextView) view.findViewById(R.id.praise_content);

            noticeText = (TextView) view.findViewById(R.id.shop_notice);
            shopImage = (ImageView) view.findViewById(R.id.shop_iv);
            shopNameText = (TextView) view.findViewById(R.id.shop_name);
            vipTag = (ImageView) view.findViewById(R.id.shop_tag);
            vipType = (ImageView) view.findViewById(R.id.shop_type);
            timeText = (TextView) view.findViewById(R.id.time);
        }
    }
}
