/*
 * Shows place search results (AMap PoiItem objects) as rows of text. setItems hands in the list
 * and redraws every row. Each row joins the item's title and snippet through a string resource,
 * and a tap on that text reports the row's position to the listener given at construction. A null
 * or empty list gives zero rows.
 */
package com.gallebex.xmamt.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.util.ResourceUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private List<PoiItem> items;
    private OnItemClickListener listener;
    private final LayoutInflater inflater;

    public AddressAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The adapter keeps the caller's list itself, not a copy. Later changes to that list show only
     * after another notify call.
     */
    public void setItems(List<PoiItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_address, parent, false);
        return new AddressHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // RecyclerView asks only for positions below getItemCount, so items is non-null and the
        // index is in range here.
        final PoiItem poiItem = items.get(position);
        AddressHolder addressHolder = (AddressHolder) holder;

        addressHolder.addressText.setText(
               ResourceUtils.getString(R.string.item_appointment_address, new Object[]{poiItem.getTitle(), poiItem.getSnippet()})
        );

        // Holders are reused for other rows, so the click binding is redone on every bind with the
        // position being shown now.
        ViewClickUtils.bindClickWithTag(addressHolder.addressText, listener, position);
    }

    @Override
    public int getItemCount() {
        // Returns zero for a null list, so onBindViewHolder is never reached before setItems has
        // supplied a non-empty list.
        return (items != null && items.size() > 0) ? items.size() : 0;
    }

    protected static class AddressHolder extends RecyclerView.ViewHolder {
        TextView addressText;

        public AddressHolder(View itemView) {
            super(itemView);

            addressText = itemView.findViewById(R.id.item_appointment_address);
        }
    }
}
