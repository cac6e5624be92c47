/*
 * Dialog with a single know_tv button whose click only closes it. The constructor builds the view
 * and styles the root layout's background through ShapeDrawableUtils with the white color
 * resource. showDialog sets the content view, sizes the window to the screen width minus 40dp per
 * side and shows it centered. Show and dismiss failures go to CrashHandler instead of being
 * thrown.
 */
package com.gallebex.xmamt.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.crash.CrashHandler;
import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.SystemUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

public class PraiseDialog implements OnItemClickListener {

    private Context context;
    private Dialog dialog;
    private View contentView;
    private RelativeLayout rootLayout;
    private TextView knowButton;

    public PraiseDialog(Context context) {
        this.context = context;

        initView();
    }

    private void initView() {
        dialog = new Dialog(context, R.style.dialogTancStyle);
        contentView = LinearLayout.inflate(context, R.layout.dialog_ad, null);

        knowButton = (TextView) contentView.findViewById(R.id.know_tv);
        rootLayout = (RelativeLayout) contentView.findViewById(R.id.rl);
        ViewClickUtils.bindClick(knowButton, this);

        ShapeDrawableUtils.setStrokedRoundBackground(rootLayout, 0.0F, 0, 10, R.color.color_ffffff);

    }

    /**
     * Stops back-key and outside-touch cancellation, so the know_tv button becomes the only way to
     * close the dialog.
     */
    public void disableCancel() {
        if (dialog != null) {
            dialog.setCancelable(false);
        }
    }


    public void showDialog() {
        try {
            dialog.setContentView(contentView);
            final Window window = dialog.getWindow();
            window.setLayout(SystemUtils.getScreenWidth() - SystemUtils.dp2px(40.0F) * 2, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            dialog.show();
        } catch (Throwable throwable) {
            CrashHandler.getInstance().report(throwable, "PraiseDialog->showDialog()", false);
        }
    }

    public boolean isShowing(){
        // Returns false when no dialog exists, instead of throwing.
        return dialog != null ? dialog.isShowing() : false;
    }

    /**
     * 关闭dialog
     */
    public void dismissDialog() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Throwable throwable) {
            CrashHandler.getInstance().report(throwable, "PraiseDialog->dismissDialog()", false);
        }
    }

    @Override
    public void onClick(View v, Object data) {
        // Only know_tv is bound to this listener, and other ids do nothing.
        switch (v.getId()) {
            case R.id.know_tv:
                dismissDialog();
                break;
        }
    }
}
