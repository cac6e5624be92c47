/*
 * Provides the last forgot-password step: a new password typed twice, with a "next" button enabled
 * only while both entries are valid and equal. After inflation the owner sets the hints, calls
 * bindInput to apply input limits and live validation, and calls initNextButton to bind the click.
 * A click checks the entries again, shows a toast for the first problem found, and otherwise posts
 * the new password as RxBus event 36.
 */
package com.gallebex.xmamt.ui.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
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
import com.gallebex.xmamt.util.EditTextUtils;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.ToastUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

public class ForgotPasswordThree extends LinearLayout implements OnItemClickListener {
    TextInputLayout newPasswordLayout;
    EditText newPasswordEdit;
    TextInputLayout reNewPasswordLayout;
    EditText reNewPasswordEdit;
    TextView hintView, nextButton;

    public ForgotPasswordThree(Context context) {
        super(context);
    }

    public ForgotPasswordThree(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ForgotPasswordThree(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hintView = (TextView) findViewById(R.id.view_forgot_password_three_hint);
        newPasswordLayout = (TextInputLayout) findViewById(R.id.view_forgot_password_three_new_password);
        // Both password layouts contain an edit text with the same id, so each one is looked up
        // inside its own layout. A lookup on the whole view would return the same field twice.
        newPasswordEdit = (EditText) newPasswordLayout.findViewById(R.id.public_text_input_layout_et);
        reNewPasswordLayout = (TextInputLayout) findViewById(R.id.view_forgot_password_three_re_new_password);
        reNewPasswordEdit = (EditText) reNewPasswordLayout.findViewById(R.id.public_text_input_layout_et);
        nextButton = (TextView) findViewById(R.id.public_btn_tv);

    }

    public void setTextHint(String hint) {
        hintView.setText(hint);
    }

    public void setNewEditHint(String hint) {
        newPasswordLayout.setHint(hint);
    }

    public void bindInput(ObservableTransformer<Boolean, Boolean> transformer, int textCount) {
        // Both fields get the same limits. Each gets the characters of a string resource, the
        // length cap and two fixed settings, passed to EditTextUtils.setupNumberInput.
        applyPasswordFilter(newPasswordEdit, textCount);
        applyPasswordFilter(reNewPasswordEdit, textCount);

        // combineLatest emits only after both fields have produced a value, then again on every
        // change to either one. The button is valid only when both passwords pass isValidPassword
        // and are equal; for example "abc123" and "abc124" give false.
        Observable.combineLatest(
                RxTextView.textChanges(newPasswordEdit),
                RxTextView.textChanges(reNewPasswordEdit),
                new BiFunction<CharSequence, CharSequence, Boolean>() {
                    @Override
                    public Boolean apply(@io.reactivex.annotations.NonNull CharSequence charSequence, @io.reactivex.annotations.NonNull CharSequence charSequence2) throws Exception {
                        String newPwd = charSequence.toString();
                        String reNewPwd = charSequence2.toString();
                        return ClipboardUtils.isValidPassword(newPwd) && ClipboardUtils.isValidPassword(reNewPwd) && TextUtils.equals(newPwd, reNewPwd);
                    }
                }).compose(transformer)
                .compose(new ResultTransformer<Boolean>())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Boolean aBoolean) throws Exception {
                        updateNextButton(aBoolean);
                    }
                });
    }

    private void applyPasswordFilter(EditText editText, int maxLenth) {
        char[] chars = getResources().getString(R.string.forgot_three_password_limit_hint).toCharArray();
        EditTextUtils.setupNumberInput(editText, maxLenth, chars, 1, true);
    }

    public void updateNextButton(@io.reactivex.annotations.NonNull Boolean enabled) {
        // Same enabled gradient and disabled grey styling as the first step, with corner radius
        // 23.
        if (enabled) {
            nextButton.setEnabled(true);
            ShapeDrawableUtils.setGradientBackgroundWithStroke(nextButton, 0, 0, 23, 0, R.color.color_66a5fb, R.color.color_4996f5, R.color.color_157cfb, GradientDrawable.Orientation.TOP_BOTTOM);
        } else {
            nextButton.setEnabled(false);
            ShapeDrawableUtils.setStrokedRoundBackground(nextButton, 0, 0, 23, R.color.color_e6e6e6);
        }
    }

    public void setReNewEditHint(String hint) {
        reNewPasswordLayout.setHint(hint);
    }

    public void initNextButton() {
        // Must be called after inflation; until then the button has no text and no click handler.
        nextButton.setText(R.string.forgot_next_btn);
        ViewClickUtils.bindClick(nextButton, this);
    }

    @Override
    public void onClick(View v, Object extra) {
        switch (v.getId()) {
            case R.id.public_btn_tv:
                // The checks run in a fixed order, so only the first problem is reported: an empty
                // new password, then an empty repeat, then a mismatch. Unlike live validation,
                // they do not apply isValidPassword.
                String newPwd = newPasswordEdit.getText().toString();
                if (TextUtils.isEmpty(newPwd)) {
                    ToastUtils.show(R.string.forgot_three_new_password);
                    return;
                }
                String reNewPwd = reNewPasswordEdit.getText().toString();
                if (TextUtils.isEmpty(reNewPwd)) {
                    ToastUtils.show(R.string.forgot_three_re_new_password);
                    return;
                }
                if (!TextUtils.equals(newPwd, reNewPwd)) {
                    ToastUtils.show(R.string.forgot_three_password_not_consistent);
                    return;
                }
                // Event 36 carries the new password in plain text to whatever subscriber completes
                // the reset.
                RxBus.getDefault().post(36, newPwd);
                break;
        }
    }
}
