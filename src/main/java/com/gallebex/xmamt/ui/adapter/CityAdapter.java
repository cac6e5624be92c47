/*
 * Shows a flat list of cities as text rows and supports jumping to the first city with a given
 * initial. setCities stores the list and builds a map from each initial to the index where its run
 * of cities begins. getPositionForInitial reads that map, so it gives useful results only after
 * setCities. Clicks are bound with the row position as tag.
 */
package com.gallebex.xmamt.ui.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.bean.City;
import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.util.ResourceUtils;
import com.gallebex.xmamt.util.SystemUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

import java.util.List;

public class CityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;

    private List<City> cities;
    private OnItemClickListener clickListener;
    /**
     * Rebuilt on each setCities call. Keys are initials, and values are the index where a run of
     * equal initials begins.
     */
    private ArrayMap<String, Integer> initialIndex;

    public CityAdapter(Context context, OnItemClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        inflater = LayoutInflater.from(context);
    }

    public void setCities(List<City> list) {
        cities = list;
        initialIndex = new ArrayMap<String, Integer>();
        notifyDataSetChanged();
        if (cities == null || cities.isEmpty()) {
            return;
        }
        // remember the first position of each initial letter
        int size = cities.size();
        for (int i = 0; i < size; i++) {
            String initial = cities.get(i).getInitials();
            // " " stands in for the element before index 0, so the first city always starts a run
            // unless its own initials are " ". Initials A, A, B give {A:0, B:2}. With A, B, A the
            // later run overwrites the earlier one, giving A:2.
            String previousInital = i - 1 >= 0 ? cities.get(i - 1).getInitials() : " ";
            if (!TextUtils.equals(previousInital, initial)) {
                initialIndex.put(cities.get(i).getInitials(), i);
            }
        }

    }

    public int getPositionForInitial(String initial) {
        Integer localInteger = initialIndex.get(initial);
        // Returns the stored index plus one, so with {A:0, B:2} the letter B gives 3. An initial
        // missing from the map gives -1.
        return localInteger == null ? -1 : localInteger + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = inflater.inflate(R.layout.item_industry, viewGroup, false);
        return new CityViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final City city = cities.get(position);
        CityViewHolder cityViewHolder = (CityViewHolder) holder;

        // Rows with city id 0 get the color_f3f4f5 background and all others get color_ffffff.
        // Both branches set it, so recycled rows never keep the wrong color.
        if (city.getCityId() ==0){
            cityViewHolder.nameText.setBackgroundColor(ResourceUtils.getColor(R.color.color_f3f4f5));
        }else{
            cityViewHolder.nameText.setBackgroundColor(ResourceUtils.getColor(R.color.color_ffffff));
        }
        cityViewHolder.nameText.setText(city.getCityName());
        ViewClickUtils.bindClickWithTag(cityViewHolder.nameText, clickListener, position);
    }

    @Override
    public int getItemCount() {
        if (cities == null || cities.size() <= 0) {
            return 0;
        }
        return cities.size();
    }

    protected static class CityViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;

        public CityViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.item_industry);
            // Padding is applied once when the holder is created, not on each bind.
            nameText.setPadding(SystemUtils.dp2px(17.0f), SystemUtils.dp2px(17.0f), 0, SystemUtils.dp2px(17.0f));
        }

    }

}
