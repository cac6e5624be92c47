/*
 * Renders a list of Brand objects as fixed-width text chips for a filter panel. The brand list is
 * supplied through setBrands, which swaps the list and redraws every row. A selected brand gets
 * white text on a filled color, and an unselected one gets gray text on an outlined background.
 * Each chip reports clicks to the shared OnItemClickListener with its position.
 */
package com.gallebex.xmamt.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.bean.Brand;
import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.SystemUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

import java.util.List;

public class BrandFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final LayoutInflater inflater;

    private OnItemClickListener listener;
    private List<Brand> brands;

    /**
     * Chip width in pixels, computed once from the screen width. Example: if the width is 1080,
     * dp2px(10) is 30 and dp2px(13) is 39, then (1080/5*4 - 60 - 78)/3 = (864 - 138)/3 = 242.
     */
    int itemWidth;

    public BrandFilterAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        this.itemWidth = (SystemUtils.getScreenWidth() / 5 * 4
                - SystemUtils.dp2px(10) * 2
                - SystemUtils.dp2px(13) * 2) / 3;
    }

    /**
     * Keeps the caller's list by reference, not a copy, and then redraws every row.
     */
    public void setBrands(List<Brand> brands) {
        this.brands = brands;

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BrandFilterHolder(inflater.inflate(R.layout.item_filter_child, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Brand brand = brands.get(position);
        BrandFilterHolder childHolder = (BrandFilterHolder)holder;
        childHolder.label.setText(brand.getName());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, SystemUtils.dp2px(10));
        childHolder.label.setLayoutParams(params);
        // isSel is read on every bind, so after toggling a brand the caller must notify the
        // adapter to restyle its chip.
        if (brand.isSel()) {
            childHolder.label.setTextColor(context.getResources().getColor(R.color.color_ffffff));
            ShapeDrawableUtils.setStrokedRoundBackground(childHolder.label, 0, 0, 4, R.color.color_ff3658);
        } else {
            childHolder.label.setTextColor(context.getResources().getColor(R.color.color_bbbbbb));
            ShapeDrawableUtils.setStrokedRoundBackground(childHolder.label, 1, R.color.color_dcdcdc, 4, 0);
        }
        // The position is the tag value here, not the Brand.
        ViewClickUtils.bindClickWithTag(childHolder.label, listener, position);
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        return brands != null && brands.size() > 0 ? brands.size() : 0;
    }

    protected static class BrandFilterHolder extends RecyclerView.ViewHolder {
        private TextView label;

        public BrandFilterHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.item_filter_child);
        }
    }
}
