package com.gallebex.xmamt.ui.widget.likeview;

/**
 * Told when a LikeButton is switched off.
 */
public interface OnUnlikeListener {
    void unLiked(LikeButton likeButton);
}
