/*
 * Two-level filter picker: a list of goods for the zone, a three-column grid of the chosen goods'
 * brands, and reset and confirm buttons. initData loads goods from GoodsDao, preselects one from
 * the saved preference or the intent, loads its brands from BrandDao and marks the intent's brand.
 * Taps on either list reach onClick with the item position as extra. When the local database has
 * no brands for a goods, BrandListRequest fetches them and onSuccess installs the result. Confirm
 * saves the choice to SpUtils and posts "goodsId|brandId" on RxBus under the caller's rxcode, then
 * closes.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api.BrandListRequest;
import com.gallebex.xmamt.bean.Brand;
import com.gallebex.xmamt.bean.Goods;
import com.gallebex.xmamt.data.dao.BrandDao;
import com.gallebex.xmamt.data.dao.GoodsDao;
import com.gallebex.xmamt.ui.adapter.BrandFilterAdapter;
import com.gallebex.xmamt.ui.adapter.GoodsFilterAdapter;
import com.gallebex.xmamt.ui.base.BaseActivity;
import com.gallebex.xmamt.ui.base.RequestView;
import com.gallebex.xmamt.rxbus.RxBus;
import com.jakewharton.rxbinding2.view.RxView;
import com.gallebex.xmamt.ui.widget.PublicTitle;
import com.gallebex.xmamt.util.SpUtils;
import com.gallebex.xmamt.util.ToastUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class FilterActivity extends BaseActivity implements RequestView {

    PublicTitle titleBar;

    RecyclerView parentRecycler;
    GoodsFilterAdapter parentAdapter;
    List<Goods> goodsList;

    RecyclerView childRecycler;
    BrandFilterAdapter brandAdapter;
    List<Brand> brandList;

    TextView resetView;
    TextView confirmView;

    /**
     * Goods whose brands are shown; initData sets it only when a match is found, so it can stay
     * null until a goods is tapped.
     */
    private Goods selectedGoods;
    /**
     * Set only by a tap in the brand grid and cleared by reset; confirm treats null as no brand
     * tapped in this session.
     */
    Brand selectedBrand;

    BrandListRequest brandListRequest;
    String requestTag = "brand";

    /**
     * Intent extras: zoneId chooses the goods list, and goodId and brandId give the preselection;
     * reset and confirm use "0" for none.
     */
    String zoneId;
    String goodId;
    String brandId;

    /**
     * RxBus code for the result; -1 if the caller passed none.
     */
    int rxCode;

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.activity_industry_title);
        parentRecycler = findViewById(R.id.activity_industry_parent_rv);
        childRecycler = findViewById(R.id.activity_industry_child_rv);
        resetView = findViewById(R.id.reset);
        confirmView = findViewById(R.id.comfirm);
    }

    /**
     * Goods id that confirm publishes; it starts as the intent's goodId and changes only in the
     * branches of onClick below.
     */
    String selectedGoodId;

    @Override
    public void initData() {
        Intent intent = getIntent();
        rxCode = intent.getIntExtra("rxcode", -1);
        zoneId = intent.getStringExtra("zoneId");
        goodId = intent.getStringExtra("goodId");
        brandId = intent.getStringExtra("brandId");

        selectedGoodId = goodId;

        titleBar.setTitleTv(getString(R.string.filter_title));
        titleBar.refreshTitle();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        parentRecycler.setHasFixedSize(true);
        parentRecycler.setLayoutManager(linearLayoutManager);
        GridLayoutManager gridlayoutManager = new GridLayoutManager(this, 3);
        childRecycler.setHasFixedSize(true);
        childRecycler.setLayoutManager(gridlayoutManager);
        parentAdapter = new GoodsFilterAdapter(this, this);
        parentRecycler.setAdapter(parentAdapter);
        brandAdapter = new BrandFilterAdapter(this, this);
        childRecycler.setAdapter(brandAdapter);
        goodsList = GoodsDao.getInstance().findByZone(zoneId);

        if (goodsList.size() > 0) {
            for (int i = 0; i < goodsList.size(); i++) {
                // A saved goods id other than "0" wins over the intent's goodId; the preference is
                // read again on each iteration.
                if (!TextUtils.equals((String) SpUtils.get("KEY_FILTER_GOOD_ID", "0"), "0")) {
                    if (TextUtils.equals(goodsList.get(i).getGoodsId(), (String) SpUtils.get("KEY_FILTER_GOOD_ID", "0"))) {
                        selectedGoods = goodsList.get(i);
                        goodsList.get(i).setSel(true);
                        brandList = BrandDao.getInstance().findByGoodsId(goodsList.get(i).getGoodsId());
                        // Adapters get their data only when a matching goods is found; with no
                        // match both lists stay empty and brandList stays null.
                        parentAdapter.setGoods(goodsList);
                        brandAdapter.setBrands(brandList);
                        break;
                    }
                } else {
                    if (TextUtils.equals(goodsList.get(i).getGoodsId(), goodId)) {
                        selectedGoods = goodsList.get(i);
                        goodsList.get(i).setSel(true);
                        brandList = BrandDao.getInstance().findByGoodsId(goodsList.get(i).getGoodsId());
                        parentAdapter.setGoods(goodsList);
                        brandAdapter.setBrands(brandList);
                        break;
                    }
                }
            }
        }
        // Marks the intent's brand, comparing ids as strings: brandId "12" checks the first brand
        // whose id is exactly "12".
        if (brandList != null && brandList.size() > 0) {
            for (int i = 0; i < brandList.size(); i++) {
                if (TextUtils.equals(brandList.get(i).getId(), brandId)) {
                    brandList.get(i).setSel(true);
                    brandAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void initListener() {
        // Back arrow uses RxView with throttleFirst, so repeated taps within one second call
        // finish once.
        RxView.clicks(titleBar.getLeftIv())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object val) {
                        finish();
                    }
                });
        ViewClickUtils.bindClick(resetView, this);
        ViewClickUtils.bindClick(confirmView, this);
    }

    @Override
    public void onClick(View v, Object extra) {
        int vid = v.getId();
        if (vid == R.id.item_filter_parent) {
            // The adapter passes the tapped position as an Integer extra.
            int pos = (int) extra;
            selectedGoods = goodsList.get(pos);
            // Tapping the goods that is already selected does nothing.
            if (selectedGoods.isSel()) {
                return;
            }
            for (Goods goods : goodsList) {
                goods.setSel(false);
            }
            selectedGoods.setSel(true);
            brandList = BrandDao.getInstance().findByGoodsId(selectedGoods.getGoodsId());
            parentAdapter.notifyDataSetChanged();
            brandAdapter.setBrands(brandList);
            // An empty local brand list starts a network load whose result arrives in onSuccess.
            if (brandList == null || brandList.size() <= 0) {
                brandListRequest = new BrandListRequest(requestTag, this);
                brandListRequest.loadBrands(selectedGoods.getGoodsId());
            }
            if (brandList.size() > 0) {
                for (int i = 0; i < brandList.size(); i++) {
                    if (TextUtils.equals(brandList.get(i).getId(), brandId)) {
                        brandList.get(i).setSel(true);
                        brandAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
            // A newly tapped goods becomes the published goods at once only while no brand was
            // tapped and brandId is "0"; otherwise it is taken when a brand is tapped.
            if (selectedBrand == null && TextUtils.equals(brandId, "0")) {
                selectedGoodId = selectedGoods.getGoodsId();
            }
        } else if (vid == R.id.item_filter_child) {
            int pos = (int) extra;
            // The position indexes the current brandList, so it must be the list last given to
            // brandAdapter.
            selectedBrand = brandList.get(pos);
            for (Brand brand : brandList) {
                brand.setSel(false);
            }
            selectedBrand.setSel(true);
            brandId = selectedBrand.getId();
            brandAdapter.notifyDataSetChanged();
            // Tapping a brand also fixes the published goods to the goods currently shown.
            selectedGoodId = selectedGoods.getGoodsId();
        } else if (vid == R.id.reset) {
            for (Brand brand : brandList) {
                brand.setSel(false);
            }
            for (Goods goods : goodsList) {
                goods.setSel(false);
            }
            selectedBrand = null;
            brandId = "0";
            selectedGoodId = "0";
            // Reset marks the first goods as selected without loading its brands, and writes "0"
            // to both preference keys at once, before any confirm.
            goodsList.get(0).setSel(true);
            parentAdapter.notifyDataSetChanged();
            brandAdapter.notifyDataSetChanged();
            SpUtils.put("KEY_FILTER_BRAND_ID", "0");
            SpUtils.put("KEY_FILTER_GOOD_ID", "0");
        } else if (vid == R.id.comfirm) {
            // With no brand tapped in this session, the current brandId is published: the intent's
            // value, or "0" after reset.
            if (selectedBrand == null || selectedGoods == null) {
                if (!TextUtils.equals(brandId, "0")) {
                    SpUtils.put("KEY_FILTER_BRAND_ID", brandId);
                    SpUtils.put("KEY_FILTER_GOOD_ID", selectedGoodId);
                    RxBus.getDefault().post(rxCode, selectedGoodId + "|" + brandId);
                    finish();
                } else {
                    // In this branch the payload looks like "5|0".
                    SpUtils.put("KEY_FILTER_BRAND_ID", "0");
                    SpUtils.put("KEY_FILTER_GOOD_ID", selectedGoodId);
                    RxBus.getDefault().post(rxCode, selectedGoodId + "|" + 0);
                    finish();
                }
            } else {
                brandId = selectedBrand.getId();
                // A brand named "全部" is published as id "0", the same value reset uses.
                if (TextUtils.equals(selectedBrand.getName(), "全部")) {
                    brandId = "0";
                }
                SpUtils.put("KEY_FILTER_BRAND_ID", brandId);
                SpUtils.put("KEY_FILTER_GOOD_ID", selectedGoodId);
                RxBus.getDefault().post(rxCode, selectedGoodId + "|" + brandId);
                finish();
            }
        }
    }

    @Override
    public void showLoading(String requestTag) {

    }

    @Override
    public void hideLoading(String requestTag) {

    }

    @Override
    public void onSuccess(String requestTag, Object response) {
        // Replaces brandList with the fetched brands; unlike initData and the goods tap, the
        // intent's brand is not marked here.
        brandList = (List<Brand>) response;
        parentAdapter.notifyDataSetChanged();
        brandAdapter.setBrands(brandList);
    }

    @Override
    public void onFailure(String requestTag, String err_code, String errorDes) {
        // Errors from the brand request only show a toast.
        ToastUtils.show(errorDes);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_filter;
    }

    @Override
    protected int provideStyle() {
        return 0;
    }
}
