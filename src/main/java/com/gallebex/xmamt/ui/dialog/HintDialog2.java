/*
 * Shows a centered message dialog with an optional icon and one or two buttons, and reports the
 * answer by posting result on RxBus under requestCode. Constructor arguments are applied at once:
 * empty texts keep the layout's own wording, and an icon resource of 0 hides the icon.
 * resultOnCancel decides which button posts, and both buttons dismiss. setResult,
 * setResultOnCancel and the styling methods only take effect if they are called before a button is
 * clicked.
 */
package com.gallebex.xmamt.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.crash.CrashHandler;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.util.ResourceUtils;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.SystemUtils;

public class HintDialog2 implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private View contentView;
    private int requestCode;
    private String hintText;
    ImageView icon;
    private TextView hintView;
    private TextView sureButton;
    private TextView cancelButton;
    private View dividerView;
    private int iconRes;
    private String sureText;
    private String cancelText;
    /**
     * In single-button mode the sure button is hidden, leaving cancel as the only button.
     */
    boolean singleButton;

    /**
     * With the default false, only the sure button posts, and cancel just closes the dialog.
     */
    boolean resultOnCancel = false;

    /**
     * The object to post; a null value is turned into an empty string on click, so subscribers
     * always get a non-null object.
     */
    Object result = null;

    public HintDialog2(Context context, int requestCode, int iconRes, String hintText, String sureText, String cancelText,
                       boolean singleButton)
    {
        this.context = context;
        this.requestCode = requestCode;
        this.iconRes = iconRes;
        this.hintText = hintText;
        this.sureText = sureText;
        this.cancelText = cancelText;
        this.singleButton = singleButton;
        initViews();
    }

    private void initViews() {
        dialog = new Dialog(context);
        contentView = LinearLayout.inflate(context, R.layout.dialog_base, null);
        icon = contentView.findViewById(R.id.dialog_base_iv);
        hintView = contentView.findViewById(R.id.dialog_base_hint);
        sureButton = contentView.findViewById(R.id.dialog_base_sure);
        cancelButton = contentView.findViewById(R.id.dialog_base_cancel);
        dividerView = contentView.findViewById(R.id.dialog_line_divider);

        // An icon resource of 0 means no icon.
        if (iconRes==0) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setImageResource(iconRes);
            icon.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(hintText))
            hintView.setText(hintText);
        if (!TextUtils.isEmpty(sureText))
            sureButton.setText(sureText);
        if (!TextUtils.isEmpty(cancelText))
            cancelButton.setText(cancelText);
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Single-button mode gives both buttons the same background arguments, while two-button
        // mode gives them different radius arguments, one for each side.
        if (singleButton) {
            sureButton.setVisibility(View.GONE);
            ShapeDrawableUtils.setRoundBackgroundWithPxStroke(sureButton, 1, R.color.color_dcdcdc, 0, 0, 10, 10, 0);
            ShapeDrawableUtils.setRoundBackgroundWithPxStroke(cancelButton, 1, R.color.color_dcdcdc, 0, 0, 10, 10, 0);
        } else {
            ShapeDrawableUtils.setRoundBackgroundWithPxStroke(sureButton, 1, R.color.color_dcdcdc, 0, 0, 0, 10, 0);
            ShapeDrawableUtils.setRoundBackgroundWithPxStroke(cancelButton, 1, R.color.color_dcdcdc, 0, 0, 10, 0, 0);
        }
    }

    public void setResultOnCancel(boolean resultOnCancel)
    {
        this.resultOnCancel = resultOnCancel;
    }

    /**
     * Turns cancel into a filled button with white text; this replaces the background set in
     * initViews, so it must be called after construction.
     */
    public void styleCancelButton() {
        cancelButton.setTextColor(ResourceUtils.getColor(R.color.color_ffffff));
        ShapeDrawableUtils.setStrokedRoundBackground(cancelButton, 0, 0, 10, R.color.color_5aa8ff);
    }

    public void setResult(Object result)
    {
        this.result = result;
    }

    public void disableCancel() {
        if (dialog != null) dialog.setCancelable(false);
    }

    /**
     * In two-button mode this leaves only the sure button; combined with singleButton, no button
     * remains.
     */
    public void hideCancelButton() {
        if (cancelButton != null) cancelButton.setVisibility(View.GONE);
    }

    public void show() {
        try {
            dialog.setContentView(contentView);
            Window window = dialog.getWindow();
            // The width leaves 34 dp on each side: if dp2px(34) gives 102 px, a 1080 px screen
            // yields 1080 - 204 = 876 px.
            window.setLayout(SystemUtils.getScreenWidth() - 2 * SystemUtils.dp2px(34), ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            // The window's default background is replaced by the color_00000000 resource.
            window.setBackgroundDrawableResource(R.color.color_00000000);

            dialog.show();
        } catch (Throwable e) {
            // Errors are reported, not thrown.
            CrashHandler.getInstance().report(e, "HintDialog->showDialog()", false);
        }
    }

    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }

    public void dismiss() {
        try {
            if (dialog != null) dialog.dismiss();
        } catch (Throwable e) {
            CrashHandler.getInstance().report(e, "HintDialog->dismissDialog()", false);
        }
    }

    // The result is posted by the cancel button when resultOnCancel is set, otherwise by the sure button.
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_base_cancel) {
            if (resultOnCancel)
            {
                // A null result is posted as an empty string.
                if (result == null) result = "";
                RxBus.getDefault().post(requestCode, result);
            }
            dismiss();
        }  else if (id == R.id.dialog_base_sure) {
            if (!resultOnCancel) {
                if (result == null) result = "";
                RxBus.getDefault().post(requestCode, result);
            }
            dismiss();
        }
    }

}
