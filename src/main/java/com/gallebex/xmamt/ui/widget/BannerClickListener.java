package com.gallebex.xmamt.ui.widget;

import android.view.View;

/**
 * A tap on a Banner page: the page's view and the index of its image in the list given to
 * Banner.setImages.
 */
public interface BannerClickListener {
    void onBannerClick(View view, int position);
}
