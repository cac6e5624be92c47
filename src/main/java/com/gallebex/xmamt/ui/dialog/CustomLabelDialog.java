/*
 * Shows a bottom dialog with one text field for a custom label. Confirming posts the text on RxBus
 * under the event code given to the constructor and closes the dialog. A weakly held TextWatcher
 * passes each edit through ClipboardUtils.stripNonAlphanumeric and updates a remaining-length
 * hint. dismissDialog detaches that watcher, so after dismissal the field no longer filters input
 * or updates the hint.
 */
package com.gallebex.xmamt.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.crash.CrashHandler;
import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.util.ClipboardUtils;
import com.gallebex.xmamt.util.ResourceUtils;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.ToastUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

import java.lang.ref.WeakReference;

public class CustomLabelDialog implements OnItemClickListener {
    private Context context;//上下文
    private Dialog dialog;//dialog
    private View dialogView;

    /**
     * 显示的Dialog view
     */
    private EditText labelInput; //标签输入
    private TextView lengthHint; //长度提示
    private TextView sureButton; //确定按钮

    /**
     * 类变量
     */
    LabelTextWatcher textWatcher;
    int labelType;//通过RxBus发送结果时使用的事件码

    public CustomLabelDialog(Context context, int labelType) {
        this.context = context;
        this.labelType = labelType;
        initViews();
    }

    /**
     * 初始化view
     */
    private void initViews() {
        dialog = new Dialog(context, R.style.dialogTancStyle);
        dialogView = LinearLayout.inflate(context, R.layout.dialog_custom_label, null);

        labelInput = (EditText) dialogView.findViewById(R.id.dialog_custom_label_et);
        lengthHint = (TextView) dialogView.findViewById(R.id.dialog_custom_label_hint);
        sureButton = (TextView) dialogView.findViewById(R.id.dialog_custom_label_sure);

        labelInput.setFocusable(true);
        labelInput.setFocusableInTouchMode(true);
        // Focus here, together with SOFT_INPUT_STATE_ALWAYS_VISIBLE in showDialog, brings up the
        // keyboard when the dialog opens.
        labelInput.requestFocus();

        ShapeDrawableUtils.setStrokedRoundBackground(labelInput, 0.0F, 0, 4, R.color.color_ffffff);
        textWatcher = new LabelTextWatcher(this);
        labelInput.addTextChangedListener(textWatcher);

        ViewClickUtils.bindClick(sureButton, this);
    }

    /**
     * 设置无法取消
     */
    public void disableCancel() {
        if (dialog != null)
            dialog.setCancelable(false);
    }

    /**
     * 显示dialog
     */
    public void showDialog() {
        try {
            dialog.setContentView(dialogView);
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            window.setGravity(Gravity.BOTTOM);
            dialog.show();
        } catch (Throwable t) {
            CrashHandler.getInstance().report(t, "CustomLabelDialog->showDialog()", false);
        }
    }

    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }

    /**
     * 销毁dialog
     */
    public void dismissDialog() {
        try {
            if (dialog != null)
                dialog.dismiss();
            // After this, later edits to labelInput are neither filtered nor reflected in
            // lengthHint.
            labelInput.removeTextChangedListener(textWatcher);
            textWatcher = null;
        } catch (Throwable t) {
            CrashHandler.getInstance().report(t, "CustomLabelDialog->dismissDialog()", false);
        }
    }

    /**
     * 条目点击事件
     */
    public void onClick(View view, Object object) {
        int i = view.getId();
        if (i == R.id.dialog_custom_label_sure) {//确定按钮
            String labelString = labelInput.getText().toString();
            // Empty text shows a toast and keeps the dialog open. Otherwise the untrimmed text is
            // posted with labelType as the event code, and then the dialog is dismissed.
            if (TextUtils.isEmpty(labelString)) {
                ToastUtils.showRes(R.string.mylabel_custom_hint1);
                return;
            } else {
                RxBus.getDefault().post(labelType, labelString);
                dismissDialog();
            }
        }
    }

    /**
     * 以弱引用持有dialog的TextWatcher
     */
    static class LabelTextWatcher implements TextWatcher {
        /**
         * A weak reference, so the watcher kept by the EditText does not by itself keep the dialog
         * reachable. Each callback checks for null before use.
         */
        WeakReference<CustomLabelDialog> dialogRef;

        public LabelTextWatcher(CustomLabelDialog context) {
            this.dialogRef = new WeakReference<CustomLabelDialog>(context);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            CustomLabelDialog myself = dialogRef.get();
            if (myself != null) {
                String str = myself.labelInput.getText().toString();
                String afterString = ClipboardUtils.stripNonAlphanumeric(str);
                // Writing the filtered text back fires this callback again, but the second pass
                // finds nothing to strip and stops. The cursor is moved to the end of the filtered
                // text.
                if (!str.equals(afterString)) {
                    myself.labelInput.setText(afterString);
                    myself.labelInput.setSelection(afterString.length());
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            CustomLabelDialog myself = dialogRef.get();
            if (myself != null) {
                // Shows 4 minus the current length; 3 characters give 1 and an empty field gives
                // 4.
                myself.lengthHint.setText(ResourceUtils.format(R.string.mylabel_custom_lenght, new Object[]{4 - myself.labelInput.getText().length()}));
            }
        }
    }
}
