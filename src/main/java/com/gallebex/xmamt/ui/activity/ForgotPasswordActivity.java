/*
 * Three-step password reset: enter a phone number, enter the SMS code, then set a new password.
 * Each step is a view inflated into the container. The first two get numbers through setNextBtn
 * equal to the RxBus codes of forgotPasswordOneNext and forgotPasswordTwoNext, and this activity,
 * registered on RxBus in initData and unregistered in onDestroy, receives each step's input in its
 * @RxSubscribe method. Those methods check the input and start SmsCodeRequest, CheckCodeRequest or
 * ModifyPasswordPresenter. onSuccess tells the requests apart by tag and advances one step, and
 * the phone stored in step one is reused by the later requests.
 */
package com.gallebex.xmamt.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api.CheckCodeRequest;
import com.gallebex.xmamt.api.ModifyPasswordPresenter;
import com.gallebex.xmamt.api.SmsCodeRequest;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.data.dao.UserInfoDao;
import com.gallebex.xmamt.session.SessionManager;
import com.gallebex.xmamt.rxbus.EventThread;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.rxbus.RxSubscribe;
import com.gallebex.xmamt.ui.base.BaseLoadingActivity;
import com.gallebex.xmamt.ui.dialog.CaptchaDialog;
import com.gallebex.xmamt.ui.view.ForgotPasswordOne;
import com.gallebex.xmamt.ui.view.ForgotPasswordThree;
import com.gallebex.xmamt.ui.widget.PublicTitle;
import com.gallebex.xmamt.util.ClipboardUtils;
import com.gallebex.xmamt.util.EncryptUtil;
import com.gallebex.xmamt.util.LogUtil;
import com.gallebex.xmamt.util.ResourceUtils;
import com.gallebex.xmamt.util.SpUtils;
import com.gallebex.xmamt.util.ToastUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

import java.util.HashMap;
import java.util.Map;

public class ForgotPasswordActivity extends BaseLoadingActivity {

    PublicTitle titleBar;
    LinearLayout container;

    ForgotPasswordOne stepOneView;
    ForgotPasswordOne stepTwoView;
    ForgotPasswordThree stepThreeView;

    SmsCodeRequest getCodeRequest;
    CheckCodeRequest checkCodeRequest;
    ModifyPasswordPresenter modifyPasswordRequest;

    /**
     * onSuccess tells the three requests apart by these tags, so each must stay distinct.
     */
    String getCodeTag = "getCode";
    String checkCodeTag = "CheckCode";
    String modifyPasswordTag = "modifPassword";
    /**
     * Set once step one's input passes its checks, then sent with the code check and the password
     * change.
     */
    String phone;
    String code;

    /**
     * 1, the default, shows the forgot-password hint on step one; any other value shows the
     * change-password hint.
     */
    int type;

    @Override
    public void initData() {
        // Registration comes before showStepOne so the subscribers are in place when a step posts;
        // onDestroy pairs it with unregister.
        RxBus.getDefault().register(this);
        showStepOne();
    }

    @Override
    public void initListener() {
        ViewClickUtils.bindClick(titleBar.getLeftIv(), this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // showStepOne, called from initData, reads type, container and titleBar, so these must be
        // set before initData runs.
        type = getIntent().getIntExtra("type", 1);
        container = findViewById(R.id.activity_forgot_password_ll);
        titleBar = findViewById(R.id.public_title_fl);
    }

    @Override
    public void onClick(View v, Object extra) {
        int vid = v.getId();
        if (vid == R.id.public_title_left) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void showLoading(String requestTag) {
        showLoadingDialog(R.string.loading_hint, true);
    }

    @Override
    public void hideLoading(String requestTag) {
        closeLoadingDialog();
    }

    @Override
    public void onFailure(String requestTag, String err_code, String errorDes) {
        // Errors from any step only show a toast and keep the current step on screen.
        if (!isFinishing()) {
            showToast(errorDes);
        }
    }

    @Override
    public void onSuccess(String requestTag, Object response) {
        if (!isFinishing()) {
            // Each success advances one step: the SMS request leads to step two, the code check to
            // step three.
            if (TextUtils.equals(getCodeTag, requestTag)) {
                showStepTwo();
            } else if (TextUtils.equals(modifyPasswordTag, requestTag)) {
                // After a password change the stored session and user are cleared, but the screen
                // stays open.
                showToast(R.string.forgot_three_password_suc);
                //清除所有登录信息
                SessionManager.getInstance().logout();
                SpUtils.put("KEY_IS_LOGIN", false);
                AMTApplication.setCurrentUser(null);
                UserInfoDao.getInstance().clearUserInfo();
            } else if (TextUtils.equals(checkCodeTag, requestTag)) {
                showStepThree();
            }
        }
    }

    @RxSubscribe(code = 38, observeOnThread = EventThread.MAIN)
    public void forgotPasswordOneNext(String mobile) {
        // Receives step one's phone number; showStepOne gives that view code 38.
        LogUtil.log("mobile===============" + Thread.currentThread());
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.show(R.string.login_mobile_null_hint);
            return;
        }
        if (!ClipboardUtils.isValidPhone(mobile)) {
            ToastUtils.show(R.string.login_mobile_type_hint);
            return;
        }
        phone = mobile;
        // The SMS is requested only after the captcha dialog returns a code, which is sent with
        // the number and "2" to sendSmsCode.
        CaptchaDialog captchaDialog = new CaptchaDialog(this, phone);
        captchaDialog.setCallback(new CaptchaDialog.CodeCallback() {
            @Override
            public void onCodeInput(String code) {
                if (getCodeRequest == null) {
                    getCodeRequest = new SmsCodeRequest(getCodeTag, ForgotPasswordActivity.this);
                }
                getCodeRequest.sendSmsCode(mobile, "2", code);
            }
        });
        captchaDialog.show();
    }

    @RxSubscribe(code = 39, observeOnThread = EventThread.MAIN)
    public void forgotPasswordTwoNext(String code) {
        // Codes shorter than six characters, e.g. "12345", are rejected, matching the 6 passed to
        // bindInput for step two.
        if (TextUtils.isEmpty(code) || code.length() < 6) {
            ToastUtils.show(R.string.login_getcode_hint);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        if (checkCodeRequest == null) {
            checkCodeRequest = new CheckCodeRequest(checkCodeTag, ForgotPasswordActivity.this);
        }
        checkCodeRequest.checkCode(params);
        this.code = code;
    }

    @RxSubscribe(code = 36, observeOnThread = EventThread.MAIN)
    public void forgotPasswordThreeNext(String password) {
        // Requests are created on first use and reused when the user retries.
        if (modifyPasswordRequest == null) {
            modifyPasswordRequest = new ModifyPasswordPresenter(modifyPasswordTag, ForgotPasswordActivity.this);
        }
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        // The same encrypted password fills both the password and repeat_password parameters.
        params.put("password", EncryptUtil.encrypt(password));
        params.put("repeat_password", EncryptUtil.encrypt(password));
        modifyPasswordRequest.modifyPassword(params);
    }

    /**
     * 展示第一页
     */
    private void showStepOne() {
        // Step one is added without removing anything; the later steps remove the previous view
        // before adding theirs, so only one step shows.
        titleBar.setTitle(0, getString(R.string.forgot_one));
        stepOneView = (ForgotPasswordOne) LayoutInflater.from(this).inflate(R.layout.view_forgot_password_one, null);
        if (type == 1) {
            stepOneView.setStyledHint(getString(R.string.login_forgot_password), false);
        } else {
            stepOneView.setStyledHint(getString(R.string.login_change_password), false);
        }
        stepOneView.setEditHint(getString(R.string.login_mobile_null_hint));
        // bindUntilEvent(DESTROY) ties the input binding to the activity's lifetime; 11 is passed
        // for the phone number.
        stepOneView.bindInput(bindUntilEvent(ActivityEvent.DESTROY), 11, false);
        stepOneView.setNextBtn(38);
        container.addView(stepOneView);
    }

    /**
     * 跳转到第二页
     */
    private void showStepTwo() {
        container.removeView(stepOneView);
        titleBar.setTitle(0, getString(R.string.forgot_two));
        stepTwoView = (ForgotPasswordOne) LayoutInflater.from(this).inflate(R.layout.view_forgot_password_one, null);
        // The hint includes the phone number entered in step one.
        stepTwoView.setStyledHint(ResourceUtils.getString(R.string.forgot_two_hint, phone), true);
        stepTwoView.setEditHint(getString(R.string.login_getcode_hint));
        stepTwoView.bindInput(bindUntilEvent(ActivityEvent.DESTROY), 6, true);
        stepTwoView.setNextBtn(39);
        container.addView(stepTwoView);
    }

    /**
     * 跳转到第三页
     */
    private void showStepThree() {
        container.removeView(stepTwoView);
        titleBar.setTitle(0, getString(R.string.forgot_three));
        stepThreeView = (ForgotPasswordThree) LayoutInflater.from(this).inflate(R.layout.view_forgot_password_three, null);
        stepThreeView.setTextHint(getString(R.string.forgot_three_reset_password));
        stepThreeView.setNewEditHint(getString(R.string.forgot_three_new_password));
        stepThreeView.setReNewEditHint(getString(R.string.forgot_three_re_new_password));
        // No RxBus code is set for step three here; forgotPasswordThreeNext listens on code 36.
        stepThreeView.bindInput(bindUntilEvent(ActivityEvent.DESTROY), 12);
        stepThreeView.initNextButton();
        container.addView(stepThreeView);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_forgot_password;
    }

    @Override
    protected int provideStyle() {
        return 0;
    }
}
