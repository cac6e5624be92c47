/*
 * Shows paged Trend entries through BaseListAdapter, as rows with a photo, title, time, poster
 * name with a vip badge, and an optional action button. The mode chosen at construction drives
 * most choices. Mode 1 uses nicknames, a member or shop icon, and a collect or collected toggle
 * button. Other modes use a truncated name and a contact button. Taps on the row report the
 * dynamic id, and taps on the button report the position.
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
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.SystemUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

import java.util.List;

public class TrendCollectAdapter extends BaseListAdapter<Trend> {
    private final Context context;
    private final LayoutInflater inflater;

    private OnItemClickListener listener;
    private List<Trend> trends;
    private int offset = 0;
    private int pageIndex = 0;
    private boolean loaded;
    boolean showButton;
    int mode;

    /**
     * mode and showButton are fixed for the adapter's life, and every bind reads them.
     */
    public TrendCollectAdapter(Context context, OnItemClickListener listener, int mode, boolean showButton) {
        super(context);

        this.context = context;
        this.showButton = showButton;
        this.listener = listener;
        this.mode = mode;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The base class gets the list and flags with 1 as its last argument, and this class keeps its
     * own reference for counting and binding.
     */
    public void setTrends(List<Trend> trends, boolean hasNextPage, boolean isFirstPage, boolean isLoaded) {
        super.setData(trends, isFirstPage, isLoaded, 1);
        this.trends = trends;

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return new TrendHolder(inflater.inflate(R.layout.item_history_collect, parent, false));
    }

    @Override
    public int getDataCount() {
        return trends != null && trends.size() > 0 ? trends.size() : 0;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        TrendHolder vh = (TrendHolder)holder;
        Trend trend = trends.get(position);
        vh.time.setText(trend.getGenerate_time());
        vh.notice.setText(trend.getTitle());
        // Mode 1 picks the icon by type: the request icon for type 1, the support icon with vip
        // badges for any other type.
        if (mode == 1) {
            if (trend.getType() == 1) {//会员
                vh.tagImage.setImageResource(R.mipmap.request);
                vh.name.setTextColor(context.getResources().getColor(R.color.color_222222));
                vh.tag.setVisibility(View.GONE);
                vh.typeImage.setVisibility(View.GONE);
                // Inside the mode 1 branch this check always holds, so the full nickname is shown.
                if (mode == 1) {
                    vh.name.setText(trend.getNickname());
                } else {
                    vh.name.setText(trend.getName());
                }
            } else {//商家
                vh.tagImage.setImageResource(R.mipmap.support);
                // Vip 1 shows the gold badge, vip 2 shows the diamond badge with a highlighted
                // name, and any other value hides both.
                if (trend.getVip() == 1) {
                    vh.name.setTextColor(context.getResources().getColor(R.color.color_222222));
                    vh.tag.setVisibility(View.VISIBLE);
                    vh.typeImage.setVisibility(View.VISIBLE);
                    vh.typeImage.setImageResource(R.mipmap.shop_gold);
                } else if (trend.getVip() == 2) {
                    vh.name.setTextColor(context.getResources().getColor(R.color.color_ff3658));
                    vh.tag.setVisibility(View.VISIBLE);
                    vh.typeImage.setVisibility(View.VISIBLE);
                    vh.typeImage.setImageResource(R.mipmap.shop_diamond);
                } else {
                    vh.name.setTextColor(context.getResources().getColor(R.color.color_222222));
                    vh.tag.setVisibility(View.GONE);
                    vh.typeImage.setVisibility(View.GONE);
                }
                if (mode == 1) {
                    vh.name.setText(trend.getNickname());
                } else {
                    vh.name.setText(trend.getName());
                }
            }
        } else {
            // Outside mode 1 every row is styled as a shop, with the support icon and vip badges.
            vh.tagImage.setImageResource(R.mipmap.support);
            if (trend.getVip() == 1) {
                vh.name.setTextColor(context.getResources().getColor(R.color.color_222222));
                vh.tag.setVisibility(View.VISIBLE);
                vh.typeImage.setVisibility(View.VISIBLE);
                vh.typeImage.setImageResource(R.mipmap.shop_gold);
            } else if (trend.getVip() == 2) {
                vh.name.setTextColor(context.getResources().getColor(R.color.color_ff3658));
                vh.tag.setVisibility(View.VISIBLE);
                vh.typeImage.setVisibility(View.VISIBLE);
                vh.typeImage.setImageResource(R.mipmap.shop_diamond);
            } else {
                vh.name.setTextColor(context.getResources().getColor(R.color.color_222222));
                vh.tag.setVisibility(View.GONE);
                vh.typeImage.setVisibility(View.GONE);
            }
            if (mode == 1) {
                if (trend.getNickname().length() >= 6) {
                    vh.name.setText(trend.getNickname().substring(0, 6) + "...");
                } else {
                    vh.name.setText(trend.getNickname());
                }
            } else {
                // Names of 6 or more characters are cut to the first 6 plus "...". For example,
                // "ABCDEFG" becomes "ABCDEF...", and "ABCDEF" also becomes "ABCDEF...".
                if (trend.getName().length() >= 6) {
                    vh.name.setText(trend.getName().substring(0, 6) + "...");
                } else {
                    vh.name.setText(trend.getName());
                }
            }
        }
        vh.time.setText(trend.getGenerate_time());
        // The showButton check at the end of this method settles the final visibility.
        vh.button.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().loadRoundedImage(vh.shopImage, trend.getPhoto(), SystemUtils.dp2px(120), SystemUtils.dp2px(100), 0, 0, 4, R.mipmap.trend_error);
        // The row click carries the trend's dynamic id, while the button click carries the
        // position.
        ViewClickUtils.bindClickWithTag(vh.root, listener, trend.getDynamic_id());
        ViewClickUtils.bindClickWithTag(vh.button, listener, position);
        if (mode == 1) {
            // An isCollect of 0 shows the gray "已收藏" state, and any other value shows the red "收藏"
            // outline. Other modes show a filled "联系" button.
            if (trend.getIsCollect() == 0) {
                vh.button.setText("已收藏");
                vh.button.setTextColor(context.getResources().getColor(R.color.color_cccccc));
                ShapeDrawableUtils.setStrokedRoundBackground(vh.button, 1, R.color.color_e5e5e5, 2, 0);
            } else {
                vh.button.setText("收藏");
                vh.button.setTextColor(context.getResources().getColor(R.color.color_ff3658));
                ShapeDrawableUtils.setStrokedRoundBackground(vh.button, 1, R.color.color_ff3658, 2, 0);
            }
        } else {
            vh.button.setText("联系");
            vh.button.setTextColor(context.getResources().getColor(R.color.color_ffffff));
            ShapeDrawableUtils.setStrokedRoundBackground(vh.button, 0, 0, 2, R.color.color_ff3658);
        }
        // Applied last, so it overrides the earlier VISIBLE.
        if (showButton == false) {
            vh.button.setVisibility(View.GONE);
        } else {
            vh.button.setVisibility(View.VISIBLE);
        }
    }

    protected static class TrendHolder extends RecyclerView.ViewHolder {
        RelativeLayout root;
        ImageView shopImage;
        ImageView tagImage;
        TextView notice;
        TextView name;
        ImageView tag;
        ImageView typeImage;
        TextView time;
        TextView button;

        public TrendHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.rl);
            shopImage = itemView.findViewById(R.id.shop_iv);
            tagImage = itemView.findViewById(R.id.tag_iv);
            notice = itemView.findViewById(R.id.shop_notice);
            name = itemView.findViewById(R.id.shop_name);
            tag = itemView.findViewById(R.id.shop_tag);
            typeImage = itemView.findViewById(R.id.shop_type);
            time = itemView.findViewById(R.id.time_tv);
            button = itemView.findViewById(R.id.btn);
        }
    }
}
