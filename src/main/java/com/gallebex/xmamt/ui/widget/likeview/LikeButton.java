/*
 * Keeps the like state in a field and mirrors it as the view's selected state and a colour filter
 * over the whole image. A click flips the state before any callback, so the listener already sees
 * the new state. The completion callback arrives after the 300ms scale animation.
 */
package com.gallebex.xmamt.ui.widget.likeview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A like/collect toggle showing its image (android:src) white when off and red when on. onClick
 * flips the state, tells the OnLikeListener (liked or unLiked), pops the icon and then reports
 * onAnimationEnd. setLiked changes the state silently.
 */
public class LikeButton extends AppCompatImageView implements View.OnClickListener {

    private static final int COLOR_ON = Color.parseColor("#FF3658");
    private static final int COLOR_OFF = Color.WHITE;

    private boolean liked;
    private OnLikeListener likeListener;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers itself as the click listener; a later setOnClickListener call on this view
        // replaces it, and clicks then no longer toggle.
        setOnClickListener(this);
        // Applies the off tint at creation, so the image is white before any state is set.
        setLiked(false);
    }

    public void setOnLikeListener(OnLikeListener listener) {
        this.likeListener = listener;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
        setSelected(liked);
        // setColorFilter with a colour uses SRC_ATOP, recolouring every opaque pixel, so the image
        // shows as a solid silhouette in that colour.
        setColorFilter(liked ? COLOR_ON : COLOR_OFF);
    }

    @Override
    public void onClick(View v) {
        setLiked(!liked);
        if (likeListener != null) {
            if (liked) {
                likeListener.liked(this);
            } else {
                likeListener.unLiked(this);
            }
        }
        // A new AnimatorSet on each click scales the view up to 1.3 and back to 1 on both axes.
        AnimatorSet pop = new AnimatorSet();
        pop.playTogether(ObjectAnimator.ofFloat(this, View.SCALE_X, 1f, 1.3f, 1f),
                ObjectAnimator.ofFloat(this, View.SCALE_Y, 1f, 1.3f, 1f));
        pop.setDuration(300);
        pop.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (likeListener != null) {
                    likeListener.onAnimationEnd(LikeButton.this);
                }
            }
        });
        pop.start();
    }
}
