// Stand-in for the TakePhoto fork's uCrop view org.devio.takephoto.imagecrop.GestureCropImageView: shows the image
// fitted in the view and crops the centred region of the target aspect ratio, scaled down to the maximum size.
// Gestures are not handled; the scale/rotate switches are only kept.
package org.devio.takephoto.imagecrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class GestureCropImageView extends TransformImageView {
    private float targetAspectRatio;
    private int maxResultImageSizeX;
    private int maxResultImageSizeY;
    private boolean scaleEnabled;
    private boolean rotateEnabled;
    OverlayView overlayView;

    public GestureCropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /** width / height of the crop; 0 means the image's own aspect ratio. */
    public void setTargetAspectRatio(float targetAspectRatio) {
        this.targetAspectRatio = targetAspectRatio;
        updateCropRect();
    }

    public float getTargetAspectRatio() {
        if (targetAspectRatio > 0 || bitmap == null) {
            return targetAspectRatio;
        }
        return bitmap.getWidth() / (float) bitmap.getHeight();
    }

    public void setMaxResultImageSizeX(int maxResultImageSizeX) {
        this.maxResultImageSizeX = maxResultImageSizeX;
    }

    public void setMaxResultImageSizeY(int maxResultImageSizeY) {
        this.maxResultImageSizeY = maxResultImageSizeY;
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    public void setRotateEnabled(boolean rotateEnabled) {
        this.rotateEnabled = rotateEnabled;
    }

    /** The image always fills the crop frame's bounds here, so this only refreshes the frame. */
    public void setImageToWrapCropBounds() {
        updateCropRect();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        updateCropRect();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateCropRect();
    }

    /** The crop frame: the centred rectangle of the target ratio inside the image as it is shown. */
    private void updateCropRect() {
        Drawable drawable = getDrawable();
        if (overlayView == null || drawable == null) {
            return;
        }
        RectF shown = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageMatrix().mapRect(shown);
        shown.offset(getPaddingLeft(), getPaddingTop());
        overlayView.setCropRect(centred(shown.width(), shown.height(), getTargetAspectRatio(), shown.left, shown.top));
    }

    private static RectF centred(float width, float height, float ratio, float left, float top) {
        float w = width;
        float h = width / ratio;
        if (h > height) {
            h = height;
            w = height * ratio;
        }
        float x = left + (width - w) / 2;
        float y = top + (height - h) / 2;
        return new RectF(x, y, x + w, y + h);
    }

    /** Returns the crop as a new bitmap, or null when no image is loaded. */
    public Bitmap cropImage() {
        if (bitmap == null) {
            return null;
        }
        RectF region = centred(bitmap.getWidth(), bitmap.getHeight(), getTargetAspectRatio(), 0, 0);
        int width = Math.max(1, Math.round(region.width()));
        int height = Math.max(1, Math.round(region.height()));
        Bitmap result = Bitmap.createBitmap(bitmap, Math.round(region.left), Math.round(region.top),
                Math.min(width, bitmap.getWidth() - Math.round(region.left)),
                Math.min(height, bitmap.getHeight() - Math.round(region.top)));
        if (maxResultImageSizeX > 0 && maxResultImageSizeY > 0
                && (result.getWidth() > maxResultImageSizeX || result.getHeight() > maxResultImageSizeY)) {
            float scale = Math.min(maxResultImageSizeX / (float) result.getWidth(), maxResultImageSizeY / (float) result.getHeight());
            result = Bitmap.createScaledBitmap(result, Math.max(1, Math.round(result.getWidth() * scale)),
                    Math.max(1, Math.round(result.getHeight() * scale)), true);
        }
        // The caller recycles the crop, so it must not be the shown bitmap itself.
        if (result == bitmap) {
            result = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
        return result;
    }
}
