/*
 * Works like the attention screen but for a user's fans. initData reads "userId", "type" and
 * "isMyFan" and chooses the title by comparing userId with the current user. It then adds
 * fragments to an ActivityTabAdapter, each with a Bundle carrying catename, isFans set to true,
 * isMyFan, userId and type. When type equals "2", a user tab and a shop tab appear in the strip;
 * otherwise only the shop-list fragment is added and the strip is hidden. Tapping the title's left
 * icon finishes the activity.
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

public class MyFansActivity extends BaseActivity implements OnTabSelectListener {
    SlidingTabLayout         tabLayout;
    ViewPager                viewPager;
    String[]                 titles       = new String[2];
    ActivityTabAdapter pagerAdapter;
    PublicTitle          titleBar;
    String               userId, type;
    int                  currentIndex = 0;
    /**
     * Defaults to false when the extra is missing, and is copied unchanged into every tab Bundle.
     */
    boolean              isMyFan      = false;

    @Override
    public void initData() {
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        type = intent.getStringExtra("type");
        isMyFan = intent.getBooleanExtra("isMyFan", false);
        // A missing "userId" only matches when the current user's id is also null, because
        // TextUtils.equals treats two nulls as equal.
        if (TextUtils.equals(AMTApplication.getCurrentUser().getUserId(), userId)) {
            titleBar.setTitleTv(getResources().getString(R.string.my_fans));
        } else {
            titleBar.setTitleTv(getResources().getString(R.string.ta_fans));
        }
        titles[1] = getString(R.string.shop_title);
        titles[0] = getString(R.string.user_title);
        pagerAdapter = new ActivityTabAdapter(this, viewPager);
        // TextUtils.equals is null-safe, so a missing "type" extra takes the single-tab branch.
        if (TextUtils.equals(type, "2")) {
            Bundle bundle = new Bundle();
            bundle.putString("catename", titles[0]);
            // These fragment classes are the same ones the attention screen uses; the isFans flag
            // set here is absent from that screen's bundles.
            bundle.putBoolean("isFans", true);
            bundle.putBoolean("isMyFan", isMyFan);
            bundle.putString("userId", userId);
            bundle.putString("type", type);
            pagerAdapter.addTab(UserAttentionListFragment.class, bundle);
            Bundle bundle1 = new Bundle();
            bundle1.putString("catename", titles[1]);
            bundle1.putBoolean("isFans", true);
            bundle1.putBoolean("isMyFan", isMyFan);
            bundle1.putString("userId", userId);
            bundle1.putString("type", type);
            pagerAdapter.addTab(UserBusinessListFragment.class, bundle1);
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.setViewPager(viewPager);
            viewPager.setCurrentItem(currentIndex);
            // With two pages, a limit of 2 keeps both fragments alive.
            viewPager.setOffscreenPageLimit(2);
        } else {
            Bundle bundle1 = new Bundle();
            bundle1.putString("catename", titles[1]);
            bundle1.putBoolean("isFans", true);
            bundle1.putBoolean("isMyFan", isMyFan);
            bundle1.putString("userId", userId);
            bundle1.putString("type", type);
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
        // Only public_title_left is handled; other ids are ignored.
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
        // Uses the same layout as MyAttentionActivity, so the view ids looked up in initView must
        // exist in activity_my_attention.
        return R.layout.activity_my_attention;
    }

    @Override
    protected int provideStyle() {
        return 0;
    }

}
