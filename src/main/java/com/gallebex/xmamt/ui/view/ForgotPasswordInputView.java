/*
 * Drives one step of a forgot-password form: a hint label, a numeric input field and a "next"
 * button, all found in the inflated layout. bindInput watches the text as it changes, checks it
 * either as a six-digit code or as a phone number, and enables or disables the button and restyles
 * it to match. setNextBtn attaches the click handler, and onClick posts the typed text to RxBus
 * under the event code chosen there. onFinishInflate must run before any setter, because every
 * method uses the child views it looks up.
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
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.http.ResultTransformer;
import com.gallebex.xmamt.rxbus.RxBus;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.gallebex.xmamt.util.ClipboardUtils;
import com.gallebex.xmamt.util.ResourceUtils;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

import io.reactivex.ObservableTransformer;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class ForgotPasswordInputView extends LinearLayout implements OnItemClickListener {
    TextView hintTv;
    TextInputLayout inputLayout;
    EditText inputEt;
    TextView nextBtn;
    /**
     * RxBus event code sent with the input on click; it stays 0 until setNextBtn supplies one.
     */
    int nextBizType = 0;
    /**
     * Holds the last mode passed to setHintText or bindInput; neither method reads it back later.
     */
    boolean codeMode = false;

    public ForgotPasswordInputView(Context context) {
        super(context);
    }

    public ForgotPasswordInputView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ForgotPasswordInputView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hintTv = findViewById(R.id.view_forgot_password_one_hint);
        inputLayout = findViewById(R.id.public_text_input_layout);
        inputEt = findViewById(R.id.public_text_input_layout_et);
        nextBtn = findViewById(R.id.public_btn_tv);
    }

    public void setHintText(String hintText, boolean codeMode) {
        this.codeMode = codeMode;
        // Chars 0 to 10 get 20sp dark text and chars 12 to the end get 12sp grey text; char 11
        // gets no span. hintText must be at least 12 chars long, or setSpan throws
        // IndexOutOfBoundsException; with exactly 12 chars the second span is empty.
        if (codeMode) {
            SpannableString hint = new SpannableString(hintText);
            hint.setSpan(new AbsoluteSizeSpan(20, true), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            hint.setSpan(new AbsoluteSizeSpan(12, true), 12, hintText.length(), Spannable
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            hint.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_333333)),
                    0, 11, 17);
            hint.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_6c727c)), 12
                    , hintText.length(), 17);
            hintTv.setText(hint);
        } else {
            hintTv.setText(hintText);
        }
    }

    public void setEditHint(String hint) {
        inputLayout.setHint(hint);
    }

    /**
     * @param transformer 监听输入框值变化的 transformer
     * @param length      最大输入长度
     * @param isPhone     验证码输入(true)/手机号输入(false)
     */
    public void bindInput(ObservableTransformer<CharSequence, CharSequence> transformer, int
            length, boolean isPhone) {
        codeMode = isPhone;
        // Numeric keyboard plus a hard cap: with length 6, a seventh digit is rejected before any
        // text change is emitted.
        inputEt.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputEt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
        // textChanges emits the field's current text as soon as it is subscribed, so the button
        // state is set right away, not only after the first edit. The caller's transformer runs
        // before validation.
        RxTextView.textChanges(inputEt)
                .compose(transformer)
                .map(new Function<CharSequence, Boolean>() {
                    @Override
                    public Boolean apply(CharSequence charSequence) throws Exception {
                        // In code mode only the length counts: "123456" is valid and "12345" is
                        // not.
                        if (isPhone) {
                            return charSequence.toString().length() == 6;
                        }
                        return ClipboardUtils.isValidPhone(charSequence.toString());
                    }
                })
                .compose(new ResultTransformer<>())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean valid) throws Exception {
                        // A valid input enables the button with a blue gradient and stroke;
                        // anything else disables it and shows a flat grey rounded background.
                        if (valid) {
                            nextBtn.setEnabled(true);
                            ShapeDrawableUtils.setGradientBackgroundWithStroke
                                    (nextBtn, 0, 0, 2,
                                            0, R.color.color_66a5fb, R.color.color_4996f5, R.color
                                                    .color_157cfb, GradientDrawable.Orientation
                                                    .TOP_BOTTOM);
                        } else {
                            nextBtn.setEnabled(false);
                            ShapeDrawableUtils
                                    .setStrokedRoundBackground(nextBtn, 0.0F, 0, 23, R.color
                                            .color_e6e6e6);
                        }
                    }
                });
    }

    /**
     * Sets the label and the event code that onClick will use; the click is bound here, so the
     * button does nothing until this is called.
     */
    public void setNextBtn(int bizType) {
        this.nextBtn.setText(R.string.forgot_next_btn);
        this.nextBizType = bizType;
        ViewClickUtils.bindClick(nextBtn, this);
    }

    @Override
    public void onClick(View view, Object item) {
        // The shared OnItemClickListener callback filters by id, so only the next button posts.
        if (view.getId() == R.id.public_btn_tv) {
            String input = inputEt.getText().toString();
            // The text is posted exactly as typed, with no further checks; subscribers tell the
            // steps apart by bizType.
            RxBus.getDefault().post(nextBizType, input);
        }
    }
}
