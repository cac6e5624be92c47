/*
 * Builds all three views in code, then applies setDefaultStyle, so every title starts with the
 * back arrow showing. Left changes end in setLeft, which always makes the left view visible. Right
 * changes end in setRight, which shows or hides the right view by whether it got an icon or text.
 * The many public setters are aliases for these two methods or for setDefaultStyle. The title view
 * has no id.
 */
package com.gallebex.xmamt.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gallebex.xmamt.R;

/**
 * The title bar of the app's screens, built in code: a left TextView (R.id.public_title_left,
 * a back arrow by default, may carry text), a centred title and a right TextView
 * (R.id.public_title_right), hidden until a right setter gives it an icon or text, or a screen
 * its text. Icon 0 means no icon; an empty text means icon only.
 */
public class PublicTitle extends FrameLayout {

    private static final int DEFAULT_LEFT_ICON = R.mipmap.chat_back_gray;

    private final TextView leftView;
    private final TextView titleView;
    private final TextView rightView;

    public PublicTitle(Context context) {
        this(context, null);
    }

    public PublicTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 15dp horizontal padding on both side views widens their touch areas beyond the icon
        // itself.
        int padding = dp(15);

        leftView = new TextView(context);
        leftView.setId(R.id.public_title_left);
        leftView.setGravity(Gravity.CENTER_VERTICAL);
        leftView.setPadding(padding, 0, padding, 0);
        leftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        leftView.setTextColor(Color.parseColor("#333333"));
        addView(leftView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // A long title stays on one line and ends in an ellipsis at 220dp instead of widening
        // further.
        titleView.setMaxWidth(dp(220));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.parseColor("#222222"));
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // Anonymous subclass: any setText call with non-empty text, setRight's included, makes the
        // view visible. Empty text leaves the visibility as it is, so clearing the text never
        // hides the view here.
        rightView = new TextView(context) {
            @Override
            public void setText(CharSequence text, BufferType type) {
                super.setText(text, type);
                // Text given through getRightTv() shows the view as the right setters do.
                if (!TextUtils.isEmpty(text)) {
                    setVisibility(VISIBLE);
                }
            }
        };
        rightView.setId(R.id.public_title_right);
        rightView.setGravity(Gravity.CENTER);
        rightView.setPadding(padding, 0, padding, 0);
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightView.setTextColor(Color.parseColor("#333333"));
        // Hidden after construction, until a setter or non-empty text gives it content.
        rightView.setVisibility(GONE);
        addView(rightView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));

        // Runs last, once leftView exists, to put the back arrow in place.
        setDefaultStyle();
    }

    /**
     * Typed as View although it is the left TextView; cast it to change its text.
     */
    public View getLeftIv() {
        return leftView;
    }

    public TextView getTitleTv() {
        return titleView;
    }

    public TextView getRightTv() {
        return rightView;
    }

    public void setTitleTv(String title) {
        titleView.setText(title);
    }

    /**
     * A title with an optional icon to its right.
     */
    public void setTitle(int iconRes, String title) {
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes, 0);
        titleView.setText(title);
    }

    /**
     * The back arrow on the left, no text on the right.
     */
    public void setDefaultStyle() {
        // Empty text leaves only the arrow. Neither the title nor the right view is touched.
        setLeft(DEFAULT_LEFT_ICON, "");
    }

    public void initTitle() {
        setDefaultStyle();
    }

    public void setupTitle() {
        setDefaultStyle();
    }

    public void refreshTitle() {
        setDefaultStyle();
    }

    public void showLeftIv() {
        leftView.setVisibility(VISIBLE);
    }

    public void showRightTv() {
        rightView.setVisibility(VISIBLE);
    }

    /**
     * Left icon, and an icon for the right view (0 leaves the right view as it is).
     */
    public void setIcons(int leftIconRes, int rightIconRes) {
        setLeft(leftIconRes, "");
        // Example: setIcons(back, 0) changes only the left icon, while setIcons(back, share) also
        // shows the right view with the share icon and clears its text.
        if (rightIconRes != 0) {
            setRight(rightIconRes, "");
        }
    }

    public void setLeftIcon(int leftIconRes, int rightIconRes) {
        setIcons(leftIconRes, rightIconRes);
    }

    public void setLeftImage(int leftIconRes, int rightIconRes) {
        setIcons(leftIconRes, rightIconRes);
    }

    public void setLeftText(int iconRes, String text) {
        setLeft(iconRes, text);
    }

    public void setRightIcon(int iconRes, String text) {
        setRight(iconRes, text);
    }

    public void setRightButton(int iconRes, String text) {
        setRight(iconRes, text);
    }

    public void setRightView(int iconRes, String text) {
        setRight(iconRes, text);
    }

    public void setRightIconText(int iconRes, String text) {
        setRight(iconRes, text);
    }

    public void setRightTv(int iconRes, String text) {
        setRight(iconRes, text);
    }

    public void setRightText(int iconRes, String text) {
        setRight(iconRes, text);
    }

    /**
     * Always shows the left view, even with icon 0 and empty text, which leaves a blank padded
     * area. It also undoes any GONE set on it earlier.
     */
    private void setLeft(int iconRes, String text) {
        leftView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        leftView.setText(text);
        leftView.setVisibility(VISIBLE);
    }

    private void setRight(int iconRes, String text) {
        rightView.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        // A 4dp gap only when both an icon and text are present, so a lone icon or lone text gets
        // no extra spacing.
        rightView.setCompoundDrawablePadding(iconRes != 0 && !TextUtils.isEmpty(text) ? dp(4) : 0);
        // Goes through the overridden setText, which shows the view for non-empty text; the next
        // line then decides the final visibility.
        rightView.setText(text);
        // Example: (0, "") hides the view; (0, text) or (icon, "") shows it.
        rightView.setVisibility(iconRes == 0 && TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /**
     * Converts dp to pixels with this view's display density, truncating to a whole number.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
