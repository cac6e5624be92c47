// Stand-in for XTabLayout (com.androidkun.xtablayout), which no Maven registry serves.
package com.androidkun.xtablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs, one per page title of the ViewPager's adapter (read on each
 * setupWithViewPager call). The selected tab follows the pager; tapping a tab selects its page.
 * Listeners hear onTabSelected/onTabUnselected as the selection moves and onTabReselected when
 * the selected tab is tapped. Views are built in code.
 */
public class XTabLayout extends HorizontalScrollView {

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /**
     * Holds only its position here; the library's tab also carries its text and other data.
     */
    public static class Tab {
        private final int position;

        protected Tab(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }
    }

    private final LinearLayout tabStrip;
    private final List<Tab> tabs = new ArrayList<Tab>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<OnTabSelectedListener>();
    private ViewPager viewPager;
    private Tab selectedTab;
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public XTabLayout(Context context) {
        this(context, null);
    }

    /**
     * The attrs go only to HorizontalScrollView here; the library also reads its own tab
     * attributes from them, such as text colours and the indicator, which this stub ignores in
     * favour of the fixed values below.
     */
    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabStrip = new LinearLayout(context);
        addView(tabStrip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setupWithViewPager(ViewPager vp) {
        if (viewPager != null) viewPager.removeOnPageChangeListener(pageListener);
        viewPager = vp;
        vp.addOnPageChangeListener(pageListener);
        tabStrip.removeAllViews();
        tabs.clear();
        selectedTab = null;
        PagerAdapter adapter = vp.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < count; i++) {
            final int position = i;
            tabs.add(new Tab(i));
            TextView view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setPadding(padding, 0, padding, 0);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            view.setText(adapter.getPageTitle(i));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager.getCurrentItem() == position) {
                        selectTab(position);
                    } else {
                        viewPager.setCurrentItem(position);
                    }
                }
            });
            tabStrip.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        selectTab(vp.getCurrentItem());
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    private void selectTab(int position) {
        if (position < 0 || position >= tabs.size()) return;
        Tab tab = tabs.get(position);
        if (tab == selectedTab) {
            for (OnTabSelectedListener l : new ArrayList<OnTabSelectedListener>(listeners)) l.onTabReselected(tab);
            return;
        }
        Tab old = selectedTab;
        selectedTab = tab;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            TextView view = (TextView) tabStrip.getChildAt(i);
            boolean selected = i == position;
            view.setSelected(selected);
            // Selected text is always black and bold and the rest gray, and no indicator line is
            // drawn, unlike the library, where these colours and the indicator come from its
            // attributes.
            view.setTextColor(selected ? Color.BLACK : Color.GRAY);
            view.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
        View view = tabStrip.getChildAt(position);
        smoothScrollTo(view.getLeft() - (getWidth() - view.getWidth()) / 2, 0);
        for (OnTabSelectedListener l : new ArrayList<OnTabSelectedListener>(listeners)) {
            if (old != null) l.onTabUnselected(old);
            l.onTabSelected(tab);
        }
    }
}
