/*
 * Builds, at construction, a centred agreement dialog that cannot be cancelled with back or an
 * outside tap; it holds two buttons and a text with two tappable links. Each link opens
 * WebViewActivity with a different type extra. Both buttons notify the optional listener with a
 * null item and then dismiss, and only the contentText button also stores KEY_FIRST_INTER as
 * false. The links are placed by counting back from the end of the agreement_hint string, so the
 * dialog depends on how that text ends.
 */
package com.gallebex.xmamt.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.crash.CrashHandler;
import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.util.ResourceUtils;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.SpUtils;
import com.gallebex.xmamt.util.SystemUtils;
import com.gallebex.xmamt.util.ViewClickUtils;
import com.gallebex.xmamt.ui.activity.WebViewActivity;

public class TopupAgreementDialog implements OnItemClickListener {
    private static final String TAG = "TopupAgreementDialog";
    private Context context;
    private Dialog dialog;
    private View rootView;
    private TextView contentText, agreementText;
    LinearLayout layout;
    OnItemClickListener listener;
    private TextView linkText;

    public TopupAgreementDialog(Context context) {
        this.context = context;
        initView();
    }

    /**
     * 初始化dialog
     */
    private void initView() {
        // The dialog and its views are created once here; show only attaches and displays them.
        dialog = new Dialog(context, R.style.dialogTancStyle);
        rootView = (View) LinearLayout.inflate(context, R.layout.dialog_topup_agreement, null);
        contentText = (TextView) rootView.findViewById(R.id.dialog_topup_agreement_tv);
        agreementText = (TextView) rootView.findViewById(R.id.dialog_topup_agreement_tv2);
        layout = (LinearLayout) rootView.findViewById(R.id.dialog_topup_agreement_ll);
        linkText = (TextView) rootView.findViewById(R.id.dialog_topup_agreement_wv);
        ShapeDrawableUtils.setRoundBackground(contentText, 0f, 0, 22, R.color.color_f81212);
        ShapeDrawableUtils.setRoundBackground(layout, 0f, 0, 10, R.color.color_ffffff);
        ViewClickUtils.bindClick(agreementText, this);
        ViewClickUtils.bindClick(contentText, this);
        // 连接可点击需要一下代码
        linkText.setMovementMethod(LinkMovementMethod.getInstance());
        // 去掉点击事件后的高光
        linkText.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        // 获取文字并转成Spannable
        String string = context.getResources().getString(R.string.agreement_hint);
        SpannableString spannableString = new SpannableString(string);
        // 控制可点击的文字的范围，和设置这段文字的样式
        int length = string.length();

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 点击事件处理
                Intent intent = new Intent(context, WebViewActivity.class);
                // Passes type 4; the second link passes 1, and that is the only difference between
                // the two handlers.
                intent.putExtra("type",4);
                context.startActivity(intent);

            }
        };
        // The first link runs from 12 characters before the end up to, but not including, 6 before
        // the end; for a 30-character string that is indices 18 to 23. A text shorter than 12
        // characters makes setSpan throw.
        spannableString.setSpan(clickableSpan, length - 12, length - 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_399fff));
        // The colour span and the click span cover the same range, so the tappable text is exactly
        // the highlighted text.
        spannableString.setSpan(colorSpan, length - 12, length - 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // 点击事件处理
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("type",1);
                context.startActivity(intent);

            }
        };

        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_399fff));
        // The second link ends one character before the first begins, at 19 to 13 back from the
        // end: indices 11 to 16 of a 30-character string, which leaves index 17 unlinked between
        // them.
        spannableString.setSpan(clickableSpan2, length - 19, length - 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(colorSpan2, length - 19, length - 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // SpannableString对象设置给TextView
        linkText.setText(spannableString);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        try {
            dialog.setContentView(rootView);
            Window dialogWindow = dialog.getWindow();
            // Width is the screen width minus 40dp on each side; for example, 1080 px at 3x
            // density gives 1080 - 240 = 840.
            dialogWindow.setLayout(SystemUtils.getScreenWidth() - SystemUtils.dp2px(40f) * 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogWindow.setGravity(Gravity.CENTER);
            // Neither an outside touch nor back closes the dialog, so only the two buttons dismiss
            // it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        } catch (Throwable e) {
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
            case R.id.dialog_topup_agreement_tv:
                // Only this button records the flag, and it does so before the listener runs, so a
                // listener that reads the flag already sees false.
                SpUtils.put("KEY_FIRST_INTER", false);
                if (listener != null) {
                    listener.onClick(view, null);
                }
                dismiss();
                break;
            case R.id.dialog_topup_agreement_tv2:
                if (listener != null) {
                    listener.onClick(view, null);
                }
                dismiss();
                break;
        }
    }
}
