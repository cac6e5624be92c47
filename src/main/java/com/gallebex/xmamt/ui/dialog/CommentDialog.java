/*
 * Collects one comment or reply in a dialog pinned to the bottom of the screen and posts the text
 * on RxBus under requestCode. In replyMode the hint names the person being replied to. Empty input
 * is refused with a toast, and a sent comment closes the dialog.
 */
package com.gallebex.xmamt.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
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
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.ToastUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

public class CommentDialog implements OnItemClickListener {
    private Context context;
    private Dialog dialog;
    private View contentView;
    int requestCode;
    private EditText commentEdit;
    private TextView sendView;
    /**
     * When true the hint shows replyTo; otherwise a generic prompt is used.
     */
    boolean replyMode;
    String replyTo;

    public CommentDialog(Context context, int requestCode, boolean replyMode, String replyTo) {
        this.context = context;
        this.requestCode = requestCode;
        this.replyMode = replyMode;
        this.replyTo = replyTo;
        initViews();
    }

    private void initViews() {
        dialog = new Dialog(context, R.style.dialogTancStyle);
        contentView = LinearLayout.inflate(context, R.layout.dialog_comment, null);
        commentEdit = contentView.findViewById(R.id.bottom_edit);
        sendView = contentView.findViewById(R.id.bottom_comment);
        commentEdit.setFocusable(true);
        commentEdit.setFocusableInTouchMode(true);
        // Focus is requested while the views are built, so the edit box already has focus when the
        // window opens with the keyboard shown.
        commentEdit.requestFocus();
        if (replyMode) {
            commentEdit.setHint("回复:" + replyTo);
        } else {
            commentEdit.setHint("发布评论");
        }
        ShapeDrawableUtils.setStrokedRoundBackground(sendView, 0, 0, 16, R.color.color_3ab3fa);
        ViewClickUtils.bindClick(sendView, this);
    }

    public void disableCancel() {
        if (dialog != null) dialog.setCancelable(false);
    }

    public void show() {
        try {
            dialog.setContentView(contentView);
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The keyboard is forced open, and the window spans the full width, wraps its content
            // height and sits at the bottom.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            window.setGravity(Gravity.BOTTOM);
            dialog.show();
        } catch (Throwable e) {
            // Errors are reported, not thrown, so a failed show leaves the caller running.
            CrashHandler.getInstance().report(e, "CommentDialog->showDialog()", false);
        }
    }

    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }

    public void dismiss() {
        try {
            if (dialog != null) dialog.dismiss();
        } catch (Throwable e) {
            CrashHandler.getInstance().report(e, "CommentDialog->dismissDialog()", false);
        }
    }

    @Override
    public void onClick(View v, Object data) {
        if (v.getId() == R.id.bottom_comment) {
            String content = commentEdit.getText().toString();
            // Only zero-length text is refused; text made only of spaces passes and is posted.
            if (TextUtils.isEmpty(content)) {
                ToastUtils.show("请输入评论内容");
                return;
            }
            // The text is posted as typed, without trimming, and the dialog closes after the post.
            RxBus.getDefault().post(requestCode, content);
            dismiss();
        }
    }
}
