/*
 * Keeps all image placement in one Matrix applied through ScaleType.MATRIX. fit resets it to the
 * centred, fitted placement whenever the drawable or view size changes and records that scale as
 * fitScale. Pinch and double-tap go through zoomTo, which clamps the scale between fitScale and
 * four times it. Every change runs keepInBounds before it is applied. Both gesture detectors see
 * each touch event, and the view consumes every event itself.
 */
package com.gallebex.xmamt.ui.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An image fitted to the view that can be pinched up to 4x, dragged while zoomed, and
 * double-tapped to switch between 2x and fitted. A single tap is a click. While zoomed the
 * parent (a pager) does not get the drags.
 */
public class ZoomImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 4f;

    /**
     * Changed only by setRectToRect, postScale and postTranslate, so it holds scale and
     * translation with no rotation; currentScale relies on that.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Buffer for Matrix.getValues, reused on every call.
     */
    private final float[] values = new float[9];
    /**
     * Scale at which the image fits the view; the zoom limits and isZoomed are measured against
     * it. Stays 1 until the first fit that gets past its checks.
     */
    private float fitScale = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Needed for setImageMatrix to have any effect; other scale types ignore the matrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector's factor is relative to the previous step, so it multiplies the
                // current scale; zoomTo then clamps the product.
                zoomTo(currentScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (isZoomed()) {
                    fit();
                } else {
                    // Zooms around the tapped point. Example: a fitScale of 0.5 gives a target of
                    // 1.0.
                    zoomTo(fitScale * 2, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!isZoomed()) {
                    return false;
                }
                // distanceX and distanceY are the previous position minus the current one, hence
                // the negation to move the image with the finger.
                matrix.postTranslate(-distanceX, -distanceY);
                keepInBounds();
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Each new image resets to fitted. Before layout, fit returns early on the zero size, and
        // onSizeChanged fits the image later.
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors get every event. Because true is always returned, a click reaches the
        // view only through performClick in onSingleTapConfirmed.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // Recomputed on every event: the parent may intercept only while the image is at fit
            // scale and one finger is down, so page swipes still work unzoomed.
            getParent().requestDisallowInterceptTouchEvent(isZoomed() || event.getPointerCount() > 1);
        }
        return true;
    }

    private void fit() {
        Drawable drawable = getDrawable();
        // matrix is still null while the ImageView constructor sets an XML src.
        if (matrix == null || drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // CENTER keeps the aspect ratio and centres the image inside the view. Example: a 1000x500
        // image in a 500x800 view gets scale 0.5 and a 275px vertical offset.
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        fitScale = currentScale();
        setImageMatrix(matrix);
    }

    private void zoomTo(float scale, float focusX, float focusY) {
        // Example: a fitScale of 0.5 allows 0.5 to 2.0; a requested 3.0 becomes 2.0, applied as
        // the factor 2.0 over the current scale around the focus point.
        float target = Math.max(fitScale, Math.min(scale, fitScale * MAX_ZOOM));
        float factor = target / currentScale();
        matrix.postScale(factor, factor, focusX, focusY);
        keepInBounds();
        setImageMatrix(matrix);
    }

    private float currentScale() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private boolean isZoomed() {
        // The 1% margin counts float drift after zooming back near fit as not zoomed.
        return currentScale() > fitScale * 1.01f;
    }

    /**
     * Centres the image along an axis where it is smaller than the view, and otherwise keeps its
     * edges from leaving the view's edges.
     */
    private void keepInBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        float dx = 0;
        float dy = 0;
        // Example: in a 500-wide view, a 400-wide image at left 30 gets dx 50 - 30 = 20 to centre
        // it; an 800-wide image at left 10 is shifted by -10.
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
    }
}
