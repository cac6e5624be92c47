/*
 * Reserves a gap of size pixels after each item in getItemOffsets and paints it in onDraw, beneath
 * the item views. Both go through hasDivider, so the space left and the line drawn agree for every
 * child. Any orientation other than 0 is handled as the horizontal-list case.
 */
package com.gallebex.xmamt.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Solid dividers of sizePx in color (a color value) after each item: orientation 0 draws
 * horizontal lines below the rows of a vertical list, 1 draws vertical lines to the right of the
 * items of a horizontal list. The divider after the last item is drawn unless
 * setDrawLastDivider(false).
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int size;
    private final Paint paint = new Paint();
    private boolean drawLastDivider = true;

    public DividerItemDecoration(Context context, int orientation, int sizePx, int color) {
        this.orientation = orientation;
        this.size = sizePx;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setDrawLastDivider(boolean drawLastDivider) {
        this.drawLastDivider = drawLastDivider;
    }

    private boolean hasDivider(View child, RecyclerView parent) {
        if (drawLastDivider) {
            // With the last divider on, each child gets one without looking up its position.
            return true;
        }
        int position = parent.getChildAdapterPosition(child);
        // The last adapter item gets none, and neither does a child that has no adapter position,
        // such as one being removed.
        return position != RecyclerView.NO_POSITION && position < parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasDivider(view, parent)) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == 0) {
            // Orientation 0: the gap goes below the row.
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == 0) {
                // Starts past the child's bottom margin and follows its translation, so the line
                // moves with an item while it animates.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                // Spans the list's width inside its left and right padding.
                canvas.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size, paint);
            } else {
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                // Spans the list's height inside its top and bottom padding.
                canvas.drawRect(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
