/*
 * Shows a list of Trend rows on top of BaseListAdapter. setData hands the list to the base class
 * and keeps its own reference. It compares the new size with the last notified count, then either
 * announces only the appended rows or redraws the whole list. Binding fills the photo, title, time
 * and poster name, picks a request or support tag icon by trend type, sets membership badges,
 * hides the action button, and tags the row with the trend's dynamic id for clicks.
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
import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.ui.widget.BaseListAdapter;
import com.gallebex.xmamt.util.ImageLoader;
import com.gallebex.xmamt.util.SystemUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

import java.util.List;

public class TrendAdapter extends BaseListAdapter<Trend> {

    private final Context context;
    private OnItemClickListener listener;
    private final LayoutInflater inflater;
    private List<Trend> trends;

    /**
     * Position where the next inserted range begins; every setData sets it equal to itemCount.
     */
    private int notifiedSize = 0;
    /**
     * Number of data rows the RecyclerView was last told about, compared with the new size to find
     * how many rows were appended.
     */
    private int itemCount = 0;

    public TrendAdapter(Context context, OnItemClickListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * clearExistingData is the caller's load-more flag (MyHistoryActivity passes loadingMore): only
     * a load-more that grew the list notifies just the new range; any other call redraws all.
     */
    public void setData(List<Trend> list, boolean clearExistingData, boolean hasMore, boolean showHint) {
        // On a load-more, the new list must keep the rows already shown first and in the same
        // order, since only positions from notifiedSize onward are announced as new.
        super.setListData(list, hasMore, showHint, 0);
        this.trends = list;

        // Example: loading more from 10 rows to 25 inserts positions 10..24 (start 10, count 15).
        // A refresh, or any list that did not grow (a null or empty one too), redraws everything.
        int size = getDataCount();
        if (size > this.itemCount && clearExistingData) {
            int changedCount = size - this.itemCount;
            notifyItemRangeInserted(this.notifiedSize, changedCount);
            this.itemCount = size;
            this.notifiedSize = size;
        } else {
            this.itemCount = size;
            this.notifiedSize = size;

            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new TrendViewHolder(inflater.inflate(R.layout.item_history_collect, viewGroup, false));
    }

    @Override
    public int getDataCount() {
        return trends == null || trends.size() <= 0 ? 0 : trends.size();
    }

    @Override
    public void onBindDataViewHolder(RecyclerView.ViewHolder rvHolder, int position) {

        TrendViewHolder holder = (TrendViewHolder) rvHolder;
        Trend trend = trends.get(position);
        holder.timeText.setText(trend.getGenerate_time());
        holder.noticeText.setText(trend.getTitle());
        // Type 1 gets the request icon and no badges. Any other type gets the support icon and
        // badges by vip: 1 gold, 2 diamond with the color_ff3658 name color, 0 none.
        if (trend.getType() == 1) {
            holder.tagImage.setImageResource(R.mipmap.request);
            holder.nameText.setTextColor(context.getResources().getColor(R.color.color_222222));
            holder.nameText.setText(trend.getNickname());

            holder.vipTag.setVisibility(View.GONE);
            holder.vipType.setVisibility(View.GONE);
        } else {
            holder.tagImage.setImageResource(R.mipmap.support);
            if (trend.getVip() == 1) {
                holder.nameText.setTextColor(context.getResources().getColor(R.color.color_222222));
                holder.vipTag.setVisibility(View.VISIBLE);

                holder.vipType.setVisibility(View.VISIBLE);
                holder.vipType.setImageResource(R.mipmap.shop_gold);
            } else if (trend.getVip() == 2) {
                holder.nameText.setTextColor(context.getResources().getColor(R.color.color_ff3658));
                holder.vipTag.setVisibility(View.VISIBLE);

                holder.vipType.setVisibility(View.VISIBLE);
                holder.vipType.setImageResource(R.mipmap.shop_diamond);
            } else if (trend.getVip() == 0) {
                holder.nameText.setTextColor(context.getResources().getColor(R.color.color_222222));

                holder.vipTag.setVisibility(View.GONE);
                holder.vipType.setVisibility(View.GONE);
            }
            holder.nameText.setText(trend.getNickname());
        }
        holder.timeText.setText(trend.getGenerate_time());
        // The button from item_history_collect is hidden on every row of this list.
        holder.button.setVisibility(View.GONE);
        // The photo is requested at 120 by 100 dp converted to pixels, with trend_error as the
        // fallback image.
        ImageLoader.getInstance().loadRoundedImage(holder.shopImage, trend.getPhoto(),
                SystemUtils.dp2px(120.0F), SystemUtils.dp2px(100.0F), 0, 0, 4, R.mipmap.trend_error);

        // Tags the row with the trend's dynamic id, not its position.
        ViewClickUtils.bindClickWithTag(holder.rootLayout, listener, trend.getDynamic_id());
    }

    /**
     * Caches the views of item_history_collect; the time text here comes from time_tv.
     */
    protected static class TrendViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootLayout;
        ImageView shopImage;
        ImageView tagImage;
        TextView noticeText;
        ImageView vipTag;
        ImageView vipType;
        TextView nameText;
        TextView timeText;
        TextView button;

        public TrendViewHolder(View view) {
            super(view);
            rootLayout = (RelativeLayout) view.findViewById(R.id.rl);
            shopImage = (ImageView) view.findViewById(R.id.shop_iv);
            tagImage = (ImageView) view.findViewById(R.id.tag_iv);
            noticeText = (TextView) view.findViewById(R.id.shop_notice);
            nameText = (TextView) view.findViewById(R.id.shop_name);
            vipTag = (ImageView) view.findViewById(R.id.shop_tag);
            vipType = (ImageView) view.findViewById(R.id.shop_type);
            timeText = (TextView) view.findViewById(R.id.time_tv);
            button = (TextView) view.findViewById(R.id.btn);
        }
    }
}
