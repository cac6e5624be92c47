/*
 * Builds the home screen's tab strip from the goods rows stored in GoodsDao, one HomeItemFragment
 * page per good, and keeps the id of the good on the visible page in preferences under
 * KEY_CURRENT_GOOD_ID. initView fills the pager and adds a page listener. The listener updates
 * that id, stores the page index and posts it on RxBus code 55. The publish button reads the
 * stored id when it opens the release screen. A code 1 RxBus event asks the server for goods when
 * no earlier fetch was flagged successful, and onSuccess adds tabs from the refreshed DAO rows.
 */
package com.gallebex.xmamt.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api.GoodsPresenter;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.Goods;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.data.dao.GoodsDao;
import com.gallebex.xmamt.rxbus.EventThread;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.rxbus.RxSubscribe;
import com.gallebex.xmamt.ui.activity.EntryActivity;
import com.gallebex.xmamt.ui.activity.ReleaseTrendActivity;
import com.gallebex.xmamt.ui.activity.SearchActivity;
import com.gallebex.xmamt.ui.base.BaseFragment;
import com.gallebex.xmamt.ui.dialog.HintDialog2;
import com.gallebex.xmamt.ui.pager.FragmentTabAdapter;
import com.gallebex.xmamt.util.ResourceUtils;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.SpUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {

    XTabLayout tabLayout;
    ViewPager viewPager;
    TextView searchView;
    LinearLayout searchLayout;
    ImageView publishView;

    FragmentTabAdapter pagerAdapter;

    /**
     * Rows in the order their tabs were added; onPageSelected indexes this list by pager position,
     * so its order must match the tab order.
     */
    private List<Goods> goodsList = new ArrayList<>();

    int selectedIndex = 0;
    int goodPosition;

    GoodsPresenter goodsLoader;
    String goodClassKey = "goodClass";

    public HomeFragment() {
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Needed for getGood (code 1) to be delivered; onDestroy undoes it.
        RxBus.getDefault().register(this);
        tabLayout = view.findViewById(R.id.activity_type_layout);
        viewPager = view.findViewById(R.id.vp);
        searchView = view.findViewById(R.id.search_tv);
        searchLayout = view.findViewById(R.id.search_ll);
        publishView = view.findViewById(R.id.publish_trend_iv);
        ShapeDrawableUtils.setStrokedRoundBackground(searchView, 0.0F, 0, 4, R.color.color_f4f4f8);

        goodsList = GoodsDao.getInstance().findAll();
        pagerAdapter = new FragmentTabAdapter(this, viewPager);
        // Seeds the current good with the first tab. The page listener is added after
        // setCurrentItem, so nothing else records page 0 until the user changes page.
        if (goodsList != null && goodsList.size() > 0) {
            SpUtils.put("KEY_CURRENT_GOOD_ID", goodsList.get(0).getGoodsId());
        }
        for (int i = 0; i < goodsList.size(); i++) {
            Bundle bu = new Bundle();
            bu.putString("catename", goodsList.get(i).getGoodsName());
            bu.putString("goodId", goodsList.get(i).getGoodsId());
            // curP gives each page its own index; the bundles built in onSuccess do not set it.
            bu.putInt("curP", i);
            pagerAdapter.addTab(HomeItemFragment.class, bu);
        }
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(selectedIndex);
        // Setting the limit to the number of goods keeps every tab's fragment alive. With 5 goods
        // the limit is 5, more than the 4 pages that can lie on either side of any page.
        viewPager.setOffscreenPageLimit(goodsList.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(final int position) {
                // Both the page index and the good id are written on every page change, so readers
                // of these keys always see the last selected tab.
                SpUtils.put("KEY_ZONE_PAGER_NUM", position);

                RxBus.getDefault().post(55, viewPager.getCurrentItem());

                SpUtils.put("KEY_CURRENT_GOOD_ID", goodsList.get(position).getGoodsId());
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    protected void initListener() {
        ViewClickUtils.bindClick(searchLayout, this);
        ViewClickUtils.bindClick(publishView, this);
    }

    @Override
    public void showLoading(String msg) {
    }

    @Override
    public void hideLoading(String msg) {
    }

    @Override
    public void onClick(View v, Object o) {
        int i = v.getId();
        if (i == R.id.search_ll) {
            ResourceUtils.startActivity(getActivity(), SearchActivity.class, false);

        } else if (i == R.id.publish_trend_iv) {
            UserInfo userInfo = AMTApplication.getCurrentUser();
            // Goes to the entry screen unless there is a current user with a non-empty id and
            // mobile number and KEY_IS_LOGIN is true; if any one of these fails, the check fails.
            if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId()) || TextUtils.isEmpty(userInfo.getMobile()) || !(boolean) SpUtils.get("KEY_IS_LOGIN", false)) {
                Intent intent = new Intent(getActivity(), EntryActivity.class);
                intent.putExtra("isLogin", true);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.pickerview_slide_in_bottom,
                        R.anim.pickerview_slide_out_bottom);
                // Leaves the flag false, so later taps take this branch again until the flag is
                // set true.
                SpUtils.put("KEY_IS_LOGIN", false);
            } else {
                Intent intent1 = new Intent(getActivity(), ReleaseTrendActivity.class);
                // Passes the good of the last selected tab, or an empty string if no id was ever
                // stored.
                intent1.putExtra("goodId", (String) SpUtils.get("KEY_CURRENT_GOOD_ID", ""));
                startActivity(intent1);
            }
        }
    }

    /**
     * Creates a HintDialog2 tagged with requestCode and gives it passObject as its result, also on
     * cancel. Unlike the VideoGroundFragment version, it opens a new dialog even if one is already
     * showing.
     */
    public void showDialog(int requestCode, String title, String msg1, String msg2, Object passObject) {

        HintDialog2 dialog = new HintDialog2(getActivity(), requestCode, 0, title, msg1, msg2, false);
        dialog.setResultOnCancel(true);
        dialog.setResult(passObject);
        dialog.show();
    }


    @Override
    public void onFailure(String tag, String msg, String error) {

    }

    @Override
    public void onSuccess(String tag, Object response) {
        // Re-reads the goods after a goods request succeeds, appends a tab for each to the adapter
        // created in initView and rebinds the tab strip. It resets the current good to the first
        // row.
        goodsList = GoodsDao.getInstance().findAll();
        if (goodsList != null && goodsList.size() > 0) {
            SpUtils.put("KEY_CURRENT_GOOD_ID", goodsList.get(0).getGoodsId());
        }
        for (int i = 0; i < goodsList.size(); i++) {
            Bundle bu = new Bundle();
            bu.putString("catename", goodsList.get(i).getGoodsName());
            bu.putString("goodId", goodsList.get(i).getGoodsId());
            pagerAdapter.addTab(HomeItemFragment.class, bu);
        }
        tabLayout.setupWithViewPager(viewPager);
    }

    @RxSubscribe(code = 1, observeOnThread = EventThread.MAIN)
    public void getGood(String mes) {
        // Asks the server only while KEY_GET_GOOD_SUCCESS is false, so a code 1 event after a
        // successful fetch does nothing. Replies arrive in onSuccess or onFailure, because this
        // fragment is the presenter's callback.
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
