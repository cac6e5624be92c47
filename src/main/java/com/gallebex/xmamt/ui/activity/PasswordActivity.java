/*
 * Drives the phone-based password screen that finds, sets or changes a password, depending on the
 * "type" extra read in initData. setupInputListeners wires RxBinding streams that format the phone
 * field and enable the SMS and submit buttons. Tapping the SMS button opens a captcha dialog whose
 * input triggers an SMS request, and its success starts a 60-second countdown. Submitting first
 * validates the two password fields and sends a code check; the check's success sends the stored
 * password map, and that request's success updates or clears the local user according to type. The
 * three request tags route every callback in onSuccess.
 */
package com.gallebex.xmamt.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api.CheckCodeRequest;
import com.gallebex.xmamt.api.ModifyPasswordPresenter;
import com.gallebex.xmamt.api.SmsCodeRequest;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.data.dao.UserInfoDao;
import com.gallebex.xmamt.http.ResultTransformer;
import com.gallebex.xmamt.session.SessionManager;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.ui.base.BaseLoadingActivity;
import com.gallebex.xmamt.ui.dialog.CaptchaDialog;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.gallebex.xmamt.ui.widget.PublicTitle;
import com.gallebex.xmamt.util.ClipboardUtils;
import com.gallebex.xmamt.util.EditTextUtils;
import com.gallebex.xmamt.util.EncryptUtil;
import com.gallebex.xmamt.util.ResourceUtils;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.SpUtils;
import com.gallebex.xmamt.util.ToastUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function4;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class PasswordActivity extends BaseLoadingActivity {

    PublicTitle titleBar;
    EditText getCodeEt;
    EditText mobileEt;
    EditText passwordEt;
    EditText passwordEt2;
    TextView getCodeTv;
    ImageView clearIv;
    TextView loginTv;
    ImageView seeIv2;
    ImageView seeIv;

    /**
     * Each request object is created lazily on first use and reused for later clicks; each is
     * built with its tag so the shared callbacks can tell which request answered.
     */
    SmsCodeRequest sendCodePresenter;
    CheckCodeRequest checkCodePresenter;
    ModifyPasswordPresenter modifyPresenter;
    /**
     * onSuccess compares the incoming tag against these values, so each must stay distinct and
     * match the tag passed to its request.
     */
    String getCodeTag = "getCode", checkCodeTag = "CheckCode", modifyTag = "modifPassword";
    private int type = 1; //1 找回密码，2设置密码 3修改密码
    /**
     * Holds the encrypted form of the new password, set on submit; only the type 2 success path
     * copies it into the stored user.
     */
    private String newPassword;
    /**
     * Carries the password request parameters from the submit click to the code-check success
     * callback, which sends them.
     */
    private Map<String, String> modifyParams;
    /**
     * Track whether each password field currently shows plain text; each eye icon click flips its
     * flag after swapping the transformation.
     */
    private boolean passwordVisible = false, confirmVisible = false;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_modify_password;
    }

    @Override
    public void initData() {
        // A missing extra falls back to 1; a value other than 1, 2 or 3 leaves the title bar text
        // unchanged.
        type = getIntent().getIntExtra("type", 1);
        if (type == 1) {
            titleBar.setTitleTv("找回密码");
        } else if (type == 2) {
            titleBar.setTitleTv("设置密码");
        } else if (type == 3) {
            titleBar.setTitleTv("修改密码");
        }
        setupInputListeners();
        UserInfo mine = AMTApplication.getCurrentUser();
        if (mine != null) {
            // Text set here passes through the formatting watcher as one change of 11 characters,
            // so count is neither 0 nor 1 and no spaces are inserted; the validity checks strip
            // spaces anyway.
            if (mobileEt != null && !TextUtils.isEmpty(mine.getMobile())) {
                mobileEt.setText(mine.getMobile());
            }
        }

    }

    @Override
    protected int provideStyle() {
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = (PublicTitle) findViewById(R.id.public_title_fl);
        getCodeEt = (EditText) findViewById(R.id.activity_login_getcode_et);
        mobileEt = (EditText) findViewById(R.id.activity_login_mobile_et);
        passwordEt = (EditText) findViewById(R.id.activity_login_password_et);
        passwordEt2 = (EditText) findViewById(R.id.activity_login_password_et2);
        getCodeTv = (TextView) findViewById(R.id.activity_login_getcode_tv);
        loginTv = (TextView) findViewById(R.id.login_tv);
        clearIv = (ImageView) findViewById(R.id.activity_login_clear_iv);
        seeIv2 = (ImageView) findViewById(R.id.activity_login_see_iv2);
        seeIv = (ImageView) findViewById(R.id.activity_login_see_iv);
    }

    @Override
    public void initListener() {
        ViewClickUtils.bindClick(titleBar.getLeftIv(), this);
        ViewClickUtils.bindClick(clearIv, this);
        ViewClickUtils.bindClick(getCodeTv, this);
        ViewClickUtils.bindClick(loginTv, this);
        ViewClickUtils.bindClick(seeIv, this);
        ViewClickUtils.bindClick(seeIv2, this);
    }


    /**
     * Restores the SMS button label, and sets its colour to the active red when it can be pressed
     * and grey when it cannot.
     */
    private void setGetCodeEnabled(boolean enabled) {
        getCodeTv.setEnabled(enabled);
        if (enabled) {
            getCodeTv.setTextColor(ResourceUtils.getColor(R.color.color_ff3658));
        } else {
            getCodeTv.setTextColor(ResourceUtils.getColor(R.color.color_cccccc));
        }
        getCodeTv.setText(R.string.login_getcode);
    }

    public void setupInputListeners() {

        // Both password fields are configured through EditTextUtils with the characters of this
        // string resource and a length value of 12.
        char[] str = getString(R.string.forgot_three_password_limit_hint).toCharArray();

        EditTextUtils.setupNumberInput(passwordEt, 12, str, 1, true);
        EditTextUtils.setupNumberInput(passwordEt2, 12, str, 1, true);
        // Formats the phone number as 3-4-4 digit groups by rewriting the field while the user
        // types or deletes one character at a time.
        mobileEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                int length = s.toString().length();
                // A deletion that leaves a trailing separator removes it: deleting the last digit
                // of "138 1234 5" leaves "138 1234 " (length 9), which is cut to the first 8
                // characters "138 1234".
                if (count == 0) {
                    if (length == 4) {
                        mobileEt.setText(s.subSequence(0, 3));
                    }
                    if (length == 9) {
                        mobileEt.setText(s.subSequence(0, 8));
                    }
                }

                // One typed character past a group boundary gets a space inserted before it:
                // "1381" (length 4) becomes "138 1", and "138 12345" (length 9) becomes "138 1234
                // 5".
                if (count == 1) {
                    if (length == 4) {
                        String str = s.subSequence(0, 3)
                                .toString();
                        String str1 = s.subSequence(3, length)
                                .toString();
                        mobileEt.setText(str + " " + str1);
                    }

                    if (length == 9) {
                        String str = s.subSequence(0, 8)
                                .toString();
                        String str1 = s.subSequence(8, length)
                                .toString();
                        mobileEt.setText(str + " " + str1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText inside onTextChanged puts the cursor at the start, so after every change
                // it is moved back to the end of the text.
                mobileEt.setSelection(mobileEt.getText()
                        .toString().length());
            }
        });

        // RxBinding emits the current text when subscribed, so each stream below applies its state
        // immediately and then again on every change.
        Observable<CharSequence> mobileChanges = RxTextView.textChanges(mobileEt);

        Observable<CharSequence> pswOldChanges = RxTextView.textChanges(passwordEt);
        Observable<CharSequence> pswNewChanges = RxTextView.textChanges(passwordEt2);
        Observable<CharSequence> codeChanges = RxTextView.textChanges(getCodeEt);

        mobileChanges.compose(this.<CharSequence>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(@NonNull CharSequence mobile) throws Exception {
                        // While the countdown runs, the button stays disabled even if the number
                        // changes; otherwise it is enabled only when the number without spaces
                        // passes ClipboardUtils.isValidPhone.
                        if (!countingDown) {
                            if (ClipboardUtils.isValidPhone(mobile.toString()
                                    .replaceAll(" ", ""))) {
                                setGetCodeEnabled(true);
                            } else {
                                setGetCodeEnabled(false);
                            }
                        }
                    }
                });

        // Non-empty phone text is drawn in fake bold and shows the clear icon; empty text hides
        // the icon.
        mobileChanges.compose(this.<CharSequence>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(@NonNull CharSequence mobile) throws Exception {
                        if (mobile.length() > 0) {
                            mobileEt.getPaint()
                                    .setFakeBoldText(true);
                            clearIv.setVisibility(View.VISIBLE);
                        } else {
                            mobileEt.getPaint()
                                    .setFakeBoldText(false);
                            clearIv.setVisibility(View.GONE);
                        }
                    }
                });
        pswOldChanges.compose(this.<CharSequence>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(@NonNull CharSequence mobile) throws Exception {
                        if (mobile.length() > 0) {
                            passwordEt.getPaint()
                                    .setFakeBoldText(true);
                        } else {
                            passwordEt.getPaint()
                                    .setFakeBoldText(false);
                        }
                    }
                });
        pswNewChanges.compose(this.<CharSequence>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(@NonNull CharSequence mobile) throws Exception {
                        if (mobile.length() > 0) {
                            passwordEt2.getPaint()
                                    .setFakeBoldText(true);
                        } else {
                            passwordEt2.getPaint()
                                    .setFakeBoldText(false);
                        }
                    }
                });

        // combineLatest recomputes the submit state whenever any of the four fields changes, using
        // the latest text of all four.
        Observable.combineLatest(
                mobileChanges,
                codeChanges,
                pswOldChanges,
                pswNewChanges,
                new Function4<CharSequence, CharSequence, CharSequence, CharSequence, Boolean>() {
                    @Override
                    public Boolean apply(CharSequence mobile, CharSequence code, CharSequence oldPsw,
                            CharSequence newPsw) throws Exception {
                        // The button is enabled only when all four checks pass: a valid phone
                        // without spaces, a valid verification code, and both password fields
                        // passing isPassword.
                        boolean enabled = ClipboardUtils.isValidPhone(mobile.toString()
                                .replaceAll(" ", ""));
                        enabled = enabled && ClipboardUtils.isVerifyCode(code.toString());
                        enabled = enabled && ClipboardUtils.isPassword(oldPsw.toString());
                        enabled = enabled && ClipboardUtils.isPassword(newPsw.toString());
                        return enabled;
                    }
                })
                .compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(new ResultTransformer<Boolean>())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean enabled) throws Exception {
                        // Both branches redraw the same rounded background with radius 23; only
                        // the colour differs between the enabled and the semi-transparent disabled
                        // look.
                        if (enabled) {
                            loginTv.setEnabled(true);
                            ShapeDrawableUtils.setStrokedRoundBackground(loginTv, 0, 0, 23,
                                    R.color.color_ff3658);
                        } else {
                            loginTv.setEnabled(false);
                            ShapeDrawableUtils.setStrokedRoundBackground(loginTv, 0, 0, 23,
                                    R.color.color_50ff3658);
                        }
                    }
                });
    }

    /**
     * Set while the resend countdown runs, so the phone-change subscriber does not re-enable the
     * SMS button early.
     */
    boolean countingDown = false;

    private void startCountdown() {
        // Emits ticks 0 through 60 (61 values, starting at once), mapped to 60 - tick, so the
        // label shows 60, 59, … 0 over about one minute before completing.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                .take(61)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(@NonNull Long aLong) throws Exception {
                        return 60 - aLong;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Runs before the first tick, so the button is locked and the flag set
                        // before any label update.
                        countingDown = true;
                        getCodeTv.setEnabled(false);
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        getCodeTv.setText(
                                ResourceUtils.getString(R.string.login_re_getcode, aLong));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // An error and completion both end the countdown the same way: clear the
                        // flag, then re-enable the button and restore its label.
                        countingDown = false;
                        setGetCodeEnabled(true);
                    }

                    @Override
                    public void onComplete() {
                        countingDown = false;
                        setGetCodeEnabled(true);
                    }
                });
    }

    @Override
    public void onClick(View view, Object o) {
        switch (view.getId()) {

            case R.id.public_title_left:
                finish();
                break;
            case R.id.login_tv:
                // Validation order is new password empty, confirmation empty, then mismatch; only
                // the first failing check shows a toast.
                String newPassWord = passwordEt.getText().toString();
                if (TextUtils.isEmpty(newPassWord)) {
                    ToastUtils.show(R.string.forgot_three_new_password);
                } else {
                    //确认新密码
                    String reAddPassWord = passwordEt2.getText().toString();
                    if (TextUtils.isEmpty(reAddPassWord)) {
                        ToastUtils.show(R.string.forgot_three_re_new_password);

                    } else {
                        if (!TextUtils.equals(newPassWord, reAddPassWord)) {
                            ToastUtils.show(R.string.forgot_three_password_not_consistent);
                        } else {
                            // The password request object is created here, before the code check
                            // is sent, because the check's success callback calls it directly.
                            if (modifyPresenter == null) {
                                modifyPresenter = new ModifyPasswordPresenter(modifyTag, this);
                            }
                            Map<String, String> map = new HashMap<>();
                            // The same encryption of the entered password fills both password
                            // fields of the map and is kept in newPassword for the type 2 success
                            // path.
                            newPassword = EncryptUtil.encrypt(newPassWord);
                            map.put("phone", mobileEt.getText().toString()
                                    .replaceAll(" ", ""));
                            map.put("password", EncryptUtil.encrypt(newPassWord));
                            map.put("repeat_password", EncryptUtil.encrypt(newPassWord));
                            // The SMS code is checked first; its answer sends this map.
                            modifyParams = map;
                            // Only the phone, with spaces removed, and the entered code are sent
                            // for checking; the password map waits in modifyParams until this
                            // check succeeds.
                            if (checkCodePresenter == null) {
                                checkCodePresenter = new CheckCodeRequest(checkCodeTag, this);
                            }
                            Map<String, String> checkMap = new HashMap<>();
                            checkMap.put("phone", map.get("phone"));
                            checkMap.put("code", getCodeEt.getText().toString());
                            checkCodePresenter.checkCode(checkMap);
                        }
                    }
                }


                break;
            case R.id.activity_login_clear_iv:
                mobileEt.setText("");
                break;

            case R.id.activity_login_getcode_tv:

                // 先弹窗输入验证码，输入后再发送短信验证码
                final String phoneNum = mobileEt.getText()
                        .toString()
                        .replaceAll(" ", "");

                // Spaces are stripped from the number before it goes to the dialog; the button
                // itself is only enabled for a number that passed isValidPhone.
                CaptchaDialog dialog = new CaptchaDialog(this, phoneNum);
                dialog.setCallback(new CaptchaDialog.CodeCallback() {
                    @Override
                    public void onCodeInput(String code) {
                        if (sendCodePresenter == null) {
                            sendCodePresenter = new SmsCodeRequest(getCodeTag, PasswordActivity.this);
                        }
                        // The SMS request carries the phone, the fixed value "1" and the captcha
                        // text typed in the dialog.
                        sendCodePresenter.sendSmsCode(phoneNum, "1" ,code);
                    }
                });
                dialog.show();

                break;
            case R.id.activity_login_see_iv2:
                if (confirmVisible) {//隐藏密码
                    passwordEt2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {//显示密码
                    passwordEt2.setTransformationMethod(
                            HideReturnsTransformationMethod.getInstance());
                }
                confirmVisible = !confirmVisible;
                // Swapping the transformation method resets the cursor, so it is put back at the
                // end of the trimmed text.
                passwordEt2.setSelection(passwordEt2.getText()
                        .toString()
                        .trim().length());
                break;
            case R.id.activity_login_see_iv:
                if (passwordVisible) {//隐藏密码
                    passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {//显示密码
                    passwordEt.setTransformationMethod(
                            HideReturnsTransformationMethod.getInstance());
                }
                passwordVisible = !passwordVisible;
                // Same cursor repositioning as the confirmation field after its visibility toggle.
                passwordEt.setSelection(passwordEt.getText()
                        .toString()
                        .trim().length());
                break;
            default:

        }
    }

    @Override
    public void showLoading(String tag) {
        showLoadingDialog(R.string.loading_hint, true);


    }

    @Override
    public void hideLoading(String tag) {
        closeLoadingDialog();

    }

    @Override
    public void onFailure(String tag, String code, String msg) {
        // Callbacks that arrive after the screen has started finishing are ignored, so no toast is
        // shown for a closing screen.
        if (isFinishing()) {
            return;
        }
        showToast(msg);
    }

    @Override
    public void onSuccess(String tag, Object data) {
        if (isFinishing()) {
            return;
        }
        // A successful SMS send shows a toast and starts the resend countdown.
        if (TextUtils.equals(getCodeTag, tag)) {//获取验证码成功

            showToast(R.string.login_getcode_suc);
            startCountdown();

        } else if (TextUtils.equals(checkCodeTag, tag)) {
            // The code check passed, so the password change is sent with the parameters saved by
            // the submit click.
            modifyPresenter.modifyPassword(modifyParams);
        } else if (TextUtils.equals(modifyTag, tag)) {
            // Type 2 stores the encrypted password in the current user, saves it, posts event 71
            // on RxBus and closes the screen.
            if (type == 2) {
                showToast("设置密码成功");
                UserInfo info = AMTApplication.getCurrentUser();
                info.setPassword(newPassword);
                UserInfoDao.getInstance().updateUserInfo(info);
                RxBus.getDefault().post(71, "");
                finish();
            } else if (type == 1) {
                // Types 1 and 3 both end the session: logout, the login flag set to false, the
                // in-memory user cleared and the stored user info removed; they differ only in the
                // toast text.
                showToast("找回密码成功,请重新登陆");

                SessionManager.getInstance().logout();
                SpUtils.put("KEY_IS_LOGIN", false);
                AMTApplication.setCurrentUser(null);
                UserInfoDao.getInstance().clearUserInfo();

            } else {
                showToast(R.string.forgot_three_password_suc);

                SessionManager.getInstance().logout();
                SpUtils.put("KEY_IS_LOGIN", false);
                AMTApplication.setCurrentUser(null);
                UserInfoDao.getInstance().clearUserInfo();

            }

        }
    }
}
