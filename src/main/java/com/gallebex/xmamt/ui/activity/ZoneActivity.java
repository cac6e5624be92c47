/*
 * Shows one tab per goods entry in a zone, each tab a ZoneFragment, and tracks the current goods
 * id. initView registers with RxBus, loads the zone name and its goods from their DAOs, builds
 * tabs carrying goodId, zoneId and position, and opens the tab that matches the goodId extra.
 * goodId follows paging and is passed on to the publish and filter screens. Filter results come
 * back on RxBus code 51 and select the matching tab. onDestroy unregisters from RxBus.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.Goods;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.bean.Zone;
import com.gallebex.xmamt.data.dao.GoodsDao;
import com.gallebex.xmamt.data.dao.ZoneDao;
import com.gallebex.xmamt.util.SpUtils;
import com.gallebex.xmamt.util.ViewClickUtils;
import com.gallebex.xmamt.rxbus.EventThread;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.rxbus.RxSubscribe;
import com.gallebex.xmamt.ui.base.BaseLoadingActivity;
import com.gallebex.xmamt.ui.fragment.ZoneFragment;
import com.gallebex.xmamt.ui.pager.ActivityTabAdapter;
import com.gallebex.xmamt.ui.widget.PublicTitle;
import com.gallebex.xmamt.ui.widget.xtablayout.XTabLayout;

import java.util.ArrayList;
import java.util.List;

public class ZoneActivity extends BaseLoadingActivity {
    PublicTitle titleBar;
    XTabLayout tabLayout;
    ViewPager viewPager;
    ActivityTabAdapter pagerAdapter;
    String zoneId;
    String goodId;
    ImageView filterView;
    private List<Goods> goods = new ArrayList<>();
    int currentPosition = 0;


    @Override
    public void initView(Bundle savedInstanceState) {
        // Registration lets filterTrend receive code 51 events; onDestroy undoes it.
        RxBus.getDefault().register(this);
        Intent intent = getIntent();
        zoneId = intent.getStringExtra("zoneId");
        goodId = intent.getStringExtra("goodId");
        titleBar = findViewById(R.id.public_title_fl);
        titleBar.setRightView(R.mipmap.publish_buy_trend, "");
        // The title is set only when the zone lookup returns at least one entry.
        if(ZoneDao.getInstance().findById(zoneId).size()>0) {
            titleBar.setTitleTv(((Zone) ZoneDao.getInstance().findById(zoneId).get(0)).getName());
        }
        tabLayout = findViewById(R.id.activity_type_layout);
        viewPager = findViewById(R.id.vp);
        filterView = findViewById(R.id.filter_iv);

        goods = GoodsDao.getInstance().findByZone(zoneId);
        pagerAdapter = new ActivityTabAdapter(this, viewPager);
        for (int i = 0; i < goods.size(); i++) {
            Bundle bLeft = new Bundle();
            bLeft.putString("catename", goods.get(i).getGoodsName());
            bLeft.putString("goodId", goods.get(i).getGoodsId());
            bLeft.putString("zoneId", zoneId);
            bLeft.putInt("position", i);
            if(TextUtils.equals(goodId,goods.get(i).getGoodsId())){
                // currentPosition stays 0 when no goods id matches the goodId extra.
                currentPosition = i;
            }
            pagerAdapter.addTab(ZoneFragment.class,bLeft);
        }
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(currentPosition);
        // A limit equal to the tab count keeps every tab's fragment alive instead of recreating it
        // on swipe.
        viewPager.setOffscreenPageLimit(goods.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // During a scroll, i is the leftmost page shown, so goodId follows that page.
                goodId = goods.get(i).getGoodsId();
            }

            @Override
            public void onPageSelected(int id) {
                // Saves the selected index under KEY_ZONE_PAGER_NUM and broadcasts the current
                // item on RxBus code 53.
                SpUtils.put("KEY_ZONE_PAGER_NUM",id);
                RxBus.getDefault().post(53, viewPager.getCurrentItem());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        ViewClickUtils.bindClick(titleBar.getRightTv(), this);
        ViewClickUtils.bindClick(titleBar.getLeftIv(), this);
        ViewClickUtils.bindClick(filterView, this);
    }

    @Override
    public void onClick(View v, Object event) {
        int viewId = v.getId();
        if(viewId == R.id.public_title_right){
            UserInfo currentUser = AMTApplication.getCurrentUser();
            // Publishing needs a user id, a mobile number and the KEY_IS_LOGIN flag. Otherwise the
            // login entry screen opens and the flag is reset to false.
            if (currentUser != null && !TextUtils.isEmpty(currentUser.getUserId())
                    && !TextUtils.isEmpty(currentUser.getMobile()) && (boolean) SpUtils.get("KEY_IS_LOGIN",false)) {
                Intent intent = new Intent(this, ReleaseTrendActivity.class);
                intent.putExtra("goodId",goodId);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, EntryActivity.class);
                intent.putExtra("isLogin", true);
                startActivity(intent);
                overridePendingTransition(R.anim.pickerview_slide_in_bottom, R.anim.pickerview_slide_out_bottom);
                SpUtils.put("KEY_IS_LOGIN",false);
            }
        }else if(viewId == R.id.public_title_left){
            finish();
        }else if(viewId == R.id.filter_iv){
            Intent intent = new Intent(this, FilterActivity.class);
            intent.putExtra("zoneId",zoneId);
            intent.putExtra("goodId",goodId);
            // brandId falls back to "0" when none is stored. rxcode 51 matches the code that
            // filterTrend subscribes to.
            intent.putExtra("brandId",(String) SpUtils.get("KEY_FILTER_BRAND_ID", "0"));
            intent.putExtra("rxcode",51);
            startActivity(intent);
        }
    }

    @Override
    public void showLoading(String tag) {

    }

    @Override
    public void hideLoading(String tag) {

    }

    @Override
    public void onFailure(String tag, String method, String message) {

    }

    @Override
    public void onSuccess(String tag, Object data) {

    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_zone;
    }

    @Override
    protected int provideStyle() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @RxSubscribe(code = 51, observeOnThread = EventThread.MAIN)
    public void filterTrend(String type) {
        // Only the part before the first '|' is used as the goods id; for example, "12|x" gives
        // "12".
        Log.e("czb",type.split("\\|")[0]);
        for(int i=0;i< pagerAdapter.getCount();i++){
            if(TextUtils.equals(type.split("\\|")[0],pagerAdapter.getItem(i).getArguments().getString("goodId"))){
                Log.e("czb2",pagerAdapter.getItem(i).getArguments().getInt("position")+"");
                // The stored position equals the tab's index, because the tabs were added in goods
                // order with position i.
                viewPager.setCurrentItem(pagerAdapter.getItem(i).getArguments().getInt("position"));
                break;
            }
        }
    }
}
