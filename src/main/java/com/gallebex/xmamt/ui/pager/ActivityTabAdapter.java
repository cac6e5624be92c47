/*
 * Pager adapter that builds each tab's fragment on demand from a registered class and argument
 * bundle, using the activity's support fragment manager. The constructor attaches the adapter to
 * the pager, and each addTab appends a tab and refreshes the pager. The order of addTab calls sets
 * the tab positions.
 */
package com.gallebex.xmamt.ui.pager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

public class ActivityTabAdapter extends FragmentPagerAdapter {

    private final Context mContext;
    private final ArrayList<TabInfo> mTabs = new ArrayList<>();
    private final ViewPager mViewPager;

    static final class TabInfo {
        private final Class<?> fragmentClass;
        private final Bundle arguments;

        TabInfo(Class<?> fragmentClass, Bundle arguments) {
            this.fragmentClass = fragmentClass;
            this.arguments = arguments;
        }
    }

    public ActivityTabAdapter(FragmentActivity activity, ViewPager pager) {
        super(activity.getSupportFragmentManager());
        mContext = activity;
        mViewPager = pager;
        mViewPager.setAdapter(this);
    }

    public void addTab(Class<?> fragmentClass, Bundle arguments) {
        TabInfo tabInfo = new TabInfo(fragmentClass, arguments);
        mTabs.add(tabInfo);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        TabInfo info = mTabs.get(position);
        // FragmentPagerAdapter calls this only when it has no fragment stored for the position.
        // The new instance is created by class name with the tab's arguments.
        return Fragment.instantiate(mContext, info.fragmentClass.getName(), info.arguments);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is the "catename" argument. A tab added with null arguments has no title.
        if (mTabs.get(position).arguments != null) {
            return mTabs.get(position).arguments.getString("catename");
        }
        return null;
    }
}
