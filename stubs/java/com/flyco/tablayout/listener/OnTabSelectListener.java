// Stand-in for FlycoTabLayout (com.flyco.tablayout), which no Maven registry serves for the support library.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
