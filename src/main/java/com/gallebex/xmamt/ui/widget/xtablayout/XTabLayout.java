package com.gallebex.xmamt.ui.widget.xtablayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's tab strip: com.androidkun.xtablayout.XTabLayout under the app's own name, so its
 * Tab and OnTabSelectedListener are reached as XTabLayout.Tab and XTabLayout.OnTabSelectedListener.
 */
public class XTabLayout extends com.androidkun.xtablayout.XTabLayout {

    public XTabLayout(Context context) {
        super(context);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
