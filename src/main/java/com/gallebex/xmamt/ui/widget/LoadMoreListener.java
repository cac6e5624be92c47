package com.gallebex.xmamt.ui.widget;

/**
 * The same scroll listener as LoadMoreListener2, under the name the video row uses.
 */
public abstract class LoadMoreListener extends LoadMoreListener2 {

    public LoadMoreListener(boolean enabled) {
        super(enabled);
    }
}
