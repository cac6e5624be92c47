package com.gallebex.xmamt.ui.widget.listvideo;

import android.util.Pair;

/**
 * How a video frame or its cover fits a view.
 */
public class VideoUtils {

    public enum ScaleType {
        CENTER_CROP,
        FIT_CENTER
    }

    /**
     * CENTER_CROP when the view (width, height) and the video (width, height) are both portrait
     * or both landscape, so cropping loses little; FIT_CENTER otherwise, or when a size is not
     * known yet (0).
     */
    public static ScaleType getScaleType(Pair<Integer, Integer> viewSize, Pair<Integer, Integer> videoSize) {
        if (viewSize.first <= 0 || viewSize.second <= 0 || videoSize.first <= 0 || videoSize.second <= 0) {
            return ScaleType.FIT_CENTER;
        }
        boolean viewPortrait = viewSize.second >= viewSize.first;
        boolean videoPortrait = videoSize.second >= videoSize.first;
        return viewPortrait == videoPortrait ? ScaleType.CENTER_CROP : ScaleType.FIT_CENTER;
    }
}
