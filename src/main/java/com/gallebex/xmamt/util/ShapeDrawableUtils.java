/*
 * Each public method builds a new GradientDrawable, converts its sizes with SystemUtils.dp2px and
 * sets it as the view background, replacing whatever was there. Fill and stroke go through
 * applyFillAndStroke, except in setGradientBackground, which sets its colors in the constructor
 * and strokes on its own. radii expands four corner values into the eight-entry array
 * GradientDrawable takes. Several public methods forward their arguments unchanged to
 * setStrokedRoundBackground or setGradientBackground.
 */
package com.gallebex.xmamt.util;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Sets a GradientDrawable built in code as a view's background. Sizes, radii and stroke widths
 * are in dp, except the stroke of setRoundBackgroundWithPxStroke, which is in px. A color
 * resource of 0 means none: no stroke, or a transparent fill. Corner lists run top-left,
 * top-right, bottom-left, bottom-right.
 */
public class ShapeDrawableUtils {

    public static void setStrokedRoundBackground(View view, float strokeWidth, int strokeColorRes, int radius, int fillColorRes) {
        GradientDrawable drawable = new GradientDrawable();
        // One radius applies to all four corners.
        drawable.setCornerRadius(SystemUtils.dp2px(radius));
        // If dp2px turns a thin stroke width into 0, applyFillAndStroke draws no stroke at all.
        applyFillAndStroke(drawable, fillColorRes, SystemUtils.dp2px(strokeWidth), strokeColorRes);
        view.setBackground(drawable);
    }

    public static void setRoundBackground(View view, float strokeWidth, int strokeColorRes, int radius, int fillColorRes) {
        // Forwards unchanged to setStrokedRoundBackground.
        setStrokedRoundBackground(view, strokeWidth, strokeColorRes, radius, fillColorRes);
    }

    public static void setSolidBackground(View view, float strokeWidth, int strokeColorRes, int radius, int fillColorRes) {
        // Forwards unchanged to setStrokedRoundBackground.
        setStrokedRoundBackground(view, strokeWidth, strokeColorRes, radius, fillColorRes);
    }

    public static void setStrokeBackground(View view, float strokeWidth, int strokeColorRes, int radius, int fillColorRes) {
        // Forwards unchanged to setStrokedRoundBackground.
        setStrokedRoundBackground(view, strokeWidth, strokeColorRes, radius, fillColorRes);
    }

    public static void setRoundBackground(View view, int strokeWidth, int strokeColorRes, float topLeft, float topRight,
                                          float bottomLeft, float bottomRight, int fillColorRes) {
        GradientDrawable drawable = new GradientDrawable();
        // Each corner is converted on its own and then reordered by radii, since GradientDrawable
        // wants bottom-right before bottom-left.
        drawable.setCornerRadii(radii(SystemUtils.dp2px(topLeft), SystemUtils.dp2px(topRight),
                SystemUtils.dp2px(bottomLeft), SystemUtils.dp2px(bottomRight)));
        applyFillAndStroke(drawable, fillColorRes, SystemUtils.dp2px(strokeWidth), strokeColorRes);
        view.setBackground(drawable);
    }

    public static void setRoundBackgroundWithPxStroke(View view, int strokePx, int strokeColorRes, int topLeft, int topRight,
                                                      int bottomLeft, int bottomRight, int fillColorRes) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(radii(SystemUtils.dp2px(topLeft), SystemUtils.dp2px(topRight),
                SystemUtils.dp2px(bottomLeft), SystemUtils.dp2px(bottomRight)));
        // strokePx reaches setStroke without dp conversion, unlike every other stroke width here.
        applyFillAndStroke(drawable, fillColorRes, strokePx, strokeColorRes);
        view.setBackground(drawable);
    }

    /**
     * Elliptical corners radiusX by radiusY on all four corners.
     */
    public static void setCornerBackground(View view, int radiusX, int radiusY, int fillColorRes) {
        GradientDrawable drawable = new GradientDrawable();
        float x = SystemUtils.dp2px(radiusX);
        float y = SystemUtils.dp2px(radiusY);
        // Each corner takes an x radius followed by a y radius, so radiusX 8 and radiusY 4 give
        // flat elliptical corners on all four sides.
        drawable.setCornerRadii(new float[]{x, y, x, y, x, y, x, y});
        // Zero width and color resource mean applyFillAndStroke sets no stroke.
        applyFillAndStroke(drawable, fillColorRes, 0, 0);
        view.setBackground(drawable);
    }

    public static void setOvalBackground(View view, int width, int height, int fillColorRes) {
        // Zero width and color resource give an oval with fill only.
        setOvalBackgroundWithStroke(view, width, height, fillColorRes, 0, 0);
    }

    public static void setOvalBackgroundWithStroke(View view, int width, int height, int fillColorRes, int strokeWidth, int strokeColorRes) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        // setSize gives the drawable an intrinsic size, which the view uses as its suggested
        // minimum size; the oval still stretches to the view's actual bounds.
        drawable.setSize(SystemUtils.dp2px(width), SystemUtils.dp2px(height));
        applyFillAndStroke(drawable, fillColorRes, SystemUtils.dp2px(strokeWidth), strokeColorRes);
        view.setBackground(drawable);
    }

    /**
     * A three-color gradient (start, center, end) in the given orientation. gradientType is a
     * GradientDrawable type (0 = linear).
     */
    public static void setGradientBackground(View view, int strokeWidth, int strokeColorRes, int radius, int gradientType,
                                             int startColorRes, int centerColorRes, int endColorRes, GradientDrawable.Orientation orientation) {
        // All three color resources are resolved directly, so unlike the fill of the other
        // methods, 0 is not read as transparent here.
        GradientDrawable drawable = new GradientDrawable(orientation, new int[]{
                ResourceUtils.getColor(startColorRes), ResourceUtils.getColor(centerColorRes), ResourceUtils.getColor(endColorRes)});
        drawable.setGradientType(gradientType);
        drawable.setCornerRadius(SystemUtils.dp2px(radius));
        // Only the color resource is checked, so a nonzero color with width 0 still calls
        // setStroke.
        if (strokeColorRes != 0) {
            drawable.setStroke(SystemUtils.dp2px(strokeWidth), ResourceUtils.getColor(strokeColorRes));
        }
        view.setBackground(drawable);
    }

    public static void setGradientBackgroundWithStroke(View view, int strokeWidth, int strokeColorRes, int radius, int gradientType,
                                                       int startColorRes, int centerColorRes, int endColorRes, GradientDrawable.Orientation orientation) {
        // Forwards unchanged to setGradientBackground.
        setGradientBackground(view, strokeWidth, strokeColorRes, radius, gradientType, startColorRes, centerColorRes, endColorRes, orientation);
    }

    public static void setGradientRoundBackground(View view, int strokeWidth, int strokeColorRes, int radius, int gradientType,
                                                  int startColorRes, int centerColorRes, int endColorRes, GradientDrawable.Orientation orientation) {
        // Forwards unchanged to setGradientBackground.
        setGradientBackground(view, strokeWidth, strokeColorRes, radius, gradientType, startColorRes, centerColorRes, endColorRes, orientation);
    }

    /**
     * Duplicates each radius as its x and y, giving circular corners; radii(1, 2, 3, 4) returns
     * {1, 1, 2, 2, 4, 4, 3, 3}.
     */
    private static float[] radii(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        // GradientDrawable reads x/y pairs clockwise from the top-left corner.
        return new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
    }

    private static void applyFillAndStroke(GradientDrawable drawable, int fillColorRes, int strokePx, int strokeColorRes) {
        // A fill resource of 0 becomes Color.TRANSPARENT instead of being looked up.
        drawable.setColor(fillColorRes == 0 ? Color.TRANSPARENT : ResourceUtils.getColor(fillColorRes));
        // A stroke needs both a color resource and a positive width; either one missing leaves the
        // outline off.
        if (strokeColorRes != 0 && strokePx > 0) {
            drawable.setStroke(strokePx, ResourceUtils.getColor(strokeColorRes));
        }
    }
}
