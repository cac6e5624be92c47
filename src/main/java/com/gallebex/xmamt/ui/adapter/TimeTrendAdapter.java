/*
 * Shows a list of trends as cards with a time, an optional address, an optional emoji-parsed title
 * and the first photo, on top of BaseListAdapter. setTrends passes the list and load flags to the
 * base class through setData and also keeps its own reference. getDataCount and
 * onBindItemViewHolder read that reference, and the base class gets item holders from
 * onCreateItemViewHolder. Taps on a card or its button go to the shared OnItemClickListener with
 * the bound Trend as the tag.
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
import com.gallebex.xmamt.bean.Trend;
import com.gallebex.xmamt.emoji.EmojiUtils;
import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.util.ImageLoader;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.ViewClickUtils;
import com.gallebex.xmamt.ui.widget.BaseListAdapter;

import java.util.List;

public class TimeTrendAdapter extends BaseListAdapter<Trend> {
    private OnItemClickListener clickListener;
    private final LayoutInflater inflater;
    private final Context context;

    private List<Trend> trends;

    private int firstLoadedCount = 0;
    private int lastLoadedCount = 0;

    public void setTrends(List<Trend> trends, boolean refresh, boolean canLoadTop, boolean canLoadBottom, int bottomLoadPosition) {
        // The same list goes to the base class and into the local field, so both index the same
        // rows. notifyDataSetChanged then redraws every row.
        setData(trends, canLoadTop, canLoadBottom, bottomLoadPosition);
        this.trends = trends;
        notifyDataSetChanged();
    }

    public TimeTrendAdapter(Context context, OnItemClickListener clickListener) {
        super(context);
        // EmojiUtils is set up here, before any bind calls parseEmoji on a title.
        EmojiUtils.init(context);
        this.context = context;
        this.clickListener = clickListener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new TimeTrendViewHolder(inflater.inflate(R.layout.item_time_trend, parent, false));
    }

    @Override
    public int getDataCount() {
        // A null list counts as empty and yields 0 data rows.
        if (trends != null && trends.size() > 0) {
            return trends.size();
        }
        return 0;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Trend trend = trends.get(position);
        TimeTrendViewHolder viewHolder = (TimeTrendViewHolder) holder;

        // The button's stroked rounded background is applied on every bind, so a recycled holder
        // gets it too.
        ShapeDrawableUtils.setStrokedRoundBackground(viewHolder.actionBtn, 1.0f, R.color.color_c8c8c8, 2, 0);


        // Both branches set visibility, because a recycled holder may still show the previous
        // card's address. A null or empty position hides the field.
        if (TextUtils.isEmpty(trend.getPosition())) {
            viewHolder.addressTv.setVisibility(View.GONE);
        } else {
            viewHolder.addressTv.setVisibility(View.VISIBLE);
            viewHolder.addressTv.setText(trend.getPosition());
        }

        // The photo field holds pipe-separated paths and only the first is loaded, with
        // R.mipmap.headimg passed as the placeholder. For "a.jpg|b.jpg" the split gives two
        // entries and "a.jpg" is shown.
        ImageLoader.getInstance().loadWithPlaceholder(viewHolder.shopImage, trend.getPhoto().split("\\|")[0], R.mipmap.headimg);

        if (TextUtils.isEmpty(trend.getTitle())) {
            viewHolder.noticeTv.setVisibility(View.GONE);
        } else {
            viewHolder.noticeTv.setVisibility(View.VISIBLE);
            viewHolder.noticeTv.setText(EmojiUtils.parseEmoji(trend.getTitle()));
        }

        viewHolder.timeTv.setText(trend.getGenerate_time());

        // The whole card and the action button both report the Trend itself as the tag, so the
        // listener has to tell them apart by the clicked view.
        ViewClickUtils.bindClickWithTag(viewHolder.layout, clickListener, trend);
        ViewClickUtils.bindClickWithTag(viewHolder.actionBtn, clickListener, trend);
    }

    /**
     * Looks up the item_time_trend views once per inflated row, so binds do not search the view
     * tree again.
     */
    protected static class TimeTrendViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        TextView timeTv;
        TextView actionBtn;
        TextView addressTv;
        TextView noticeTv;
        ImageView shopImage;

        public TimeTrendViewHolder(View view) {
            super(view);
            layout = (RelativeLayout) view.findViewById(R.id.rl);
            timeTv = (TextView) view.findViewById(R.id.time_tv);
            actionBtn = (TextView) view.findViewById(R.id.btn);
            addressTv = (TextView) view.findViewById(R.id.shop_address);
            noticeTv = (TextView) view.findViewById(R.id.shop_notice);
            shopImage = (ImageView) view.findViewById(R.id.shop_iv);
        }
    }
}
