/*
 * Shows a user's attention list as one or two tabs. initView finds the views and registers with
 * RxBus. initData then reads the "userId" and "type" extras and picks the title by comparing
 * userId with the current user. It fills an ActivityTabAdapter with fragments, and each one gets
 * its own Bundle of catename, userId and type. When type equals "2", a user tab and a shop tab are
 * added and the tab strip is shown; otherwise only the shop-list fragment is added and the strip
 * is hidden. Tapping the title's left icon finishes the activity.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.ui.base.BaseActivity;
import com.gallebex.xmamt.ui.fragment.UserAttentionListFragment;
import com.gallebex.xmamt.ui.fragment.UserBusinessListFragment;
import com.gallebex.xmamt.ui.pager.ActivityTabAdapter;
import com.gallebex.xmamt.ui.widget.PublicTitle;
import com.gallebex.xmamt.util.ViewClickUtils;

public class MyAttentionActivity extends BaseActivity implements OnTabSelectListener {
    SlidingTabLayout         tabLayout;
    ViewPager                viewPager;
    /**
     * Index 0 holds the user tab's title and index 1 the shop tab's title; each tab Bundle reads
     * its "catename" from here.
     */
    String[]                 titles       = new String[2];
    ActivityTabAdapter       pagerAdapter ;
    PublicTitle              titleBar;
    String                   userId,type;
    int                      currentIndex = 0;

    @Override
    public void initData() {
        Intent intent = getIntent();
        userId=intent.getStringExtra("userId");
        type=intent.getStringExtra("type");
        // TextUtils.equals treats two nulls as equal, so a missing "userId" only matches when the
        // current user's id is also null. Any other mismatch gets the other-user title.
        if (TextUtils.equals(AMTApplication.getCurrentUser().getUserId(),userId)){
            titleBar.setTitleTv(getResources().getString(R.string.my_attention));
        }else {
            titleBar.setTitleTv(getResources().getString(R.string.ta_attention));
        }
        titles[1] = getString(R.string.shop_title);
        titles[0] = getString(R.string.user_title);
        pagerAdapter = new ActivityTabAdapter(this, viewPager);
        // TextUtils.equals is null-safe, so a missing "type" extra takes the single-tab branch.
        if (TextUtils.equals(type,"2")){
            Bundle bundle = new Bundle();
            bundle.putString("catename", titles[0]);
            bundle.putString("userId",userId);
            bundle.putString("type",type);
            pagerAdapter.addTab(UserAttentionListFragment.class, bundle);
            Bundle bundle1 = new Bundle();
            bundle1.putString("catename", titles[1]);
            bundle1.putString("userId",userId);
            bundle1.putString("type",type);
            pagerAdapter.addTab(UserBusinessListFragment.class, bundle1);
            tabLayout.setViewPager(viewPager);
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setCurrentItem(currentIndex);
            // With only two pages, a limit of 2 keeps both fragments alive while swiping between
            // them.
            viewPager.setOffscreenPageLimit(2);
        }else {
            Bundle bundle1 = new Bundle();
            bundle1.putString("catename", titles[1]);
            bundle1.putString("userId",userId);
            bundle1.putString("type",type);
            pagerAdapter.addTab(UserBusinessListFragment.class, bundle1);
            tabLayout.setVisibility(View.GONE);
            tabLayout.setViewPager(viewPager);
            viewPager.setCurrentItem(currentIndex);
        }
    }

    @Override
    public void initListener() {
        // A click on the title's left icon is routed to onClick below.
        ViewClickUtils.bindClick(titleBar.getLeftIv(), this);
        tabLayout.setOnTabSelectListener(this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        RxBus.getDefault().register(this);
        titleBar = (PublicTitle) findViewById(R.id.public_title_fl);
        tabLayout = (SlidingTabLayout) findViewById(R.id.activity_tab_layout);
        viewPager = (ViewPager) findViewById(R.id.activity_view_pager);

    }


    @Override
    public void onTabSelect(int position) {

    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void onClick(View v, Object data) {
        // Only public_title_left is handled; any other id falls to default and is ignored.
        switch (v.getId()) {
            case R.id.public_title_left:
                finish();
                break;
            default:
                break;
        }
    }
    @Override
    protected int provideContentViewId() {
        return R.layout.activity_my_attention;
    }

    @Override
    protected int provideStyle() {
        return 0;
    }

}
