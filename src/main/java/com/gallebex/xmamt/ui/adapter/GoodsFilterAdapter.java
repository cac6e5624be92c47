/*
 * Lists Goods names as the parent column of a filter. The selected entry shows red text on a white
 * background, and the others show dark text on a light gray background. setGoods swaps the list,
 * and clicks report the position to the OnItemClickListener.
 */
package com.gallebex.xmamt.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.bean.Goods;
import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.util.ResourceUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

import java.util.List;

public class GoodsFilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final LayoutInflater inflater;

    private OnItemClickListener listener;
    private List<Goods> goods;

    public GoodsFilterAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list by reference and redraws all rows, so selection changes made in that
     * list show after this call or a notify.
     */
    public void setGoods(List<Goods> goods) {
        this.goods = goods;

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GoodsFilterHolder(inflater.inflate(R.layout.item_filter_parent, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Goods goodsItem = goods.get(position);
        GoodsFilterHolder childHolder = (GoodsFilterHolder)holder;
        childHolder.label.setText(goodsItem.getGoodsName());
        // Both text and background are set in each branch, so a recycled row never keeps the other
        // state's colors.
        if (goodsItem.isSel()) {
            childHolder.label.setTextColor(context.getResources().getColor(R.color.color_ff3658));
            childHolder.label.setBackgroundColor(ResourceUtils.getColor(R.color.color_ffffff));
        } else {
            childHolder.label.setTextColor(context.getResources().getColor(R.color.color_333333));
            childHolder.label.setBackgroundColor(ResourceUtils.getColor(R.color.color_f5f5f5));
        }
        // The position is the click tag, and the listener indexes the same list.
        ViewClickUtils.bindClickWithTag(childHolder.label, listener, position);
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows.
        return goods != null && goods.size() > 0 ? goods.size() : 0;
    }

    protected static class GoodsFilterHolder extends RecyclerView.ViewHolder {
        private TextView label;

        public GoodsFilterHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.item_filter_parent);
        }
    }
}
