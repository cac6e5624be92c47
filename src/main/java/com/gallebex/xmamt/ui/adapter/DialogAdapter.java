/*
 * Shows a fixed array of option strings, one per row, such as the choices of a dialog. The mode
 * passed in picks the text color and size. Some modes style only the first two rows, as a gray
 * hint row followed by a highlighted row. Tapping a row reports its position to the
 * OnItemClickListener.
 */
package com.gallebex.xmamt.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.util.ResourceUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

public class DialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private final LayoutInflater inflater;

    private OnItemClickListener listener;
    private String[] items;
    private int mode = 0;

    /**
     * The array is kept as given, and its order decides which rows the per-position styling
     * touches.
     */
    public DialogAdapter(Context context, String[] items, int mode, OnItemClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.items = items;
        this.mode = mode;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DialogHolder(inflater.inflate(R.layout.item_dialog_recyclerview, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DialogHolder vh = (DialogHolder) holder;
        String title = items[position];
        vh.label.setText(title);
        // Mode 0 styles the first row as a small gray hint and the second row as a red action.
        // Later rows in modes 0 and 4, and every row in any mode other than 0, 2, 3 or 4, keep
        // whatever color and size the view already holds.
        if (mode == 0) {
            if (position == 0) {
                vh.label.setTextColor(ResourceUtils.getColor(R.color.color_999999));
                // getDimension already returns pixels, so the PX unit stops the size from being
                // scaled a second time.
                vh.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_12));
            } else if (position == 1) {
                vh.label.setTextColor(ResourceUtils.getColor(R.color.color_e31414));
                vh.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_15));
            }
        } else if (mode == 2) {
            // Modes 2 and 3 style every row the same way, with size 18 and size 15 text
            // respectively.
            vh.label.setTextColor(ResourceUtils.getColor(R.color.color_1d3155));
            vh.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_18));
        } else if (mode == 3) {
            vh.label.setTextColor(ResourceUtils.getColor(R.color.color_1d3155));
            vh.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_15));
        } else if (mode == 4) {
            if (position == 0) {
                vh.label.setTextColor(ResourceUtils.getColor(R.color.color_999999));
                vh.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_12));
            } else if (position == 1) {
                vh.label.setTextColor(ResourceUtils.getColor(R.color.color_1d3155));
                vh.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_size_15));
            }
        }
        // 选项点击事件
        ViewClickUtils.bindClickWithTag(vh.label, listener, position);
    }

    @Override
    public int getItemCount() {
        // A null or empty array gives zero rows.
        return items == null || items.length == 0 ? 0 : items.length;
    }

    protected static class DialogHolder extends RecyclerView.ViewHolder {
        TextView label;

        public DialogHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.item_dialog_recyclerview);
        }
    }
}
