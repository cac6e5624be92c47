/*
 * Shows a user's fans, followed items, comments and collections as four swipeable tabs, with a
 * title bar that reads the selected tab's label and its count. initData reads the user id, type,
 * user object, starting tab and counts from the launching Intent and hands them to each tab
 * fragment in a Bundle. Tab taps and swipes both go through updateTitle, so the header follows the
 * page however it changes. The activity registers with RxBus in initView and unregisters in
 * onDestroy.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.bean.UserDetailsDataCount;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.ui.base.BaseActivity;
import com.gallebex.xmamt.ui.fragment.CollectionListFragment;
import com.gallebex.xmamt.ui.fragment.CommentListFragment;
import com.gallebex.xmamt.ui.fragment.FanListFragment;
import com.gallebex.xmamt.ui.fragment.UserBusinessListFragment;
import com.gallebex.xmamt.ui.pager.ActivityTabAdapter;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.ui.widget.PublicTitle;
import com.gallebex.xmamt.util.ResourceUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

public class FriendsFavsVisitorsActivity extends BaseActivity implements OnTabSelectListener {

    ViewPager viewPager;
    SlidingTabLayout tabLayout;
    ActivityTabAdapter pagerAdapter;

    /**
     * Tab labels, passed to each fragment under "catename"; index 0 to 3 must match the tab order
     * and the branches in updateTitle.
     */
    String[] titles = new String[4];
    /**
     * Header labels shown by updateTitle, indexed by the same tab position.
     */
    String[] subTitles = new String[4];
    /**
     * Tab to open first, from the "item" extra (default 0); it indexes subTitles, so it must be 0
     * to 3.
     */
    int index = 0;

    private String userId;
    private String type;
    private UserInfo user;

    PublicTitle publicTitle;
    UserDetailsDataCount counts;
    private int currentIndex;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_friends_favs_visitors;
    }

    @Override
    protected int provideStyle() {
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        RxBus.getDefault().register(this);
        publicTitle = (PublicTitle) findViewById(R.id.public_title_fl);
        tabLayout = (SlidingTabLayout) findViewById(R.id.activity_tab_layout);
        viewPager = (ViewPager) findViewById(R.id.activity_view_pager);
    }

    @Override
    public void initListener() {
        ViewClickUtils.bindClick(publicTitle.getLeftIv(), this);
        tabLayout.setOnTabSelectListener(this);

    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        index = intent.getIntExtra("item", 0);
        userId = intent.getStringExtra("userId");
        type = intent.getStringExtra("type");
        user = (UserInfo) intent.getSerializableExtra("user");
        // counts is dereferenced by updateTitle on every page change, so the "numbers" extra must
        // be present.
        counts = (UserDetailsDataCount) intent.getSerializableExtra("numbers");


        titles[0] = getString(R.string.user_fans);
        titles[1] = getString(R.string.user_attention);
        titles[2] = getString(R.string.user_comment);
        titles[3] = getString(R.string.user_collect);

        subTitles[0] = getString(R.string.user_fans2);
        subTitles[1] = getString(R.string.user_attention2);
        subTitles[2] = getString(R.string.user_comment2);
        subTitles[3] = getString(R.string.user_collect2);

        // Tabs are added in a fixed order: fans, followed, comments, collections. Positions 0 to 3
        // mean these tabs everywhere else in this class.
        pagerAdapter = new ActivityTabAdapter(this, viewPager);

        Bundle fansBundle = new Bundle();
        fansBundle.putString("catename", titles[0]);
        fansBundle.putString("userId", userId);
        fansBundle.putString("type", type);
        pagerAdapter.addTab(FanListFragment.class, fansBundle);

        Bundle businessBundle = new Bundle();
        businessBundle.putString("catename", titles[1]);
        businessBundle.putString("userId", userId);
        businessBundle.putString("type", type);
        pagerAdapter.addTab(UserBusinessListFragment.class, businessBundle);

        Bundle commentBundle = new Bundle();
        commentBundle.putString("catename", titles[2]);
        commentBundle.putString("userId", userId);
        commentBundle.putString("type", type);
        // Only the comments tab also receives the UserInfo object.
        commentBundle.putSerializable("user", user);
        pagerAdapter.addTab(CommentListFragment.class, commentBundle);

        Bundle favoriteBundle = new Bundle();
        favoriteBundle.putString("catename", titles[3]);
        favoriteBundle.putString("userId", userId);
        favoriteBundle.putString("type", type);
        pagerAdapter.addTab(CollectionListFragment.class, favoriteBundle);

        tabLayout.setViewPager(viewPager);
        // The title is set here directly because the page listener is attached only below, so
        // selecting the first item cannot reach it.
        updateTitle(index, subTitles[index]);
        viewPager.setCurrentItem(index);
        // A limit of 4 on each side covers all three other pages, so every fragment stays alive
        // instead of being rebuilt on swipe.
        viewPager.setOffscreenPageLimit(4);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes and tab taps both update currentIndex and the header, which keeps the two
                // in step.
                currentIndex = position;
                updateTitle(currentIndex, subTitles[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onClick(View v, Object tag) {
        switch (v.getId()) {
            case R.id.public_title_left:
                finish();
                break;
        }
    }

    @Override
    public void onTabSelect(int position) {
        currentIndex = position;
        updateTitle(currentIndex, subTitles[position]);
    }

    @Override
    public void onTabReselect(int position) {

    }

    /**
     * Picks the count for the tab position and formats it with the label. For example, position 2
     * with a comment count of 5 formats friends_title with subTitles[2] and 5. Any position
     * outside 0 to 3 shows 0.
     */
    private void updateTitle(int position, String title) {
        //更新共几个粉丝，关注，评论或者收藏
        int number = 0;
        if (position == 0) {
            number = counts.getFan_count();
        } else if (position == 1) {
            number = counts.getAttention_count();
        } else if (position == 2) {
            number = counts.getComment_count();
        } else if (position == 3) {
            number = counts.getCollection_count();
        }

        publicTitle.setTitleTv(ResourceUtils.getString(R.string.friends_title, title, number));
    }


    @Override
    protected void onDestroy() {
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Reads the pager instead of currentIndex. currentIndex stays 0 until the first tab or page
     * change, even when another starting tab was opened.
     */
    public int getCurrentPosition() {
        return viewPager.getCurrentItem();
    }

}
