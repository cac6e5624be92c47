/*
 * Lets the user pick a place from an AMap POI search, optionally after choosing a city from a
 * local city list, and posts the chosen PoiItem on RxBus under requestCode. One RecyclerView swaps
 * between the city adapter and the POI adapter. Tapping the city label switches to city mode, and
 * picking a city or focusing the address box switches back and runs the search again. Address
 * edits feed searchPoi, whose asynchronous results arrive in onPoiSearched and are kept only if
 * they answer the latest query.
 */
package com.gallebex.xmamt.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.bean.City;
import com.gallebex.xmamt.crash.CrashHandler;
import com.gallebex.xmamt.data.dao.CityDao;
import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.ui.adapter.AddressAdapter;
import com.gallebex.xmamt.ui.adapter.CityAdapter;
import com.gallebex.xmamt.ui.widget.DividerItemDecoration;
import com.gallebex.xmamt.ui.widget.SideLetterBar;
import com.gallebex.xmamt.util.ResourceUtils;
import com.gallebex.xmamt.util.SpUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class CityAddressDialog implements PoiSearch.OnPoiSearchListener, OnItemClickListener, SideLetterBar.OnLetterChangedListener {
    private Context context;
    private Dialog dialog;
    private View contentView;
    int requestCode;
    String city;
    /**
     * When true, the city label loses its drawable, city mode is never entered and the first
     * PoiSearch is bounded around the stored coordinates.
     */
    boolean cityLocked;
    EditText addressEdit;
    EditText cityEdit;
    private LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    SideLetterBar letterBar;
    CityAdapter cityAdapter;
    /**
     * Set by loadCities or the city watcher; positions passed to onClick index into this list, so
     * it has to match what cityAdapter shows.
     */
    List<City> cities;
    private TextView cancelView;
    TextView cityView;
    PoiSearch poiSearch;
    /**
     * The last query sent: onPoiSearched drops results for any other query, and searchPoi compares
     * against its text to skip repeats.
     */
    PoiSearch.Query query;
    /**
     * Set when a search returns a code other than 1000, so that searchPoi sends the same text
     * again instead of skipping it.
     */
    boolean lastSearchFailed;

    AddressAdapter poiAdapter;


    public CityAddressDialog(Context context, String city, int requestCode, boolean cityLocked) {
        this.context = context;
        this.city = city;
        this.requestCode = requestCode;
        this.cityLocked = cityLocked;
        // Building the views also starts the first POI search, so a search is already running
        // before show is called.
        initViews();
    }

    private void initViews() {
        dialog = new Dialog(context, R.style.dialogTancStyle);
        contentView = LinearLayout.inflate(context, R.layout.dialog_city_address, null);
        cityView = contentView.findViewById(R.id.dialog_city_address_city_tv);
        cityEdit = contentView.findViewById(R.id.dialog_city_address_city_et);
        addressEdit = contentView.findViewById(R.id.dialog_city_address_address_et);
        cancelView = contentView.findViewById(R.id.dialog_city_address_cancel);
        recyclerView = contentView.findViewById(R.id.dialog_city_address_recycler);
        letterBar = contentView.findViewById(R.id.dialog_city_address_letterbar);
        recyclerView.setBackgroundColor(ResourceUtils.getColor(R.color.color_ffffff));
        if (cityLocked) {
            cityView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            addressEdit.setHint("搜索附近2公里内地点");
        }
        cityView.setText(city);
        letterBar.setOnLetterChangedListener(this);
        // Hidden until city mode is entered, since it only indexes the city list.
        letterBar.setVisibility(View.GONE);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration loveDivider = new DividerItemDecoration(context,
                0, 1, ResourceUtils.getColor(R.color.color_f0f0f0));
        loveDivider.setDrawLastDivider(false);
        recyclerView.addItemDecoration(loveDivider);
        cityEdit.addTextChangedListener(new CityTextWatcher(this));
        addressEdit.addTextChangedListener(new AddressTextWatcher(this));
        addressEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Only gaining focus matters; losing it changes nothing.
                if (!b) return;
                cityView.setVisibility(View.VISIBLE);
                cityEdit.setVisibility(View.GONE);
                letterBar.setVisibility(View.GONE);
                addressEdit.setFocusable(true);
                addressEdit.setFocusableInTouchMode(true);
                addressEdit.requestFocus();
                // Returning to address mode restores the POI adapter and searches the city name,
                // which searchPoi skips if the last query already had that text.
                showPoiList();
                searchPoi("");
            }
        });
        // The dialog opens in address mode with results for the city name itself.
        showPoiList();
        searchPoi("");
        ViewClickUtils.bindClick(cityView, this);
        ViewClickUtils.bindClick(addressEdit, this);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void showCityList() {
        if (cityAdapter == null) {
            cityAdapter = new CityAdapter(context, this);
        }
        recyclerView.setAdapter(cityAdapter);
    }

    /**
     * Requires cityAdapter, so it must run after showCityList; an empty search string loads every
     * city.
     */
    private void loadCities() {
        cities = CityDao.getInstance().search("");
        cityAdapter.setCities(cities);
    }

    private void showPoiList() {
        if (poiAdapter == null) {
            poiAdapter = new AddressAdapter(context, this);
        }
        recyclerView.setAdapter(poiAdapter);
    }

    void searchPoi(String content) {
        // Skips a search when the text equals the last query's text, unless that search failed.
        // Editing the address back to the same text, or picking the same city again, sends nothing.
        if (TextUtils.isEmpty(content)) content = city;
        if (query != null && !lastSearchFailed && TextUtils.equals(content, query.getQueryString())) return;
        lastSearchFailed = false;
        // Both the search text and the city filter come from the current city, so after picking a
        // new city searchPoi("") searches that city's name within it.
        query = new PoiSearch.Query(content, "", city);
        // Only the first page of up to 10 results is requested, so at most 10 places are listed.
        query.setPageSize(10);
        query.setPageNum(0);
        // The PoiSearch is created once and later calls only swap its query; the bound is set only
        // here, at creation.
        if (poiSearch == null) {
            poiSearch = new PoiSearch(context, query);
            poiSearch.setOnPoiSearchListener(this);
            // The saved coordinates are stored as strings and parsed here; a value that is not a
            // number throws NumberFormatException.
            if (cityLocked) {
                // limit the search to 2000 m around the saved location
                poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(Double.parseDouble((String) SpUtils.get("SEL_KEY_LAT", "0")),
                        Double.parseDouble((String) SpUtils.get("SEL_KEY_LON", "0"))), 2000));
            }
        } else {
            poiSearch.setQuery(query);
        }
        // The answer comes back later through onPoiSearched.
        poiSearch.searchPOIAsyn();
    }

    public void disableCancel() {
        if (dialog != null) dialog.setCancelable(false);
    }

    public void show() {
        try {
            // The window fills the screen, starts with the keyboard hidden and does not resize
            // when the keyboard opens.
            dialog.setContentView(contentView);
            Window window = dialog.getWindow();
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.show();
        } catch (Throwable e) {
            // Failures are reported, not rethrown, so a failed show does not crash the caller.
            CrashHandler.getInstance().report(e, "RecycleViewDialog->showDialog()", false);
        }
    }

    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }

    public void dismiss() {
        try {
            if (dialog != null) dialog.dismiss();
        } catch (Throwable e) {
            CrashHandler.getInstance().report(e, "RecycleViewDialog->dismissDialog()", false);
        }
    }


    @Override
    public void onClick(View view, Object data) {
        int id = view.getId();
        if (id == R.id.dialog_city_address_city_tv) {
            // When the city is locked, tapping its label does nothing.
            if (!cityLocked) {
                cityView.setVisibility(View.GONE);
                cityEdit.setVisibility(View.VISIBLE);
                letterBar.setVisibility(View.VISIBLE);
                cityEdit.setFocusable(true);
                cityEdit.setFocusableInTouchMode(true);
                cityEdit.requestFocus();
                showCityList();
                loadCities();
            }
        } else if (id == R.id.item_industry) {
            cityView.setVisibility(View.VISIBLE);
            cityEdit.setVisibility(View.GONE);
            letterBar.setVisibility(View.GONE);
            // For a city row, data is the row's position in cities.
            int position = (int) data;
            city = cities.get(position).getCityName();
            cityView.setText(city);

            showPoiList();
            searchPoi("");
        } else if (id == R.id.item_appointment_address) {
            // A tap on an address row is ignored until a successful result has arrived.
            if (poiItems == null || poiItems.isEmpty()) return;
            int position = (int) data;
            // Subscribers on requestCode receive the chosen PoiItem, and then the dialog closes.
            RxBus.getDefault().post(requestCode, poiItems.get(position));
            dismiss();
        }
    }

    @Override
    public void onLetterChanged(String word) {
        // Scrolls the city list to the position the adapter gives for the tapped letter.
        int position = cityAdapter.getPositionForInitial(word);
        recyclerView.scrollToPosition(position);
    }

    List<PoiItem> poiItems;

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        // A result counts only with code 1000 and when it belongs to the current query, so a late
        // reply to an older query cannot overwrite newer results.
        if (rCode == 1000 && poiResult != null && poiResult.getQuery() != null && poiResult.getQuery().equals(query)) {  //搜索poi的结果
            poiItems = poiResult.getPois(); //取得第一页的poiitem数据
            poiAdapter.setItems(poiItems);
        } else if (rCode != 1000) {
            lastSearchFailed = true;
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {

    }

    /**
     * Repeats the city lookup on each edit of the city box; the dialog is held weakly, so the
     * watcher does nothing once the dialog has been collected.
     */
    static class CityTextWatcher implements TextWatcher {
        WeakReference<CityAddressDialog> owner;

        public CityTextWatcher(CityAddressDialog owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            CityAddressDialog owner = this.owner.get();
            if (owner != null) {
                String content = s.toString();
                // Replacing cities here keeps clicked positions in step with the filtered rows.
                owner.cities = CityDao.getInstance().search(content);
                owner.cityAdapter.setCities(owner.cities);
            }
        }
    }

    /**
     * Sends each edit of the address box to searchPoi; clearing the box falls back to searching
     * the city name.
     */
    static class AddressTextWatcher implements TextWatcher {
        WeakReference<CityAddressDialog> owner;

        public AddressTextWatcher(CityAddressDialog owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            CityAddressDialog owner = this.owner.get();
            if (owner != null) {
                String content = s.toString();
                owner.searchPoi(content);
            }
        }
    }
}
