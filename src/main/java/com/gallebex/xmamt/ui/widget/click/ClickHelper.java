package com.gallebex.xmamt.ui.widget.click;

/**
 * Tap types told apart by LikeLayout.
 */
public class ClickHelper {

    public interface TapListener {
        void onSingleTap();

        void onDoubleTap();
    }
}
