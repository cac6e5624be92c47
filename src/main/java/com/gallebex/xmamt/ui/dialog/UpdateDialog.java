/*
 * Shows a centred version-update prompt, built at construction from a version label, a
 * pipe-separated list of changes and a force type. A force type of "2" stops back from cancelling,
 * hides the later button and keeps the dialog open after the update button is tapped. Any other
 * value shows both buttons and closes the dialog on either tap. Both buttons forward the tapped
 * view to the optional listener before any dismissal, so the listener tells them apart by view id.
 */
package com.gallebex.xmamt.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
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
import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.util.ResourceUtils;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.SystemUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

public class UpdateDialog implements OnItemClickListener {
    private static final String TAG = "UpdateDialog";
    private Context context;
    private Dialog dialog;
    private View rootView;
    private TextView versionText, hintText, updateNowText, updateLaterText;
    private ImageView iconImage;
    private String version, updateContent, forceType;
    OnItemClickListener listener;

    /**
     * 构造函数，自定义view
     */
    public UpdateDialog(Context context, String version, String updateContent, String forceType) {
        this.context = context;
        this.version = version;
        this.updateContent = updateContent;
        this.forceType = forceType;
        initView();
    }

    /**
     * 禁止返回
     */
    public void disableCancel() {
        // Works at any time after construction, because initView runs in the constructor.
        if (dialog != null) {
            dialog.setCancelable(false);
        }
    }

    /**
     * 初始化dialog
     */
    private void initView() {
        dialog = new Dialog(context, R.style.dialogTancStyle);
        rootView = (View) LinearLayout.inflate(context, R.layout.dialog_update, null);
        versionText = (TextView) rootView.findViewById(R.id.dialog_update_version);
        hintText = (TextView) rootView.findViewById(R.id.dialog_update_hint);
        updateNowText = (TextView) rootView.findViewById(R.id.dialog_update_now);
        updateLaterText = (TextView) rootView.findViewById(R.id.dialog_update_no);
        iconImage = (ImageView) rootView.findViewById(R.id.dialog_update_new_iv);
        ShapeDrawableUtils.setOvalBackgroundWithStroke(iconImage, 74, 74, R.color.color_ffffff, 15, R.color.color_feed10);
        versionText.setText(context.getString(R.string.new_version_hint, version));
        // Each segment between pipes becomes its own line with a trailing newline, so "Fix
        // bugs|New UI" gives "Fix bugs\nNew UI\n". String.split drops trailing empty segments, so
        // a final pipe adds no blank line, but an empty string still yields one line break.
        String str = "";
        String[] strs = updateContent.split("\\|");
        for (String text : strs) {
            str = str + text + "\n";
        }
        hintText.setText(str);
        updateNowText.setTextColor(ResourceUtils.getColor(R.color.color_333333));
        ShapeDrawableUtils.setGradientRoundBackground(updateNowText, 0, 0, 10, 0, R.color.color_feed10
                ,R.color.color_fbda49, R.color.color_faca1a
                ,GradientDrawable.Orientation.LEFT_RIGHT);
        updateLaterText.setTextColor(ResourceUtils.getColor(R.color.color_333333));
        ShapeDrawableUtils.setGradientRoundBackground(updateLaterText, 0, 0, 10, 0, R.color.color_feed10
                ,R.color.color_fbda49
                ,R.color.color_faca1a
                ,GradientDrawable.Orientation.LEFT_RIGHT);
        // The comparison uses TextUtils.equals, so a null forceType counts as non-forced.
        if (TextUtils.equals("2", forceType)) {//强制升级
            // This turns off only back-press cancelling; show blocks outside touches separately in
            // both modes.
            dialog.setCancelable(false);
            updateNowText.setText(R.string.now_update_hint);
            updateLaterText.setVisibility(View.GONE);
        } else {//非强制升级
            updateNowText.setText(R.string.now_update_hint);
            updateLaterText.setText(R.string.no_update_hint);
        }
        ViewClickUtils.bindClick(updateNowText, this);
        ViewClickUtils.bindClick(updateLaterText, this);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        try {
            dialog.setContentView(rootView);
            Window dialogWindow = dialog.getWindow();
            // Width is the screen width minus twice 40dp; for example, 1080 px at 3x density gives
            // 840.
            dialogWindow.setLayout(SystemUtils.getScreenWidth() - SystemUtils.dp2px(40f) * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogWindow.setGravity(Gravity.CENTER);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } catch (Throwable e) {
            // Exceptions while showing are reported to the crash handler rather than thrown.
            CrashHandler.getInstance().report(e, TAG + "->showDialog()", false);
        }
    }

    /**
     * 隐藏dialog
     */
    public void dismiss() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Throwable e) {
            CrashHandler.getInstance().report(e, TAG + "->dismissDialog()", false);
        }
    }

    @Override
    public void onClick(View view, Object item) {
        switch (view.getId()) {
            case R.id.dialog_update_no:
                // The listener runs before dismiss, so it still sees the dialog open.
                if (listener != null) {
                    listener.onClick(view, null);
                }
                dismiss();
                break;
            case R.id.dialog_update_now:
                if (listener != null) {
                    listener.onClick(view, null);
                }
                // In forced mode the prompt stays up, so the listener handles the update tap while
                // the dialog is still showing.
                if (!TextUtils.equals(forceType, "2")){//非强制升级 直接隐藏
                    dismiss();
                }
                break;
        }
    }
}
