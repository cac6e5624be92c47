// Stand-in for the TakePhoto fork's uCrop view org.devio.takephoto.imagecrop.OverlayView: dims everything outside
// the crop frame and draws the frame and, if asked, a 3x3 grid.
package org.devio.takephoto.imagecrop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

public class OverlayView extends View {
    private final Paint dimmedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF cropRect = new RectF();
    private boolean ovalDimmedLayer;
    private boolean showCropFrame = true;
    private boolean showCropGrid = true;

    public OverlayView(Context context) {
        super(context);
        dimmedPaint.setColor(0x8C000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setDimmedColor(int dimmedColor) {
        dimmedPaint.setColor(dimmedColor);
        invalidate();
    }

    public void setOvalDimmedLayer(boolean ovalDimmedLayer) {
        this.ovalDimmedLayer = ovalDimmedLayer;
        invalidate();
    }

    public void setShowCropFrame(boolean showCropFrame) {
        this.showCropFrame = showCropFrame;
        invalidate();
    }

    public void setShowCropGrid(boolean showCropGrid) {
        this.showCropGrid = showCropGrid;
        invalidate();
    }

    void setCropRect(RectF rect) {
        cropRect.set(rect);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropRect.isEmpty()) {
            return;
        }
        Path dimmed = new Path();
        dimmed.setFillType(Path.FillType.EVEN_ODD);
        dimmed.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (ovalDimmedLayer) {
            dimmed.addOval(cropRect, Path.Direction.CW);
        } else {
            dimmed.addRect(cropRect, Path.Direction.CW);
        }
        canvas.drawPath(dimmed, dimmedPaint);
        if (showCropGrid) {
            for (int i = 1; i < 3; i++) {
                float x = cropRect.left + cropRect.width() * i / 3;
                float y = cropRect.top + cropRect.height() * i / 3;
                canvas.drawLine(x, cropRect.top, x, cropRect.bottom, framePaint);
                canvas.drawLine(cropRect.left, y, cropRect.right, y, framePaint);
            }
        }
        if (showCropFrame) {
            canvas.drawRect(cropRect, framePaint);
        }
    }
}
