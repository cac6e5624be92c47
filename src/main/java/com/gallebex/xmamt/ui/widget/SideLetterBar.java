/*
 * Draws the 26 letters in equal-height cells down the view and maps a touch's y position to the
 * cell under it. chosen remembers the last reported index, so moving within one cell sends
 * nothing. Lifting or cancelling the touch clears it, so the next touch on the same letter reports
 * again.
 */
package com.gallebex.xmamt.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical A–Z index. Touching or dragging over a letter reports it once per change.
 */
public class SideLetterBar extends View {

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterChangedListener listener;
    /**
     * Index of the letter last reported, or -1 when no touch is in progress.
     */
    private int chosen = -1;

    public SideLetterBar(Context context) {
        this(context, null);
    }

    public SideLetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            // Centres the text vertically in its cell. ascent is negative, so subtracting the mean
            // of descent and ascent puts the baseline half the glyph height below the cell's
            // middle.
            float baseline = cell * i + cell / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: a height of 520 gives 20px cells, and y 45 maps to index 2, "C". A y below the
        // bottom gives 26 or more, which is ignored. Truncation toward zero also maps a slightly
        // negative y to 0.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (index >= 0 && index < LETTERS.length && index != chosen) {
                    chosen = index;
                    if (listener != null) {
                        listener.onLetterChanged(LETTERS[index]);
                    }
                }
                // Consuming DOWN keeps the rest of the gesture coming to this view.
                return true;
            default:
                // UP, CANCEL and any other action reset chosen; the listener gets no event for the
                // release.
                chosen = -1;
                return true;
        }
    }
}
