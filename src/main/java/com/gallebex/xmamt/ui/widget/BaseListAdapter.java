package com.gallebex.xmamt.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gallebex.xmamt.R;

import java.util.List;

/**
 * A paged list adapter: the subclass supplies its rows, this class adds the trailing
 * "no more" footer (R.layout.public_bottom_no_more) when exactly one of the two flags given
 * with the data is set and there are at least minCount rows.
 *
 * Subclasses name their hooks in one of three ways, so each hook exists under all its names and
 * the defaults pass on to the next name; a subclass overrides one name of each:
 * create: createViewHolder(ViewGroup) / onCreateItemViewHolder(ViewGroup) / onCreateViewHolder(ViewGroup);
 * count: getDataItemCount() / getDataCount();
 * bind (with the data position): onBindItemViewHolder / onBindDataViewHolder.
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_FOOTER = -100;

    private List<T> items;
    private boolean firstFlag;
    private boolean secondFlag;
    private int minCount;

    public BaseListAdapter(Context context) {
    }

    /**
     * Stores the list and the footer switches. The subclass notifies the adapter itself.
     */
    public void setData(List<T> items, boolean firstFlag, boolean secondFlag, int minCount) {
        this.items = items;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.minCount = minCount;
    }

    public void setListData(List<T> items, boolean firstFlag, boolean secondFlag, int minCount) {
        setData(items, firstFlag, secondFlag, minCount);
    }

    public void setItemsWithPaging(List<T> items, boolean firstFlag, boolean secondFlag, int minCount) {
        setData(items, firstFlag, secondFlag, minCount);
    }

    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        throw new IllegalStateException(getClass().getName() + " creates no row view holder");
    }

    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return onCreateItemViewHolder(parent);
    }

    public int getDataItemCount() {
        return items == null ? 0 : items.size();
    }

    public int getDataCount() {
        return getDataItemCount();
    }

    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    public void onBindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindItemViewHolder(holder, position);
    }

    private boolean hasFooter() {
        int count = getDataCount();
        return count > 0 && count >= minCount && firstFlag != secondFlag;
    }

    @Override
    public int getItemCount() {
        return getDataCount() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return hasFooter() && position == getItemCount() - 1 ? TYPE_FOOTER : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.public_bottom_no_more, parent, false);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, parent.getResources().getDisplayMetrics())));
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return onCreateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_FOOTER) {
            onBindDataViewHolder(holder, position);
        }
    }
}
