/*
 * Shows one home tab: a shuffled carousel banner, a two-column grid of zones and a three-tab pager
 * of TrendListFragment lists, all under a collapsing app bar. initView only looks up views and
 * reads goodId and curP from the arguments. The pager, adapters and banner request are built in
 * tryLazyLoad, which runs from onLazyLoad, so they exist only after the first lazy load. Banner
 * and zone requests report back through showLoading, hideLoading, onSuccess and onFailure, which
 * tell the two results apart by their tag strings. Pull-to-refresh reloads the banner and posts an
 * RxBus event, and the spinner is also stopped by an RxBus event with code 54.
 */
package com.gallebex.xmamt.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.flyco.tablayout.SlidingTabLayout;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api.GoodsCarouselRequest;
import com.gallebex.xmamt.api.ZoneListRequest;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.BannerBean;
import com.gallebex.xmamt.bean.Zone;
import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.ui.adapter.ZoneTabAdapter;
import com.gallebex.xmamt.ui.activity.BuyTrendActivity;
import com.gallebex.xmamt.ui.activity.UserDetailActivity;
import com.gallebex.xmamt.ui.activity.ZoneActivity;
import com.gallebex.xmamt.ui.base.LazyFragment;
import com.gallebex.xmamt.ui.pager.FragmentTabAdapter;
import com.gallebex.xmamt.ui.widget.Banner;
import com.gallebex.xmamt.ui.widget.BannerClickListener;
import com.gallebex.xmamt.ui.widget.MySwipeRefresh;
import com.gallebex.xmamt.ui.widget.ViewPagerLoad;
import com.gallebex.xmamt.util.ImageLoader;
import com.gallebex.xmamt.util.SpUtils;
import com.gallebex.xmamt.util.ViewClickUtils;
import com.gallebex.xmamt.rxbus.EventThread;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.rxbus.RxSubscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeItemFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener {

    ViewPager viewPager;
    SlidingTabLayout tabLayout;
    /**
     * Holds one title per pager tab, so its length of 3 also sets the offscreen page limit.
     */
    String[] tabTitles = new String[3];
    FragmentTabAdapter pagerAdapter;
    /**
     * Never changes in the shown code, so the pager always opens on the first tab, whatever
     * initialPage holds.
     */
    int currentPage = 0;
    /**
     * Read from the "curP" argument and passed on unchanged to each tab's bundle.
     */
    int initialPage = 0;
    RecyclerView zoneRecycler;
    ZoneTabAdapter zoneAdapter;
    String goodId;
    GoodsCarouselRequest bannerRequest;
    String bannerTag = "GetBanner";
    String zoneTag = "ClassZone";
    ZoneListRequest zoneRequest;
    NestedScrollView scrollView;
    ImageView trendIcon;
    private Banner banner;
    private List<Zone> zones;
    private MySwipeRefresh refreshLayout;
    private AppBarLayout appBarLayout;
    private CoordinatorLayout  coordinatorLayout;

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        // Registration has to happen before any event can arrive; onDestroy unregisters, so the
        // pair spans the fragment's whole life.
        RxBus.getDefault().register(this);
        Bundle bundle = getArguments();
        goodId = bundle.getString("goodId");
        initialPage = bundle.getInt("curP");
        tabLayout = root.findViewById(R.id.activity_tab_layout);
        viewPager = root.findViewById(R.id.view_pager);
        banner = root.findViewById(R.id.vp_shop_banner);
        zoneRecycler = root.findViewById(R.id.zone_rv);
        scrollView = root.findViewById(R.id.nestedscrollview);
        refreshLayout = root.findViewById(R.id.swipeRefreshLayout);
        appBarLayout = root.findViewById(R.id.app_bar_layout);
        coordinatorLayout = root.findViewById(R.id.coordinatorLayout);
        trendIcon = root.findViewById(R.id.trend_iv);
    }

    @Override
    protected void onLazyLoad() {
        // Set before the setup runs, so the inherited visibility state is current while the first
        // zone load starts.
        isVisibleToUser = true;
        tryLazyLoad();
        onFirstHidden();
        Log.e("zhangsan", "onFirstUserVisible" + goodId);
    }

    @Override
    protected void onVisible() {
        isVisibleToUser = true;
        // Zones reload on a later show only while needsRefresh is set, and the flag is cleared
        // first so one request is made per flag.
        if (needsRefresh) {
            needsRefresh = false;
            onFirstHidden();
        }
        Log.e("zhangsan", "onUserVisible" + goodId);
    }

    @Override
    protected void onInvisible() {
        isVisibleToUser = false;
        Log.e("zhangsan", "onUserInvisible" + goodId);
    }

    private void tryLazyLoad() {
        // The listener is attached here and not in initListener, because refreshLayout is only
        // configured after the first lazy load.
        refreshLayout.setColorSchemeResources(android.R.color.holo_purple,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(this);
        tabTitles[0] = getString(R.string.all_tab);
        tabTitles[1] = getString(R.string.crown);
        tabTitles[2] = getString(R.string.attention);
        zoneRecycler.setNestedScrollingEnabled(false);
        pagerAdapter = new FragmentTabAdapter(this, viewPager);

        // The three tab bundles differ only in catename, curItem (0, 1, 2) and view_type ("", "1",
        // "2"); a new Bundle is made for each tab so the pages do not share one argument object.
        Bundle bundle = new Bundle();
        bundle.putString("catename", tabTitles[0]);
        bundle.putString("goodId", goodId);
        bundle.putString("type", "2");
        bundle.putInt("curItem", 0);
        bundle.putInt("curP", initialPage);
        bundle.putString("adPosition", "1");
        bundle.putBoolean("isZone", false);
        bundle.putString("view_type", "");
        pagerAdapter.addTab(TrendListFragment.class, bundle);
        bundle = new Bundle();
        bundle.putString("catename", tabTitles[1]);
        bundle.putString("goodId", goodId);
        bundle.putString("type", "2");
        bundle.putInt("curItem", 1);
        bundle.putInt("curP", initialPage);
        bundle.putString("adPosition", "1");
        bundle.putBoolean("isZone", false);
        bundle.putString("view_type", "1");
        pagerAdapter.addTab(TrendListFragment.class, bundle);
        bundle = new Bundle();
        bundle.putString("catename", tabTitles[2]);
        bundle.putString("goodId", goodId);
        bundle.putString("type", "2");
        bundle.putInt("curItem", 2);
        bundle.putInt("curP", initialPage);
        bundle.putString("adPosition", "1");
        bundle.putBoolean("isZone", false);
        bundle.putString("view_type", "2");
        pagerAdapter.addTab(TrendListFragment.class, bundle);

        // The tab strip is bound only after all three tabs are added, so it sees the full page
        // set.
        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(currentPage);
        // Stores the open page under KEY_HOME_PAGER_NUM; the page listener below keeps this value
        // up to date.
        SpUtils.put("KEY_HOME_PAGER_NUM", currentPage);
        // A limit of 3 is more than the two other pages, so every tab fragment stays alive while
        // switching.
        viewPager.setOffscreenPageLimit(tabTitles.length);
        bannerRequest = new GoodsCarouselRequest(bannerTag, this);
        // The first banner load happens here; onRefresh repeats the same query.
        bannerRequest.queryCarousel(true, goodId, "", "1");

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                SpUtils.put("KEY_HOME_PAGER_NUM", position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }


            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // Tapping a zone opens ZoneActivity for that zone's id, together with this page's goodId.
        zoneAdapter = new ZoneTabAdapter(getActivity(), new OnItemClickListener() {
            @Override
            public void onClick(View v, Object position) {
                Zone zone = (Zone) position;
                Intent intent = new Intent(getActivity(), ZoneActivity.class);
                intent.putExtra("zoneId", zone.getId());
                intent.putExtra("goodId", goodId);
                startActivity(intent);
            }
        });

        // Two spans per row, so the lookup below gives a full-width row a span of 2.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        zoneRecycler.setHasFixedSize(true);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // view type 2 takes half a row, everything else a full row
                int viewType = zoneRecycler.getAdapter().getItemViewType(position);
                if (viewType == 2) {
                    return 1;
                }

                return 2;
            }
        });
        zoneRecycler.setLayoutManager(layoutManager);
        zoneRecycler.setAdapter(zoneAdapter);
    }

    private void onFirstHidden() {
        // The request object is created once and reused on every zone reload.
        if (zoneRequest == null) {
            zoneRequest = new ZoneListRequest(zoneTag, this);
        }
        zoneRequest.loadZones(goodId);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The offset is 0 when the app bar is fully expanded and negative once it
                // collapses, so pull-to-refresh works only at the top and stays off while the
                // header is scrolled away.
                if(verticalOffset>=0){
                    refreshLayout.setEnabled(true);
                }else{
                    refreshLayout.setEnabled(false);
                }
            }
        });
        ViewClickUtils.bindClick(trendIcon, this);
    }

    @Override
    public void onClick(View v, Object data) {
        switch (v.getId()) {
            // The trend icon is the only view bound to this handler; it opens BuyTrendActivity on
            // its third item (curItem 2).
            case R.id.trend_iv:
                Intent intent = new Intent(getActivity(), BuyTrendActivity.class);
                intent.putExtra("goodId", goodId);
                intent.putExtra("type", "1");
                intent.putExtra("adPosition", "1");
                intent.putExtra("isZone", false);
                intent.putExtra("curItem", 2);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_home_item;
    }


    @Override
    public void showLoading(String tag) {
        // Both request types share this one spinner, so the tag is ignored.
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading(String tag) {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onFailure(String tag, String code, String msg) {
        // Results can arrive after the fragment is detached, when getActivity and the views are no
        // longer usable, so they are dropped.
        if (!isAdded()) {
            return;
        }
        // A failed banner load hides the banner; a failed zone load leaves the grid as it was.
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
            List<BannerBean> banners = (List<BannerBean>) data;
            // Shuffling the returned list changes the banner order on every load or refresh.
            Collections.shuffle(banners);
            if (banners.size() > 0) {
                banner.setVisibility(View.VISIBLE);
                List<String> bannerIamges = new ArrayList<>();
                // Clearing the listener first stops a listener from an earlier load, which
                // captured the old list, from staying active.
                banner.setOnBannerClickListener(null);
                for (int i = 0; i < banners.size(); i++) {
                    bannerIamges.add(banners.get(i).getUrl());
                    // A listener that opens a user is installed only if at least one banner has a
                    // business id; otherwise taps do nothing.
                    // Every installed listener has the same body.
                    if (!TextUtils.isEmpty(banners.get(i).getBusiness_id())) {
                        banner.setOnBannerClickListener(new BannerClickListener() {
                            @Override
                            public void onBannerClick(View view, int position) {
                                // Taps on a banner whose business id is the current user's own id
                                // are ignored.
                                if (TextUtils.equals(banners.get(position).getBusiness_id(),
                                        AMTApplication.getCurrentUser().getUserId())) {
                                    return;
                                }
                                Intent intent = new Intent(getActivity(),
                                        UserDetailActivity.class);
                                intent.putExtra("user_id", banners.get(position).getBusiness_id());
                                intent.putExtra("type", "2");
                                startActivity(intent);
                            }
                        });
                    }
                }
                banner.setBannerStyle(Banner.CIRCLE_INDICATOR);
                banner.setImageLoader(new ViewPagerLoad());
                banner.setImages(bannerIamges);
                banner.setAutoPlay(true);
                // Each slide stays 3000 ms, that is 3 seconds, before auto-play moves on.
                banner.setDelayTime(3000);
                banner.setIndicatorGravity(Banner.CENTER);
                banner.start();
            } else {
                banner.setVisibility(View.GONE);
            }
        } else if (TextUtils.equals(zoneTag, tag)) {
            // The trend icon is reloaded from the stored KEY_ICON_URL on each zone load, with
            // trend_error as the placeholder.
            ImageLoader.getInstance().loadWithPlaceholder(trendIcon,SpUtils.get("KEY_ICON_URL",""),
                    R.mipmap.trend_error);
            zones = (List<Zone>) data;
            // A fresh copy is built each time, so the reordering never touches the list that came
            // from the request.
            sortedZones = new ArrayList<>(zones);
            // zones flagged with 1 are moved to the end of the list
            for (int i = 0; i < zones.size(); i++) {
                if (zones.get(i).getFlag()==1) {
                    Zone zone = zones.get(i);
                    sortedZones.remove(zone);
                    // After the remove, sortedZones has zones.size() - 1 items, so this index
                    // appends at the end. Example: [A, B*, C, D*] becomes [A, C, D, B] and then
                    // [A, C, B, D], so flagged zones keep their relative order after all unflagged
                    // ones.
                    sortedZones.add(zones.size() - 1, zone);
                }
            }

            zoneAdapter.setZones(sortedZones);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void onRefresh() {
        bannerRequest = new GoodsCarouselRequest(bannerTag, this);
        bannerRequest.queryCarousel(true, goodId, "", "1");
        // goodId must parse as an integer, or Integer.valueOf throws NumberFormatException; code
        // 55 carries it to whichever subscribers listen for that code.
        RxBus.getDefault().post(55, Integer.valueOf(goodId));
    }

    /**
     * Stops the pull-to-refresh spinner when an event with code 54 arrives, on the main thread.
     */
    @RxSubscribe(code = 54, observeOnThread = EventThread.MAIN)
    public void refreshEnd(String msg) {
        refreshLayout.setRefreshing(false);
    }

    /**
     * An event with code 64 fully expands the app bar, which also turns pull-to-refresh back on
     * through the offset listener.
     */
    @RxSubscribe(code = 64, observeOnThread = EventThread.MAIN)
    public void top(String msg) {
        appBarLayout.setExpanded(true);
    }

    /**
     * The adapter is handed this list, and every zone load replaces it with a new one.
     */
    private List<Zone> sortedZones = new ArrayList<>();
}
