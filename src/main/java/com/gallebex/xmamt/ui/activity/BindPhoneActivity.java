/*
 * Lets a user who arrived with openId, headImg and nickName extras bind a phone number verified by
 * an SMS code, and then enter MainActivity as a logged-in user. initView reads the extras and
 * finds the views, bindInputListeners (run from initData) formats the phone field and drives the
 * enabled state of the get-code and login buttons, and initListener routes clicks to onClick. A
 * get-code click goes through CaptchaDialog to SmsCodeRequest, and a bind click sends
 * BindPhoneRequest. Both requests answer through onSuccess and onFailure, told apart by getCodeTag
 * and bindPhoneTag. The isCounting flag is shared between the countdown and the phone-field
 * subscribers, so typing cannot re-enable the get-code button while a countdown is running.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api.BindPhoneRequest;
import com.gallebex.xmamt.api.SmsCodeRequest;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.data.dao.UserInfoDao;
import com.gallebex.xmamt.http.ResultTransformer;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.ui.base.BaseLoadingActivity;
import com.gallebex.xmamt.ui.dialog.CaptchaDialog;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.gallebex.xmamt.util.ChannelUtil;
import com.gallebex.xmamt.util.ClipboardUtils;
import com.gallebex.xmamt.util.KeyboardUtils;
import com.gallebex.xmamt.util.ResourceUtils;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.SpUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class BindPhoneActivity extends BaseLoadingActivity {


    EditText phoneEt;
    EditText codeEt;
    TextView getCodeTv;
    ImageView clearIv;
    TextView loginTv;

    /**
     * Created on the first captcha callback and reused for later SMS requests; its tag getCodeTag
     * is what onSuccess matches.
     */
    SmsCodeRequest getCodeRequest;
    String getCodeTag = "getCode";


    @Override
    protected int provideStyle() {
        return 0;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    public void initData() {
        bindInputListeners();

    }

    /**
     * Sign-in identity from the launching Intent, passed unchanged to bindPhone; each is null if
     * its extra was absent.
     */
    String openId, headImg, nickName;

    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        openId = intent.getStringExtra("openId");
        headImg = intent.getStringExtra("headImg");
        nickName = intent.getStringExtra("nickName");

        // Replaced by the server's UserInfo in onSuccess once binding succeeds.
        userInfo= AMTApplication.getCurrentUser();
        phoneEt = findViewById(R.id.activity_login_mobile_et);
        codeEt = findViewById(R.id.activity_login_getcode_et);
        getCodeTv = findViewById(R.id.activity_login_getcode_tv);
        loginTv = findViewById(R.id.login_tv);
        clearIv = findViewById(R.id.activity_login_clear_iv);
    }

    /**
     * 绑定输入监听器
     */
    public void bindInputListeners() {
        char[] chars = getString(R.string.forgot_three_password_limit_hint).toCharArray();
        // Inserts spaces so the number reads in groups of 3, 4 and 4; every consumer strips spaces
        // with replaceAll before validating or sending.
        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted, so 0 means a deletion and 1 a
                // single typed character, while a paste of several characters falls through
                // unformatted; a nested setText re-enters here with count equal to the whole new
                // length, which does not hit these branches.
                int length = s.toString().length();
                if (count == 0) {
                    // Deleting back to "138 " (length 4) or "138 1234 " (length 9) also drops the
                    // trailing space, so a separator never dangles at the end.
                    if (length == 4)
                        phoneEt.setText(s.subSequence(0, 3));
                    if (length == 9)
                        phoneEt.setText(s.subSequence(0, 8));
                }
                if (count == 1) {
                    // Typing the fourth character turns "1381" into "138 1"; at length 9, "138
                    // 12345" becomes "138 1234 5".
                    if (length == 4) {
                        String substring = s.subSequence(0, 3).toString();
                        String substring1 = s.subSequence(3, length).toString();
                        phoneEt.setText(substring + " " + substring1);
                    }
                    if (length == 9) {
                        String substring = s.subSequence(0, 8).toString();
                        String substring1 = s.subSequence(8, length).toString();
                        phoneEt.setText(substring + " " + substring1);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText moves the cursor to the start, so after every change the cursor is put
                // back at the end.
                phoneEt.setSelection(phoneEt.getText().toString().length());

            }
        });
        // RxTextView emits the current text on subscribe, so each subscriber below and
        // combineLatest get a first value at once.
        Observable<CharSequence> userNameChanges = RxTextView.textChanges(phoneEt);
        Observable<CharSequence> passwordChanges = RxTextView.textChanges(codeEt);

        userNameChanges.compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(@NonNull CharSequence charSequence) throws Exception {
                        onInputChanged(charSequence);
                    }

                    // Bold text and the clear icon show only while the field is non-empty.
                    private void onInputChanged(@NonNull CharSequence charSequence) {
                        if (charSequence.length() > 0) {
                            phoneEt.getPaint().setFakeBoldText(true);
                            clearIv.setVisibility(View.VISIBLE);
                        } else {
                            phoneEt.getPaint().setFakeBoldText(false);
                            clearIv.setVisibility(View.GONE);
                        }
                        // While a countdown runs, startCountdown owns the button state; otherwise
                        // the button is enabled exactly when the space-stripped text passes
                        // ClipboardUtils.isValidPhone.
                        if (!isCounting) {
                            boolean isPhone = ClipboardUtils.isValidPhone(charSequence.toString().replaceAll(" ", ""));
                            if (isPhone) {
                                setGetCodeEnabled(true);
                            } else {
                                setGetCodeEnabled(false);
                            }
                        }
                    }
                });
        passwordChanges.compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(@NonNull CharSequence charSequence) throws Exception {
                        onInputChanged(charSequence);

                    }

                    private void onInputChanged(@NonNull CharSequence charSequence) {
                        if (charSequence.length() > 0) {
                            codeEt.getPaint().setFakeBoldText(true);
                        } else {
                            codeEt.getPaint().setFakeBoldText(false);
                        }
                    }
                });
        // Runs the same get-code button check on each phone change as the subscriber above.
        userNameChanges.compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer() {
                    @Override
                    public void accept(@NonNull Object charSequence) throws Exception {
                        onInputChanged((CharSequence) charSequence);
                    }

                    private void onInputChanged(@NonNull CharSequence charSequence) {
                        if (!isCounting) {
                            boolean isPhone = ClipboardUtils.isValidPhone(charSequence.toString().replaceAll(" ", ""));
                            if (isPhone) {
                                setGetCodeEnabled(true);
                            } else {
                                setGetCodeEnabled(false);
                            }
                        }
                    }
                });
        // Emits once both fields have a value and again on each change to either, enabling login
        // only for a valid phone and a code of exactly six characters: with a valid phone, "12345"
        // keeps it disabled and "123456" enables it.
        Observable.combineLatest(userNameChanges, passwordChanges, new BiFunction<CharSequence, CharSequence, Boolean>() {
            @Override
            public Boolean apply(CharSequence userName, CharSequence password) throws Exception {
                return isValidInput(userName, password);
            }

            public Boolean isValidInput(CharSequence userName, CharSequence password) {
                boolean isPhone = ClipboardUtils.isValidPhone(userName.toString().replaceAll(" ", ""));
                if (isPhone && password.toString().length() == 6)
                    return true;
                else
                    return false;

            }
        }).compose(bindUntilEvent(ActivityEvent.DESTROY)).compose(
                new ResultTransformer<Boolean>()).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object aBoolean) throws Exception {
                updateLoginButton((Boolean) aBoolean);
            }

            // Enabled and disabled states differ only in the background color resource; the stroke
            // and corner arguments stay the same.
            private void updateLoginButton(Boolean aBoolean) {
                if (aBoolean) {
                    loginTv.setEnabled(true);
                    ShapeDrawableUtils.setStrokedRoundBackground(loginTv, 0.0F, 0, 23, R.color.color_ff3658);
                } else {
                    loginTv.setEnabled(false);
                    ShapeDrawableUtils.setStrokedRoundBackground(loginTv, 0.0F, 0, 23, R.color.color_50ff3658);
                }
            }
        });
    }

    /**
     * 设置验证码按钮是否激活
     *
     * @param b
     */
    private void setGetCodeEnabled(boolean b) {
        // Always resets the label to login_getcode, which overwrites the countdown text once the
        // countdown ends.
        getCodeTv.setEnabled(b);
        if (b) {
            getCodeTv.setTextColor(ResourceUtils.getColor(R.color.color_ff3658));
        } else {
            getCodeTv.setTextColor(ResourceUtils.getColor(R.color.color_cccccc));
        }
        getCodeTv.setText(R.string.login_getcode);
    }


    /**
     * True from the countdown's onSubscribe until its onComplete or onError; while it is set, the
     * phone subscribers leave the get-code button alone.
     */
    boolean isCounting = false;

    /**
     * 开始倒计时1分钟
     */
    private void startCountdown() {
        // The first tick comes at once, and take(61) keeps ticks 0 through 60, which map to 60
        // down to 0, so the label shows 60, 59 … 0 and the stream completes after about a minute;
        // bindUntilEvent stops it when the activity is destroyed.
        Observable.interval(0, 1, TimeUnit.SECONDS).compose(bindUntilEvent(ActivityEvent.DESTROY))
                .take(61).map(new Function<Long, Long>() {
            @Override
            public Long apply(@NonNull Long aLong) throws Exception {
                return remainingSeconds(aLong);
            }

            public Long remainingSeconds(@NonNull Long elapsedSeconds) {
                return 60 - elapsedSeconds;
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                // The button is disabled before the first tick arrives.
                isCounting = true;
                getCodeTv.setEnabled(false);
            }

            @Override
            public void onNext(@NonNull Object value) {
                showCountdown((Long) value);
            }

            public void showCountdown(@NonNull Long value) {
                // login_re_getcode is formatted with the remaining seconds.
                getCodeTv.setText(ResourceUtils.getFormattedString(R.string.login_re_getcode, value));
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // Error and completion both end the countdown and re-enable the button only if
                // the phone field currently holds a valid number.
                isCounting = false;
                setGetCodeEnabled(ClipboardUtils.isValidPhone(phoneEt.getText().toString().replaceAll(" ", "")));
            }

            @Override
            public void onComplete() {
                isCounting = false;
                setGetCodeEnabled(ClipboardUtils.isValidPhone(phoneEt.getText().toString().replaceAll(" ", "")));
            }
        });
    }

    /**
     * Replaced by a new request on every bind click.
     */
    BindPhoneRequest bindPhoneRequest;
    String bindPhoneTag = "wxBindPhone";

    @Override
    public void showLoading(String tag) {
        // The tag is ignored, so both requests share the same loading dialog.
        showLoadingDialog(R.string.loading_hint, true);
    }

    /**
     * 隐藏loading
     *
     * @param tag
     */
    @Override
    public void hideLoading(String tag) {
        closeLoadingDialog();
    }

    @Override
    public void onFailure(String tag, String code, String msg) {
        // Skipped while finishing, so no toast appears after leaving the screen.
        if (!isFinishing()) {
            showToast(msg);
        }
    }

    /**
     * Set only by the bind click and copied into the returned UserInfo, so the stored mobile is
     * the number actually sent rather than whatever is typed later.
     */
    String phone;
private UserInfo userInfo;

    @Override
    public void onSuccess(String tag, Object object) {
        // Results that arrive while the activity is finishing are dropped.
        if (!isFinishing()) {
            if (TextUtils.equals(getCodeTag, tag)) {
                showToast(R.string.login_getcode_suc);
                // The countdown starts only after the server accepts the SMS request, not when the
                // button is clicked.
                startCountdown();
            } else if (TextUtils.equals(bindPhoneTag, tag)) {
                // The mobile is set before the user is published to AMTApplication, the
                // preferences and UserInfoDao, so every store holds the bound number; the jump to
                // MainActivity comes last.
                userInfo = (UserInfo) object;
                userInfo.setMobile(phone);
                AMTApplication.setCurrentUser(userInfo);
                SpUtils.put("KEY_IS_LOGIN", true);
                SpUtils.put("KEY_TOKEN", userInfo.getToken());
                UserInfoDao.getInstance().saveUserInfo(userInfo);
                ResourceUtils.jump(this, MainActivity.class, false);
            }
        }
    }


    @Override
    public void initListener() {
        ViewClickUtils.bindClick(getCodeTv, this);
        ViewClickUtils.bindClick(loginTv, this);
        ViewClickUtils.bindClick(clearIv, this);
    }

    @Override
    public void onClick(View v, Object res) {
        // The keyboard is hidden on every click, whichever view was tapped.
        KeyboardUtils.hideKeyboard(phoneEt);
        switch (v.getId()) {
            case R.id.activity_login_clear_iv:
                phoneEt.setText("");
                break;

            case R.id.back_iv:
                finish();
                break;

            case R.id.activity_login_getcode_tv:
                // This local phone shadows the field of the same name; the stripped number is
                // captured by the dialog callback and sent along with the captcha value
                // mValidation.
                String phone = phoneEt.getText().toString().replaceAll(" ", "");
                CaptchaDialog dialog = new CaptchaDialog(this, phone);
                dialog.setCallback(new CaptchaDialog.CodeCallback() {
                    @Override
                    public void onCodeInput(String mValidation) {
                        if (getCodeRequest == null) {
                            getCodeRequest = new SmsCodeRequest(getCodeTag, BindPhoneActivity.this);
                        }
                        getCodeRequest.sendSmsCode(phone, "1", mValidation);
                    }
                });
                dialog.show();
                break;
            case R.id.login_tv:
                // Stored in the field so onSuccess can attach the same number to the bound user.
                this.phone = phoneEt.getText().toString().replaceAll(" ", "");
                String code = codeEt.getText().toString();
                // Each click sends a new request with the code as typed, the sign-in extras and
                // the ChannelUtil channel; the combineLatest check above is what enables this
                // button.
                bindPhoneRequest = new BindPhoneRequest(bindPhoneTag, BindPhoneActivity.this);
                bindPhoneRequest.bindPhone(this.phone,code,openId,headImg,nickName, ChannelUtil.getChannel());
                break;
            case R.id.public_title_left:
                finish();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        // Unregisters from RxBus before the base class tears down.
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
