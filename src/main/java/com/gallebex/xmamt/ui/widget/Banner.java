/*
 * Shows a list of images in a ViewPager whose adapter adds a copy at each end for looping, and
 * keeps a row of dots in step with the selected page. The setters only store values. start()
 * rebuilds the dots and the adapter, moves to the start image and schedules nextPage, which turns
 * one page and reposts itself every delayTime while autoPlay holds. When the pager settles on a
 * copy, the scroll-state listener jumps without animation to the real page, so swiping seems
 * endless. A touch and detaching both cancel the pending turn.
 */
package com.gallebex.xmamt.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * An image carousel built in code: a ViewPager that loops (with more than one image the pager
 * holds a copy of the last image before the first and of the first after the last, so pager
 * position p shows image p - 1) and a row of dots at the bottom. Configure it with the setters,
 * then call start(). Auto play pauses while the user touches it.
 */
public class Banner extends FrameLayout {

    /** setBannerStyle: no indicator. */
    public static final int NOT_INDICATOR = 0;
    /** setBannerStyle: a dot per image. */
    public static final int CIRCLE_INDICATOR = 1;
    /** setIndicatorGravity values. */
    public static final int LEFT = 5;
    public static final int CENTER = 6;
    public static final int RIGHT = 7;

    private final ViewPager viewPager;
    private final LinearLayout indicator;
    /**
     * Own copy of the images: pages read it when they are created, dots are built from it in
     * start().
     */
    private final List<Object> images = new ArrayList<>();
    private ViewPagerLoad imageLoader = new ViewPagerLoad();
    private BannerClickListener clickListener;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private boolean autoPlay;
    /**
     * Milliseconds between automatic page turns, read each time a turn is posted.
     */
    private int delayTime = 3000;
    private int bannerStyle = CIRCLE_INDICATOR;
    private int startIndex;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            // Ends without reposting when autoPlay is off or there is nothing to turn to, so
            // clearing autoPlay stops the loop after at most one more wait.
            if (images.size() > 1 && autoPlay) {
                // An animated move; from the last real page it lands on the copy of the first, and
                // the idle jump then moves it to position 1.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                postDelayed(this, delayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // The pager fills the frame; the dot row, added after it, is drawn over its bottom edge.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        indicator.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        params.bottomMargin = dp(8);
        addView(indicator, params);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Copies map to the image they show, so a copy lights the same dot as its real
                // page.
                selectDot(toRealPosition(position));
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                int count = images.size();
                if (state == ViewPager.SCROLL_STATE_IDLE && count > 1) {
                    // Jump from a copy at either end to the real page it shows.
                    if (viewPager.getCurrentItem() == 0) {
                        // E.g. with 3 images, position 0 shows image 2 and jumps to position 3,
                        // and position 4 shows image 0 and jumps to position 1.
                        viewPager.setCurrentItem(count, false);
                    } else if (viewPager.getCurrentItem() == count + 1) {
                        viewPager.setCurrentItem(1, false);
                    }
                }
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public void setImageLoader(ViewPagerLoad imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setImages(List<?> images) {
        this.images.clear();
        this.images.addAll(images);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
    }

    public void setIndicatorStyle(int indicatorStyle) {
        setBannerStyle(indicatorStyle);
    }

    public void setIndicatorGravity(int gravity) {
        // LEFT and RIGHT align the dots to the start or end; any other value centres them.
        indicator.setGravity(gravity == LEFT ? Gravity.START | Gravity.CENTER_VERTICAL
                : gravity == RIGHT ? Gravity.END | Gravity.CENTER_VERTICAL : Gravity.CENTER);
    }

    public void setOnBannerClickListener(BannerClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnBannerListener(BannerClickListener listener) {
        setOnBannerClickListener(listener);
    }

    /**
     * Receives the raw pager positions (image p - 1 at position p when looping).
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Shows image index; before start() it sets the image start() opens on.
     */
    public void setCurrentItem(int index) {
        startIndex = index;
        if (viewPager.getAdapter() != null) {
            // With copies in place image i sits at pager position i + 1; one image or none has no
            // copies, so the index is used as is.
            viewPager.setCurrentItem(images.size() > 1 ? index + 1 : index, false);
        }
    }

    /**
     * Builds the pages and dots from the current images and starts auto play if it is on.
     */
    public void start() {
        // Removed first so that calling start() again does not run two page-turn chains at once.
        removeCallbacks(nextPage);
        buildDots();
        viewPager.setAdapter(new BannerAdapter());
        // An index past the end of the list falls back to the first image.
        int index = startIndex < images.size() ? startIndex : 0;
        viewPager.setCurrentItem(images.size() > 1 ? index + 1 : index, false);
        // With no dots built, the loop in selectDot has nothing to colour.
        selectDot(index);
        if (autoPlay) {
            postDelayed(nextPage, delayTime);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Pauses the page turns while a finger is down.
            removeCallbacks(nextPage);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && autoPlay) {
            // Restarts the full delay from the release; removing first leaves only one turn
            // pending.
            removeCallbacks(nextPage);
            postDelayed(nextPage, delayTime);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending turn so the runnable stops reposting on a detached view.
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }

    private int toRealPosition(int position) {
        int count = images.size();
        if (count <= 1) {
            // With one image or none there are no copies, so every position is image 0.
            return 0;
        }
        // Example with 4 images: position 0 gives ((-1 % 4) + 4) % 4 = 3 and position 5 gives (4 %
        // 4 + 4) % 4 = 0. Adding count before the second modulo keeps the result non-negative,
        // since Java's % takes the sign of the dividend.
        return ((position - 1) % count + count) % count;
    }

    private void buildDots() {
        indicator.removeAllViews();
        // No dots for a single image or for any style other than CIRCLE_INDICATOR.
        if (bannerStyle != CIRCLE_INDICATOR || images.size() <= 1) {
            return;
        }
        // 6dp dots with 3dp on each side, so neighbours are 6dp apart.
        int size = dp(6);
        for (int i = 0; i < images.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            indicator.addView(dot, params);
        }
    }

    private void selectDot(int index) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // A fresh oval per dot: opaque white for the selected one, half-transparent white
            // (alpha 128) for the others.
            dot.setColor(i == index ? Color.WHITE : Color.argb(128, 255, 255, 255));
            indicator.getChildAt(i).setBackground(dot);
        }
    }

    private int dp(float value) {
        // Converts dp to pixels with the screen density and truncates; e.g. 8dp at density 2.75 is
        // 22px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Two extra positions hold the copies; with 0 or 1 images there are no copies and no
            // looping.
            return images.size() > 1 ? images.size() + 2 : images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The image index is captured so a tap reports the position in the list, the same for
            // a copy as for its real page.
            final int index = toRealPosition(position);
            // The loader both creates and fills the view; setImageLoader must replace it before
            // pages are made for the new one to be used.
            ImageView imageView = imageLoader.createImageView(getContext());
            imageLoader.displayImage(getContext(), images.get(index), imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onBannerClick(v, index);
                    }
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the view that instantiateItem returned, which is also the key
            // isViewFromObject compares.
            container.removeView((View) object);
        }
    }
}
