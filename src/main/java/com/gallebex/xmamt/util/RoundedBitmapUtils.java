/*
 * Rounds a bitmap's corners in one of two ways. toRoundDrawable returns a RoundedBitmapDrawable
 * that clips at draw time. toStrokedRoundDrawable draws that drawable once into a new bitmap of
 * the same size, strokes a rounded outline over it, and wraps the result in a plain
 * BitmapDrawable.
 */
package com.gallebex.xmamt.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;

/**
 * Bitmaps drawn with rounded corners (radius in px).
 */
public class RoundedBitmapUtils {

    public static Drawable toRoundDrawable(Resources resources, Bitmap bitmap, int radius) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(resources, bitmap);
        drawable.setCornerRadius(radius);
        drawable.setAntiAlias(true);
        return drawable;
    }

    /**
     * The bitmap with rounded corners and a 1 px outline of strokeColor (a color value).
     */
    public static Drawable toStrokedRoundDrawable(Resources resources, Bitmap bitmap, int radius, int strokeColor) {
        // ARGB_8888 keeps an alpha channel, so the pixels cut off at the corners stay transparent.
        Bitmap rounded = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(rounded);
        Drawable inner = toRoundDrawable(resources, bitmap, radius);
        // Bounds must be set before draw, or the drawable has no area to paint into.
        inner.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        inner.draw(canvas);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(strokeColor);
        // A stroke is centred on its path, so insetting by half the 1 px width keeps it inside the
        // bitmap; for a 100 px wide bitmap the left stroke covers x 0 to 1.
        canvas.drawRoundRect(new RectF(0.5f, 0.5f, bitmap.getWidth() - 0.5f, bitmap.getHeight() - 0.5f), radius, radius, paint);
        return new BitmapDrawable(resources, rounded);
    }
}
