package com.gallebex.xmamt.ui.widget;

import android.content.Context;

/**
 * BaseListAdapter under the name the follow lists use.
 */
public abstract class LoadMoreAdapter<T> extends BaseListAdapter<T> {

    public LoadMoreAdapter(Context context) {
        super(context);
    }
}
