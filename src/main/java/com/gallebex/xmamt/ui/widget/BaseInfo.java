package com.gallebex.xmamt.ui.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallebex.xmamt.R;

/**
 * The small info row under a name, built in code: a personal user's sex icon with the age
 * beside it, or a shop's tag text (or the not-yet-authenticated tip) in its place.
 */
public class BaseInfo extends LinearLayout {

    private final TextView sexAgeView;
    private final TextView tagView;

    public BaseInfo(Context context) {
        this(context, null);
    }

    public BaseInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        sexAgeView = new TextView(context);
        sexAgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        sexAgeView.setGravity(Gravity.CENTER_VERTICAL);
        sexAgeView.setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics()));
        addView(sexAgeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tagView = new TextView(context);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        tagView.setVisibility(GONE);
        addView(tagView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 1 is a man, anything else a woman.
     */
    public void setSex(int sex) {
        sexAgeView.setCompoundDrawablesWithIntrinsicBounds(sex == 1 ? R.mipmap.man_user_s : R.mipmap.woman_user_s, 0, 0, 0);
        sexAgeView.setVisibility(VISIBLE);
        tagView.setVisibility(GONE);
    }

    /**
     * The age next to the sex icon (none for 0), in colorRes.
     */
    public void setAge(int age, int colorRes) {
        sexAgeView.setText(age > 0 ? String.valueOf(age) : "");
        sexAgeView.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setShopTag(String tag, int colorRes) {
        tagView.setText(tag);
        tagView.setTextColor(ContextCompat.getColor(getContext(), colorRes));
        tagView.setVisibility(VISIBLE);
        sexAgeView.setVisibility(GONE);
    }

    public void setTag(String tag, int colorRes) {
        setShopTag(tag, colorRes);
    }

    /**
     * Shows the "not yet authenticated" tip of a shop.
     */
    public void showAuthTip() {
        tagView.setText(R.string.shop_in);
        tagView.setVisibility(VISIBLE);
        sexAgeView.setVisibility(GONE);
    }
}
