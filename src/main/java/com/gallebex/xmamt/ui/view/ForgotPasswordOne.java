/*
 * Provides the first forgot-password step: a hint, one numeric input and a "next" button that is
 * enabled only while the input is valid. After inflation the owner sets the hints, then calls
 * bindInput to wire validation and setNextBtn to choose the RxBus event code. Each text change
 * runs through the caller's transformer, then a check for a 6-character code (isAuth) or a valid
 * phone number. The result drives updateNextButton. A click posts the typed text with the chosen
 * event code.
 */
package com.gallebex.xmamt.ui.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.http.ResultTransformer;
import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.rxbus.RxBus;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.gallebex.xmamt.util.ClipboardUtils;
import com.gallebex.xmamt.util.ResourceUtils;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class ForgotPasswordOne extends LinearLayout implements OnItemClickListener {
    TextInputLayout inputLayout;
    EditText editText;
    TextView hintView, nextButton;
    /**
     * RxBus code posted on click; stays 0 until setNextBtn is called.
     */
    int nextEventCode = 0;
    boolean isNumericCode = false;

    public ForgotPasswordOne(Context context) {
        super(context);
    }

    public ForgotPasswordOne(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ForgotPasswordOne(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hintView = (TextView) findViewById(R.id.view_forgot_password_one_hint);
        inputLayout = (TextInputLayout) findViewById(R.id.public_text_input_layout);
        editText = (EditText) findViewById(R.id.public_text_input_layout_et);
        nextButton = (TextView) findViewById(R.id.public_btn_tv);

    }

    public void setStyledHint(String hint, boolean isAuth) {
        isNumericCode = isAuth;

        // In auth style the hint must be at least 12 characters long, otherwise setSpan throws.
        // Characters 0 to 10 are drawn at 20dp in the dark color and characters 12 to the end at
        // 12dp in grey. The character at index 11 gets neither span.
        if (isAuth) {
            SpannableString spannableString = new SpannableString(hint);
            spannableString.setSpan(new AbsoluteSizeSpan(20, true), 0, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new AbsoluteSizeSpan(12, true), 12, hint.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_333333)), 0, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_6c727c)), 12, hint.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            hintView.setText(spannableString);
        } else {
            hintView.setText(hint);
        }

    }

    public void setEditHint(String hint) {
        inputLayout.setHint(hint);
    }

    public void bindInput(ObservableTransformer<CharSequence, CharSequence> transformer, int textCount, final boolean isAuth) {
        isNumericCode = isAuth;

        // The field is numeric in both modes, since a phone number and a code are both digits.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);

        InputFilter[] filters = new InputFilter[1];
        // The length filter caps the typed length at textCount; for example, a count of 6 in auth
        // mode means the button enables exactly when the field is full.
        filters[0] = new InputFilter.LengthFilter(textCount);
        editText.setFilters(filters);

        Observable<CharSequence> newPasswordChanges = RxTextView.textChanges(editText);
        // The caller's transformer runs on the raw text before validation, so it may throttle,
        // filter or schedule the change events.
        newPasswordChanges.compose(transformer)
                .map(new Function<CharSequence, Boolean>() {
                    @Override
                    public Boolean apply(@io.reactivex.annotations.NonNull CharSequence charSequence) throws Exception {
                        if (isAuth) {
                            // Auth mode checks only that the length is 6, not what the characters
                            // are.
                            return charSequence.toString().length() == 6;
                        } else {
                            return ClipboardUtils.isValidPhone(charSequence.toString());
                        }
                    }
                }).compose(new ResultTransformer<Boolean>())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Boolean aBoolean) throws Exception {
                        updateNextButton(aBoolean);
                    }
                });
    }

    public void setNextBtn(int code) {
        nextButton.setText(R.string.forgot_next_btn);
        // Set before the click is bound, so the first click already posts the right code.
        nextEventCode = code;
        ViewClickUtils.bindClick(nextButton, this);
    }

    public void updateNextButton(@io.reactivex.annotations.NonNull Boolean enabled) {
        // Enabled state uses a blue top-to-bottom gradient and disabled state a flat grey, both
        // with corner radius 23.
        if (enabled) {
            nextButton.setEnabled(true);
            ShapeDrawableUtils.setGradientBackgroundWithStroke(nextButton, 0, 0, 23, 0, R.color.color_66a5fb, R.color.color_4996f5, R.color.color_157cfb, GradientDrawable.Orientation.TOP_BOTTOM);
        } else {
            nextButton.setEnabled(false);
            ShapeDrawableUtils.setStrokedRoundBackground(nextButton, 0, 0, 23, R.color.color_e6e6e6);
        }
    }

    @Override
    public void onClick(View v, Object extra) {
        switch (v.getId()) {
            case R.id.public_btn_tv:
                // Sends the field's current text as typed.
                String content = editText.getText().toString();
                RxBus.getDefault().post(nextEventCode, content);
                break;
        }
    }
}
