/*
 * A RecyclerView subclass with nothing of its own: both constructors pass straight to
 * RecyclerView, so it behaves like the base class.
 */
package com.gallebex.xmamt.ui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The RecyclerView of the video feed.
 */
public class MyRecyclerView extends RecyclerView {

    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
