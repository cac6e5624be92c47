/*
 * Shows timed trends as one tab per stored zone, each tab a TimeTrendFragment, and adds a
 * title-bar button for posting a new timed trend. initView reads the current user and all zones
 * from ZoneDao, adds the tabs to ActivityTabAdapter and links the tab bar to the ViewPager.
 * initListener then wires the title buttons, which onClick handles. The activity registers with
 * RxBus in initView and unregisters in onDestroy. The loading and network callbacks from the base
 * class are left empty.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.bean.Zone;
import com.gallebex.xmamt.data.dao.ZoneDao;
import com.gallebex.xmamt.ui.base.BaseLoadingActivity;
import com.gallebex.xmamt.ui.fragment.TimeTrendFragment;
import com.gallebex.xmamt.ui.pager.ActivityTabAdapter;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.ui.widget.PublicTitle;
import com.gallebex.xmamt.ui.widget.xtablayout.XTabLayout;
import com.gallebex.xmamt.util.SpUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

import java.util.ArrayList;
import java.util.List;

public class TimeTrendActivity extends BaseLoadingActivity {
    PublicTitle publicTitle;
    XTabLayout tabLayout;
    ViewPager viewPager;

    ActivityTabAdapter pagerHelper;
    String zoneId;
    private List<Zone> zones = new ArrayList<>();
    int currentPosition = 0;
    UserInfo userInfo;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_time_trend;
    }

    @Override
    protected int provideStyle() {
        return 0;
    }

    @Override
    public void initListener() {
        // publicTitle is assigned in initView, so this binding needs initView to have run first.
        // Both title views are handled in onClick below.
        ViewClickUtils.bindClick(publicTitle.getRightTv(),this);
        ViewClickUtils.bindClick(publicTitle.getLeftIv(),this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so the bus stops holding this activity once it
        // is destroyed.
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        userInfo = AMTApplication.getCurrentUser();
        RxBus.getDefault().register(this);
        publicTitle = (PublicTitle) findViewById(R.id.public_title_fl);
        publicTitle.setRightButton(R.mipmap.release_icon,"");
        publicTitle.setTitleTv("定时动态");
        tabLayout = (XTabLayout) findViewById(R.id.activity_type_layout);
        viewPager = (ViewPager) findViewById(R.id.vp);
        // Zones come from local storage, and their order sets the tab order.
        zones = ZoneDao.getInstance().findAll();
        // The adapter is bound to viewPager here. Each addTab call below appends one fragment page
        // built from its bundle.
        pagerHelper = new ActivityTabAdapter(this, viewPager);
        // VIP users only see zones of type 1
        for (int i = 0;i<zones.size();i++){
            // When vip equals 1, a zone whose type is not 1 gets no tab, so tab indexes can differ
            // from zone indexes. Any other vip value adds every zone.
            if (userInfo.getVip() == 1){
                if (zones.get(i).getType() == 1){
                    // Each tab's fragment receives the zone name, the current user's class id as
                    // goodId, and the zone id.
                    Bundle bundle = new Bundle();
                    bundle.putString("catename", zones.get(i).getName());
                    bundle.putString("goodId", AMTApplication.getCurrentUser().getClassId());
                    bundle.putString("zoneId", zones.get(i).getId());
                    pagerHelper.addTab(TimeTrendFragment.class, bundle);
                }
            }else {
                Bundle bundle = new Bundle();
                bundle.putString("catename", zones.get(i).getName());
                bundle.putString("goodId", AMTApplication.getCurrentUser().getClassId());
                bundle.putString("zoneId", zones.get(i).getId());
                pagerHelper.addTab(TimeTrendFragment.class, bundle);
            }

        }
        // Runs after every tab is added, so the tab bar picks up all pages.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(currentPosition);
        // A limit equal to the zone count keeps every tab's fragment alive instead of recreating
        // it while swiping.
        viewPager.setOffscreenPageLimit(zones.size());
        if (zones != null && zones.size()>0){
            zoneId = zones.get(0).getId();
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs on every scroll callback, so zoneId follows the zones entry at whatever
                // position the pager reports while moving.
                zoneId = zones.get(position).getId();
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void initData() {


    }

    @Override
    public void showLoading(String message) {

    }

    @Override
    public void hideLoading(String message) {

    }

    @Override
    public void onSuccess(String url, Object o) {

    }

    @Override
    public void onFailure(String url, String responseStr, String error) {

    }

    @Override
    public void onClick(View view, Object tag) {
        switch (view.getId()){
            case R.id.public_title_left:
                finish();
                break;
            case R.id.public_title_right:
                //动态
                UserInfo userInfo = AMTApplication.getCurrentUser();
                // The user counts as logged out when there is no current user, when its id or
                // mobile is empty, or when the stored KEY_IS_LOGIN flag is false.
                if (userInfo == null || (TextUtils.isEmpty(userInfo.getUserId()) || TextUtils.isEmpty(userInfo.getMobile()))
                        || !(boolean) SpUtils.get("KEY_IS_LOGIN",false)){
                    // Logged-out users go to the entry screen with isLogin set to true, and the
                    // screen slides in from the bottom.
                    Intent intent = new Intent(this,EntryActivity.class);
                    intent.putExtra("isLogin",true);
                    startActivity(intent);
                    overridePendingTransition(R.anim.pickerview_slide_in_bottom,R.anim.pickerview_slide_out_bottom);
                    // Writes false to the flag so the stored value agrees with the logged-out case
                    // just detected.
                    SpUtils.put("KEY_IS_LOGIN",false);
                }else {
                    // Logged-in users open the release screen with the user's class id as goodId
                    // and isTime passed as true.
                    Intent intent = new Intent(this, ReleaseTrendActivity.class);
                    intent.putExtra("goodId", AMTApplication.getCurrentUser().getClassId());
                    intent.putExtra("isTime",true);
                    startActivity(intent);
                }
                break;
        }
    }

}
