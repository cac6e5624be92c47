/*
 * Pages through a prebuilt list of emoji GridViews, and each page's view also serves as its key
 * object.
 */
package com.gallebex.xmamt.emoji;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

public class EmojiPagerAdapter extends PagerAdapter {

	private List<GridView> pages;
	
	public EmojiPagerAdapter(List<GridView> pages){
		this.pages = pages;
	}
	
	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(pages.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(pages.get(position));
		// Returning the view itself lets the identity check in isViewFromObject match. destroyItem
		// only detaches the view, so the list keeps it and it can be added again later.
		return pages.get(position);
	}
}
