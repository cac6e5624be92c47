package com.gallebex.xmamt.ui.widget.pagerlayoutmanager;

/**
 * Page events of ViewPagerLayoutManager.
 */
public interface OnPageChangeListener {
    /**
     * The first page has been laid out.
     */
    void onInitComplete();

    /**
     * The list has settled on position; isBottom when it is the last item.
     */
    void onPageSelected(int position, boolean isBottom);

    /**
     * The page at position has left the screen; isBottom when it is the last item.
     */
    void onPageRelease(boolean isBottom, int position);
}
