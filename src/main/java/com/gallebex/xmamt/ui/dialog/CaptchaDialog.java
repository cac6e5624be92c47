/*
 * Shows a centred dialog that loads a captcha image for the given phone number, lets the user
 * reload it, and hands a four-character code to a registered callback. onCreate inflates the
 * layout and wires all click handlers through initViews, while onStart resizes the window each
 * time the dialog starts. The confirm button normalises the input, validates it, dismisses the
 * dialog and only then calls the callback; with no callback set, a valid confirm tap does nothing.
 */
package com.gallebex.xmamt.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.constant.ApiMethods;
import com.gallebex.xmamt.util.ImageLoader;
import com.gallebex.xmamt.util.SystemUtils;
import com.gallebex.xmamt.util.ToastUtils;

public class CaptchaDialog extends Dialog {

    private ImageView captchaImage;
    private TextView refreshText;
    private CodeCallback callback;
    private String phone;
    private EditText inputEdit;
    private Context context;

    public CaptchaDialog(Context context, String phone) {
        super(context, R.style.BottomDialog);
        this.phone = phone;
        this.context = context;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The width is set here rather than in onCreate, so it is applied again every time the
        // dialog starts.
        adjustWidth();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_two_button);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setWindowAnimations(R.style.dialogWindowAnim); // 添加动画
        initViews();
    }

    private void initViews() {
        inputEdit = findViewById(R.id.change_input_et);
        captchaImage = findViewById(R.id.verification_iv);
        refreshText = findViewById(R.id.verification_tv);
        // The image URL is the fixed captcha endpoint with the phone number appended; both click
        // handlers below repeat the same call to fetch a fresh image.
        ImageLoader
                .loadVerificationCode(context, ApiMethods.IMG_CODE_URL + phone, captchaImage, refreshText);
        captchaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageLoader.loadVerificationCode(context, ApiMethods.IMG_CODE_URL + phone, captchaImage, refreshText);
            }
        });
        refreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageLoader.loadVerificationCode(context, ApiMethods.IMG_CODE_URL + phone, captchaImage, refreshText);
            }
        });
        findViewById(R.id.change_cancel_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.change_picture_done_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed and every space removed before each check, so " 12 34 " becomes
                // "1234" and passes both this empty check and the length check.
                if (TextUtils.isEmpty(inputEdit.getText().toString().trim().replaceAll(" ", ""))) {
                    ToastUtils.show("请输入验证码");
                    return;
                }
                // Exactly four characters are required; "123" or "12345" shows an error toast and
                // keeps the dialog open.
                if (inputEdit.getText().toString().trim().replaceAll(" ", "").length() != 4) {
                    ToastUtils.show("请输入正确验证码");
                    return;
                }
                // The dialog closes before the callback receives the normalised code; without a
                // callback the dialog stays open and the code is not delivered.
                if (callback != null){
                    dismiss();
                    callback.onCodeInput(inputEdit.getText().toString().trim().replaceAll(" ", ""));
                }
            }
        });
    }

    public void adjustWidth() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is the value from SystemUtils.getScreenWidth minus 200, so 1080 gives 880; the
        // height is left as the layout sets it.
        params.width = SystemUtils.getScreenWidth() - 200;
        window.setAttributes(params);
    }

    /**
     * The callback is read when confirm is tapped, not at construction, so it only has to be set
     * before the user confirms.
     */
    public void setCallback(CodeCallback callback) {
        this.callback = callback;
    }

    public interface CodeCallback{
        void onCodeInput(String verificationCode);
    }

}
