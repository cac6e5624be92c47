/*
 * Shows the stored goods as a tab strip over a NoScrollViewPager, one ShopProductFragment page per
 * good. Each page gets the good's name and id and the type this fragment received in its
 * arguments. Goods come from GoodsDao when the view is built. A code 1 RxBus event requests them
 * from the server if KEY_GET_GOOD_SUCCESS is false, and onSuccess rebuilds the tabs with a new
 * adapter. RxBus registration lasts from initView to onDestroy.
 */
package com.gallebex.xmamt.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api.GoodsPresenter;
import com.gallebex.xmamt.bean.Goods;
import com.gallebex.xmamt.data.dao.GoodsDao;
import com.gallebex.xmamt.rxbus.EventThread;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.rxbus.RxSubscribe;
import com.gallebex.xmamt.ui.base.BaseFragment;
import com.gallebex.xmamt.ui.pager.FragmentTabAdapter;
import com.gallebex.xmamt.ui.widget.NoScrollViewPager;
import com.gallebex.xmamt.ui.widget.xtablayout.XTabLayout;
import com.gallebex.xmamt.util.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class ShopProductFragment2 extends BaseFragment {

    XTabLayout tabLayout;
    NoScrollViewPager viewPager;
    FragmentTabAdapter pagerAdapter;
    /**
     * Copied from the "type" argument into every page's bundle; getInt returns 0 when the key is
     * absent.
     */
    int type;

    GoodsPresenter goodsLoader;
    private List<Goods> goodsList = new ArrayList<>();
    int selectedIndex = 0;
    String goodClassKey = "goodClass";

    public ShopProductFragment2() {
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_find_shop_product;
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        RxBus.getDefault().register(this);
        // getArguments must be non-null here, so this fragment has to be created with an arguments
        // bundle.
        type = getArguments().getInt("type");
        tabLayout = view.findViewById(R.id.activity_type_layout);
        viewPager =  view.findViewById(R.id.vp);
        goodsList = GoodsDao.getInstance().findAll();
        pagerAdapter = new FragmentTabAdapter(this, viewPager);
        for (int i = 0; i < goodsList.size(); i++) {
            Bundle bu = new Bundle();
            bu.putString("catename", goodsList.get(i).getGoodsName());
            bu.putString("goodId", goodsList.get(i).getGoodsId());
            bu.putInt("type", type);
            pagerAdapter.addTab(ShopProductFragment.class, bu);
        }
        tabLayout.setupWithViewPager(viewPager);
        // selectedIndex is never changed in this class, so the first good's page is always
        // selected at start.
        viewPager.setCurrentItem(selectedIndex);
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v, Object o) {

    }

    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void hideLoading(String msg) {

    }

    @Override
    public void onFailure(String tag, String msg, String error) {

    }

    @Override
    public void onSuccess(String tag, Object response) {

        goodsList = GoodsDao.getInstance().findAll();
        // Replaces the adapter field with a new one bound to the same pager before adding the
        // tabs. HomeFragment instead appends to its existing adapter.
        pagerAdapter = new FragmentTabAdapter(this, viewPager);
        for (int i = 0; i < goodsList.size(); i++) {
            Bundle bu = new Bundle();
            bu.putString("catename", goodsList.get(i).getGoodsName());
            bu.putString("goodId", goodsList.get(i).getGoodsId());
            bu.putInt("type", type);
            pagerAdapter.addTab(ShopProductFragment.class, bu);
        }
        tabLayout.setupWithViewPager(viewPager);
    }

    @RxSubscribe(code = 1, observeOnThread = EventThread.MAIN)
    public void getGood(String mes) {
        // Same gate as in HomeFragment: a server request is made only while the success flag in
        // preferences is false.
        boolean isSuccess = (boolean) SpUtils.get("KEY_GET_GOOD_SUCCESS", false);
        if (!isSuccess) {
            goodsLoader = new GoodsPresenter(goodClassKey, this);
            goodsLoader.requestGoods();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }
}
