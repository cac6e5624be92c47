/*
 * Pager adapter that builds each tab's fragment on demand from a registered class and argument
 * bundle. The fragments are nested under the given fragment's child fragment manager. The
 * constructor attaches the adapter to the pager, and each addTab appends a tab and refreshes it.
 */
package com.gallebex.xmamt.ui.pager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

public class FragmentTabAdapter extends FragmentPagerAdapter {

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

    public FragmentTabAdapter(Fragment fragment, ViewPager pager) {
        super(fragment.getChildFragmentManager());
        // getActivity is read here, so the fragment must already be attached or mContext stays
        // null.
        mContext = fragment.getActivity();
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
        // Runs only when FragmentPagerAdapter has no stored fragment for this position.
        return Fragment.instantiate(mContext, info.fragmentClass.getName(), info.arguments);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (mTabs.get(position).arguments != null) {
            // The title is the "catename" argument, or null when the tab has no arguments.
            return mTabs.get(position).arguments.getString("catename");
        }
        return null;
    }
}
