/*
 * A one-button message dialog. The constructor inflates the layout and fills in the texts, and
 * showDialog sizes the window and shows it. Pressing the button posts eventType with the value "2"
 * on RxBus's default bus and then dismisses the dialog. Failures in show or dismiss are reported
 * to CrashHandler rather than thrown.
 */
package com.gallebex.xmamt.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.crash.CrashHandler;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.util.SystemUtils;

public class HintDialog implements View.OnClickListener {

    private Context context;
    private int eventType;

    private Dialog dialog;
    private View contentView;
    private TextView messageView;
    private String message;
    private Spannable spannedMessage;
    private String buttonText;
    private TextView okButton;

    public HintDialog(Context context, int eventType, String message, Spannable spannedMessage, String buttonText) {
        this.context = context;
        this.eventType = eventType;
        this.message = message;
        this.spannedMessage = spannedMessage;
        this.buttonText = buttonText;

        initViews();
    }

    private void initViews() {
        dialog = new Dialog(context);
        contentView = LinearLayout.inflate(context, R.layout.dialog_account_loginout, null);

        messageView = (TextView) contentView.findViewById(R.id.dialog_message);
        okButton = (TextView) contentView.findViewById(R.id.dialog_ok);

        // A non-empty plain message wins. The spanned message is shown only when message is null
        // or empty.
        if (TextUtils.isEmpty(message)) {
            messageView.setText(spannedMessage);
        } else {
            messageView.setText(message);
        }
        // A null or empty buttonText keeps the button label from the layout.
        if (!TextUtils.isEmpty(buttonText)) {
            okButton.setText(buttonText);
        }
        okButton.setOnClickListener(this);
    }

    /**
     * Stops back-key and outside-touch cancellation. The button still posts its event and closes
     * the dialog.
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
            // The width is the screen width minus 40dp on each side, and the height wraps the
            // content.
            window.setLayout(SystemUtils.getScreenWidth() - SystemUtils.dp2px(40.0F) * 2, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            dialog.show();
        } catch (Throwable throwable) {
            CrashHandler.getInstance().report(throwable, "HintDialog->showDialog()", false);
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
            CrashHandler.getInstance().report(throwable, "HintDialog->dismissDialog()", false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_ok:
                // The event is posted before dismissing, so subscribers get it even if dismiss
                // fails.
                RxBus.getDefault().post(eventType, "2");
                dismissDialog();
                break;
        }
    }
}
