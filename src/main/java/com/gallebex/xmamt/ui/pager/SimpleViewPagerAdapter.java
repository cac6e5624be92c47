/*
 * Pager adapter over a fixed list of prebuilt views. Each page's view serves as its own key
 * object, and isViewFromObject compares by identity.
 */
package com.gallebex.xmamt.ui.pager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class SimpleViewPagerAdapter extends PagerAdapter {

    private List<View> views;

    public SimpleViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view still attached elsewhere is detached by clearing its old parent, which also
        // removes any siblings. Without this step, addView would throw because a view can have
        // only one parent.
        ViewGroup parent = (ViewGroup) views.get(position).getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }
}
