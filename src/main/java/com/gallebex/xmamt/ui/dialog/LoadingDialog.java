/*
 * Static factory for a small centered dialog that shows a message string resource. It returns the
 * dialog without showing it, so the caller shows and dismisses it.
 */
package com.gallebex.xmamt.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.util.SystemUtils;

public class LoadingDialog {

    public static Dialog create(Activity act, int msgId, boolean touchOutside) {
        Dialog dialog = new Dialog(act, R.style.dialogTancStyle);
        View view = LayoutInflater.from(act).inflate(R.layout.dialog_loading, null);
        TextView tv = (TextView) view.findViewById(R.id.dialog_myalert_tv);
        tv.setText(msgId);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setLayout(SystemUtils.dp2px(100.0F), SystemUtils.dp2px(100.0F));
        window.setGravity(Gravity.CENTER);
        // touchOutside is passed to setCancelable, which governs back-press cancel as well as
        // outside taps. The window is a 100 dp square.
        dialog.setCancelable(touchOutside);
        return dialog;
    }
}
