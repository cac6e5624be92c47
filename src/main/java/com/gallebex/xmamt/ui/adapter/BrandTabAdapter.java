/*
 * Shows brand tabs, each with a name and a circular icon loaded through ImageLoader. setBrands
 * swaps in a list and rebinds every row. A tap anywhere on a tab's container hands the tapped
 * Brand object to the listener, not its index. Until a non-empty list is set, the adapter has no
 * rows.
 */
package com.gallebex.xmamt.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.bean.Brand;
import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.util.ImageLoader;

import java.util.List;

public class BrandTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Brand> brands;
    private OnItemClickListener listener;
    private final LayoutInflater inflater;

    public BrandTabAdapter(Context context, OnItemClickListener listener) {
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference and triggers a full rebind; no diffing is done.
     */
    public void setBrands(List<Brand> brands) {
        this.brands = brands;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BrandTabHolder(inflater.inflate(R.layout.type_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final BrandTabHolder tabHolder = (BrandTabHolder) holder;

        tabHolder.nameText.setText(brands.get(position).getName());
        // The cast to Object fixes which loadCircle overload the compiler picks for the icon
        // value.
        ImageLoader.getInstance().loadCircle(tabHolder.iconView, (Object) brands.get(position).getIcon_img(), 0);
        // A new click listener is created on each bind, so the captured position matches the row
        // this holder now shows.
        tabHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is read at tap time. If setBrands swapped the list after binding, the
                // Brand at that index in the new list is reported.
                listener.onClick(v, brands.get(position));

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (brands != null && brands.size() > 0) ? brands.size() : 0;
    }

    protected static class BrandTabHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView iconView;
        LinearLayout container;

        public BrandTabHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.tv_tab);
            iconView = itemView.findViewById(R.id.img_tab);
            container = itemView.findViewById(R.id.ll_tab_custom);
        }
    }
}
