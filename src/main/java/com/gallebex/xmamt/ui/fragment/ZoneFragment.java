/*
 * Shows one zone's page: a shuffled banner carousel above three tabbed TrendListFragment lists,
 * all driven by the goodId, zoneId and position arguments. initView reads those arguments, starts
 * the carousel request and builds the tabs. The GoodsCarouselRequest reports back through
 * showLoading, hideLoading, onSuccess and onFailure, matched by bannerTag. A pull-to-refresh
 * reloads the banner and posts RxBus event 53 with the current tab index. It then waits for event
 * 54 to stop the spinner, so the fragment stays registered on RxBus from initView until onDestroy.
 */
package com.gallebex.xmamt.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.flyco.tablayout.SlidingTabLayout;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api.GoodsCarouselRequest;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.BannerBean;
import com.gallebex.xmamt.rxbus.EventThread;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.rxbus.RxSubscribe;
import com.gallebex.xmamt.ui.activity.UserDetailActivity;
import com.gallebex.xmamt.ui.base.BaseFragment;
import com.gallebex.xmamt.ui.pager.FragmentTabAdapter;
import com.gallebex.xmamt.ui.widget.Banner;
import com.gallebex.xmamt.ui.widget.BannerClickListener;
import com.gallebex.xmamt.ui.widget.MySwipeRefresh;
import com.gallebex.xmamt.ui.widget.ViewPagerLoad;
import com.gallebex.xmamt.util.SpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 专区fragment，带轮播图和三个分类标签页
 */

public class ZoneFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Recreated on every refresh; its callbacks come back to this fragment and are told apart by
     * bannerTag.
     */
    GoodsCarouselRequest request;
    private Banner banner;
    LinearLayout pointLayout;
    SlidingTabLayout tabLayout;
    ViewPager viewPager;
    FragmentTabAdapter tabAdapter;
    MySwipeRefresh refreshLayout;
    /**
     * Filled from string resources in initView and used as each tab's "catename" argument.
     */
    String[] tabNames = new String[3];
    /**
     * Tab shown first when the pager is set up; nothing here changes it from 0.
     */
    int currentTab = 0;
    String goodId, zoneId;
    int position;

    /**
     * Tag passed to the carousel request so the callbacks can tell its results from others.
     */
    String bannerTag = "GetBanner";
    AppBarLayout appBarLayout;

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_zone;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Registered before anything else so refreshEnd can receive event 54 while the view
        // exists; onDestroy unregisters it.
        RxBus.getDefault().register(this);
        // The fragment must be created with arguments holding "goodId", "zoneId" and "position"; a
        // missing string yields null, which is then passed on to the request and to every tab.
        Bundle bundle = getArguments();
        goodId = bundle.getString("goodId");
        zoneId = bundle.getString("zoneId");
        position = bundle.getInt("position");
        banner = view.findViewById(R.id.vp_shop_banner);
        pointLayout = view.findViewById(R.id.ll_point);
        tabLayout = view.findViewById(R.id.activity_tab_layout);
        viewPager = view.findViewById(R.id.view_pager);
        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        appBarLayout = view.findViewById(R.id.app_bar_layout);
        refreshLayout.setColorSchemeResources(android.R.color.holo_purple,
                        android.R.color.holo_blue_bright,
                        android.R.color.holo_orange_light,
                        android.R.color.holo_red_light);
        // The "4" ad position is the same value each tab receives as "adPosition", so the banner
        // and the lists query the same slot.
        request = new GoodsCarouselRequest(bannerTag, this);
        request.queryCarousel(true, goodId, zoneId, "4");
        refreshLayout.setOnRefreshListener(this);
        tabNames[0] = getString(R.string.all_tab);
        tabNames[1] = getString(R.string.support_tab);
        tabNames[2] = getString(R.string.request_tab);
        // Tabs are added in display order, so index 0 is "all" (type "0"), index 1 is "support"
        // (type "2") and index 2 is "request" (type "1"); the type codes do not follow the tab
        // order.
        tabAdapter = new FragmentTabAdapter(this, viewPager);
        Bundle bundleTab = new Bundle();
        bundleTab.putString("catename", tabNames[0]);
        bundleTab.putString("goodId", goodId);
        bundleTab.putString("type", "0");
        bundleTab.putString("zoneId", zoneId);
        bundleTab.putString("adPosition", "4");
        bundleTab.putBoolean("isZone", true);
        tabAdapter.addTab(TrendListFragment.class, bundleTab);
        Bundle bundleTab2 = new Bundle();
        bundleTab2.putString("catename", tabNames[1]);
        bundleTab2.putString("goodId", goodId);
        bundleTab2.putString("type", "2");
        bundleTab2.putString("zoneId", zoneId);
        bundleTab2.putBoolean("isZone", true);
        bundleTab2.putString("adPosition", "4");
        tabAdapter.addTab(TrendListFragment.class, bundleTab2);
        Bundle bundleTab3 = new Bundle();
        bundleTab3.putString("catename", tabNames[2]);
        bundleTab3.putString("goodId", goodId);
        bundleTab3.putString("type", "1");
        bundleTab3.putString("adPosition", "4");
        bundleTab3.putString("zoneId", zoneId);
        bundleTab3.putBoolean("isZone", true);
        tabAdapter.addTab(TrendListFragment.class, bundleTab3);
        // Must come after all three addTab calls so the tab strip picks up every page title from
        // the adapter.
        tabLayout.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Saves the fragment's own position argument, not the selected page index, each
                // time any page is selected.
                SpUtils.put("KEY_ZONE_PAGER_NUM", ZoneFragment.this.position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setCurrentItem(currentTab);
        // A limit of 3 covers all pages beside the current one, so none of the three list
        // fragments is destroyed while swiping between tabs.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    protected void initListener() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // The offset is 0 when the app bar is fully expanded and negative as it collapses.
                // Pull-to-refresh is therefore allowed only at the top, so a downward drag on
                // collapsed content scrolls instead of refreshing.
                if (i >= 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onClick(View v, Object extra) {

    }

    @Override
    public void showLoading(String tag) {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading(String tag) {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onFailure(String tag, String code, String msg) {
        // Results can arrive after the fragment is detached; touching views or resources then
        // would fail, so they are dropped.
        if (!isAdded()) {
            return;
        }
        // A failed banner load just hides the carousel; the tab lists are not affected.
        if (TextUtils.equals(bannerTag, tag)) {
            banner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(String tag, Object data) {
        if (!isAdded()) {
            return;
        }
        if (TextUtils.equals(bannerTag, tag)) {
            // Unchecked cast: the banner request is expected to deliver a List of BannerBean. The
            // list is shuffled first, so the banner order differs on every load and refresh.
            final List<BannerBean> list = (List<BannerBean>) data;
            Collections.shuffle(list);
            if (list.size() > 0) {
                banner.setVisibility(View.VISIBLE);
                List<String> imageList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    imageList.add(list.get(i).getUrl());
                    // The click listener is installed only if at least one item has a non-empty
                    // business id. Each such item replaces the previous listener, and every
                    // version looks up the clicked item by its position in the shuffled list.
                    if (!TextUtils.isEmpty(list.get(i).getBusiness_id())) {
                        banner.setOnBannerListener(new BannerClickListener() {
                            @Override
                            public void onBannerClick(View view, int position) {
                                // Clicking a banner that belongs to the logged-in user does
                                // nothing; any other business id opens its user detail page with
                                // type "2".
                                if (TextUtils.equals(list.get(position).getBusiness_id(), AMTApplication.getCurrentUser().getUserId())) {
                                    return;
                                }
                                Intent intent = new Intent(getActivity(), UserDetailActivity.class);
                                intent.putExtra("user_id", list.get(position).getBusiness_id());
                                intent.putExtra("type", "2");
                                startActivity(intent);
                            }
                        });
                    }
                }
                banner.setBannerStyle(Banner.CIRCLE_INDICATOR);
                banner.setImageLoader(new ViewPagerLoad());
                banner.setImages(imageList);
                // 设置自动轮播
                banner.setAutoPlay(true);
                // 设置轮播时间
                banner.setDelayTime(3000);
                // 设置指示器位置
                banner.setIndicatorGravity(Banner.CENTER);

                banner.start();
            } else {
                // An empty list hides the banner instead of starting an empty carousel.
                banner.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        // A fresh request object is built for each refresh, with the same arguments as the first
        // load.
        request = new GoodsCarouselRequest(bannerTag, this);
        request.queryCarousel(true, goodId, zoneId, "4");

        // Asks the list on the visible tab to reload; that list is expected to answer with event
        // 54, which stops the spinner in refreshEnd.
        RxBus.getDefault().post(53, viewPager.getCurrentItem());
    }

    /**
     * Runs on the main thread because it changes the SwipeRefreshLayout; the event string is not
     * used.
     */
    @RxSubscribe(code = 54, observeOnThread = EventThread.MAIN)
    public void refreshEnd(String event) {
        refreshLayout.setRefreshing(false);

    }
}
