/*
 * Wraps a bottom-anchored share sheet with a cancel action and two share targets, and forwards
 * share taps to an external listener. initView must run first: it inflates the layout, creates the
 * Dialog and binds the three clickable views to this object's onClick. show attaches the content
 * on first use and places the window at full width along the bottom. Every click dismisses the
 * sheet before anything is forwarded.
 */
package com.gallebex.xmamt.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.crash.CrashHandler;
import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

public class ShareDialog implements OnItemClickListener {
    private static final String TAG = "ShareDialog";

    private Dialog dialog;
    private View rootView;
    private TextView cancelText;
    private RelativeLayout wxLayout, pyqLayout;
    private LinearLayout layout;
    private Context context;
    private OnItemClickListener listener;

    public ShareDialog(Context context) {
        this.context = context;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 初始化dialog
     */
    public void initView() {
        // Each call builds a new root view and Dialog, so calling it again replaces the previous
        // pair.
        rootView = (View) LinearLayout.inflate(context, R.layout.dialog_share,
                null);
        dialog = new Dialog(context, R.style.dialogTancStyle);
        cancelText = (TextView) rootView.findViewById(R.id.tv_cancel);
        wxLayout = (RelativeLayout) rootView.findViewById(R.id.rl_share_wx);
        pyqLayout = (RelativeLayout) rootView.findViewById(R.id.rl_share_pyq);
        layout = (LinearLayout) rootView.findViewById(R.id.rl);
        ViewClickUtils.bindClick(cancelText, this);
        ViewClickUtils.bindClick(wxLayout, this);
        ViewClickUtils.bindClick(pyqLayout, this);
        ShapeDrawableUtils.setRoundBackground(layout, 0, 0, 10f, 10f, 0f, 0f, R.color.color_ffffff);
    }

    /**
     * 禁止返回
     */
    public void disableCancel() {
        // Has no effect until initView has created the dialog.
        if (dialog != null) {
            dialog.setCancelable(false);
        }
    }


    public void show() {
        try {
            // Content is attached only while the root view has no parent, so repeated show calls
            // reuse it; the title feature has to be requested before setContentView, which is why
            // both calls sit inside this branch.
            if (rootView.getParent() == null) {
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(rootView);
            }
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setBackgroundDrawableResource(R.color.color_eeeeee);
            dialog.show();
        } catch (Throwable e) {
            // Any failure while showing is reported to the crash handler instead of reaching the
            // caller.
            CrashHandler.getInstance().report(e, TAG + "->showDialog()", false);
        }
    }

    /**
     * 隐藏dialog
     */
    private void dismiss() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Throwable e) {
            CrashHandler.getInstance().report(e, TAG + "->dismissDialog()", false);
        }
    }

    /**
     * dialog 是否显示
     */
    public boolean isShowing() {
        // Returns false before initView, because no dialog exists yet.
        return dialog != null && dialog.isShowing();
    }


    @Override
    public void onClick(View view, Object item) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            // Both share targets pass the clicked view and a null item on, so the listener tells
            // them apart by view id.
            case R.id.rl_share_wx:
                dismiss();
                listener.onClick(view,null);
                break;
            case R.id.rl_share_pyq:
                dismiss();
                listener.onClick(view,null);
                break;
        }
    }
}
