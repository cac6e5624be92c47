/*
 * Lets the user confirm cancelling the account in a centered dialog built from the shared
 * two-button layout, with its extra row hidden and the title replaced. The cancel button closes
 * the dialog. The confirm button only calls the listener set through setListener and leaves the
 * dialog open. Each time the dialog starts, its width is reset to the screen width less 300 px.
 */
package com.gallebex.xmamt.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.util.SystemUtils;

public class CancelAccountDialog extends Dialog {

    /**
     * May stay null, in which case confirm clicks do nothing.
     */
    private OnConfirmListener listener;

    public CancelAccountDialog(Context context) {
        super(context, R.style.BottomDialog);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every show, after the window exists, so the width override is applied
        // again each time the dialog appears.
        adjustWidth();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_two_button);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        initViews();
    }

    private void initViews() {

        findViewById(R.id.change_ll).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.change_title)).setText(R.string.whether_to_cancel_account);
        findViewById(R.id.change_cancel_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.change_picture_done_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onConfirm();
                }
            }
        });
    }

    public void adjustWidth() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // The width is in pixels, not dp: on a 1080 px wide screen the dialog is 780 px wide.
        params.width = SystemUtils.getScreenWidth() - 300;
        window.setAttributes(params);
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
