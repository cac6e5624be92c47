/*
 * Pager adapter over prebuilt views that works like a simple view adapter. The page at
 * transitionIndex also gets the transition name "shareNames" so it can act as the shared element
 * in a transition.
 */
package com.gallebex.xmamt.ui.pager;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class TransitionPagerAdapter extends PagerAdapter {

    private List<View> views;
    private int transitionIndex;

    public TransitionPagerAdapter(List<View> views, int transitionIndex) {
        this.views = views;
        this.transitionIndex = transitionIndex;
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
        // 如果用过则先清理掉
        ViewGroup parent = (ViewGroup) views.get(position).getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        container.addView(views.get(position));

        View view = views.get(position);
        // The name is set each time that page is instantiated. Other pages get no name, and an
        // index outside the list matches no page.
        if (transitionIndex == position) {
            ViewCompat.setTransitionName(view, "shareNames");
        }
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }
}
