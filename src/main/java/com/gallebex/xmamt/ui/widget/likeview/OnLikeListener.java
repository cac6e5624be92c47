package com.gallebex.xmamt.ui.widget.likeview;

/**
 * Told when a LikeButton is switched on or off by a click, and when its click animation ends.
 */
public interface OnLikeListener extends OnUnlikeListener {
    void liked(LikeButton likeButton);

    void onAnimationEnd(LikeButton likeButton);
}
