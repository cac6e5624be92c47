/*
 * Shows a centered notice that one user praised another, with the praised name styled, and a
 * single button that closes it. Everything is built in initViews from the two names passed to the
 * constructor; showDialog only attaches the view, sizes the window and shows it.
 */
package com.gallebex.xmamt.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.crash.CrashHandler;
import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.util.ResourceUtils;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.SystemUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

public class PraiseDialog2 implements OnItemClickListener {
    private Context context;//上下文
    private Dialog dialog;//dialog
    private View dialogView;

    /**
     * 显示的Dialog view
     */
    private RelativeLayout praiseLayout; //父布局
    private TextView nameText; //姓名
    private TextView knowButton; //知道了按钮

    /**
     * 类变量
     */
    String praiserName; //点赞者名字
    String targetName;  //被点赞者名字

    public PraiseDialog2(Context context, String praiserName, String targetName) {
        this.context = context;
        this.praiserName = praiserName;
        this.targetName = targetName;
        initViews();
    }

    /**
     * 初始化view
     */
    private void initViews() {
        dialog = new Dialog(context, R.style.dialogTancStyle);
        dialogView = LinearLayout.inflate(context, R.layout.dialog_praise, null);
        nameText = (TextView) dialogView.findViewById(R.id.name_tv);
        knowButton = (TextView) dialogView.findViewById(R.id.know_tv);
        praiseLayout = (RelativeLayout) dialogView.findViewById(R.id.rl);

        //设置名字显示字体的样式
        SpannableString spannableString = new SpannableString(ResourceUtils.getString(R.string.praise, praiserName, targetName));
        // All three spans cover the range from length - 2 - targetName.length() to length - 2,
        // which assumes the formatted R.string.praise text ends with targetName followed by
        // exactly two characters. For example, a 20-character result with a 3-character target
        // styles indices 15 to 17. A null targetName would throw here because its length is read.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_ff3658));
        spannableString.setSpan(foregroundColorSpan, spannableString.length() - 2 - targetName.length(), spannableString.length() - 2,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The true flag makes 18 a dip size rather than pixels. The other two spans add the colour
        // and bold to the same range.
        spannableString.setSpan(new AbsoluteSizeSpan(18, true), spannableString.length() - 2 - targetName.length(), spannableString.length() - 2,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), spannableString.length() - 2 - targetName.length(),
                spannableString.length() - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        nameText.setText(spannableString);
        ViewClickUtils.bindClick(knowButton, this);
        ShapeDrawableUtils.setStrokedRoundBackground(praiseLayout, 0.0F, 0, 10, R.color.color_ffffff);
        ShapeDrawableUtils.setRoundBackground(knowButton, 0, 0, 0.0F, 0.0F, 10.0F, 10.0F, R.color.color_ff3658);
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
            // The width is the screen width minus 40 dp on each side; for example, 1080 px at
            // density 3 gives 1080 - 240 = 840 px. The height of -2 is WRAP_CONTENT.
            window.setLayout(SystemUtils.getScreenWidth() - 2 * SystemUtils.dp2px(40.0F), -2);
            window.setGravity(Gravity.CENTER);
            dialog.show();
        } catch (Throwable t) {
            CrashHandler.getInstance().report(t, "PraiseDialog->showDialog()", false);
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
        } catch (Throwable t) {
            CrashHandler.getInstance().report(t, "PraiseDialog->dismissDialog()", false);
        }
    }

    /**
     * 条目点击事件
     */
    public void onClick(View view, Object object) {
        int i = view.getId();
        // Only the know button is bound to this listener, so this is the only id handled.
        if (i == R.id.know_tv) {
            dismissDialog();
        }
    }
}
