/*
 * Shows zone images whose width depends on each Zone's flag. Flag 1 gives a full-width image and
 * any other flag a half-width one; height follows the content. getItemViewType reports the same
 * split, but onCreateViewHolder inflates one layout for every type, and the width is applied in
 * onBindViewHolder. A tap on the cell's container hands the Zone object to the listener.
 */
package com.gallebex.xmamt.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.bean.Zone;
import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.util.ImageLoader;
import com.gallebex.xmamt.util.SystemUtils;

import java.util.List;

public class ZoneTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Zone> zones;
    private OnItemClickListener listener;
    private final LayoutInflater inflater;
    private static final int TYPE_FULL = 1;
    private static final int TYPE_HALF = 2;
    /**
     * Half of the screen width after 10 dp on each side. A 1080 px screen with dp2px(10) = 30
     * gives (1080 - 60) / 2 = 510 px.
     */
    int itemWidth;

    @Override
    public int getItemViewType(int position) {
        // -1 only covers a null or empty list. RecyclerView asks only for positions below
        // getItemCount, which is then 0.
        if (zones == null || zones.isEmpty())
            return -1;
        if (zones.get(position).getFlag() == 1) {
            return TYPE_FULL;
        }
        return TYPE_HALF;
    }

    public ZoneTabAdapter(Context context, OnItemClickListener listener) {
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        itemWidth = (SystemUtils.getScreenWidth() - SystemUtils.dp2px(10) * 2) / 2;
    }

    public void setZones(List<Zone> zones) {
        this.zones = zones;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same layout; the full or half width is set when binding.
        return new ZoneTabHolder(inflater.inflate(R.layout.zone_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ZoneTabHolder tabHolder = (ZoneTabHolder) holder;

        if (zones.get(position).getFlag() == 1) {
            // Full width is the screen less 20 dp of sides. In the example that is 1080 - 60 =
            // 1020 px, twice itemWidth.
            tabHolder.iconView.setLayoutParams(new LinearLayout.LayoutParams(SystemUtils.getScreenWidth() - SystemUtils.dp2px(10) * 2, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            tabHolder.iconView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // The image is loaded again on each bind, since holders are reused across zones.
        ImageLoader.getInstance().loadWithPlaceholder(tabHolder.iconView, zones.get(position).getIcon(), R.mipmap.trend_error);
        tabHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is read at tap time, using the position captured at bind time.
                listener.onClick(v, zones.get(position));

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (zones != null && zones.size() > 0) ? zones.size() : 0;
    }

    protected static class ZoneTabHolder extends RecyclerView.ViewHolder {

        ImageView iconView;
        LinearLayout container;

        public ZoneTabHolder(View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.img_zone);
            container = itemView.findViewById(R.id.ll_tab_custom);
        }
    }
}
