/*
 * Registers a new account, either a regular user or a shop depending on the isShop extra, from a
 * phone number, an SMS code and a password. initView binds the views. initData then sets the
 * texts, installs the input listeners and asks for coarse location; the listeners enable the
 * get-code button and the submit button only while the inputs are valid. Tapping get-code opens a
 * captcha dialog whose code goes out with the SMS request, and a successful send starts a
 * 60-second countdown that blocks new requests. Submitting sends the form through
 * RegisterUserLoader, and onSuccess stores the new user and opens the nickname screen, while a
 * granted location fix arrives over RxBus and is saved to preferences.
 */
package com.gallebex.xmamt.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api.RegisterUserLoader;
import com.gallebex.xmamt.api.SmsCodeRequest;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.data.dao.UserInfoDao;
import com.gallebex.xmamt.listener.ActivityResultListener;
import com.gallebex.xmamt.http.ResultTransformer;
import com.gallebex.xmamt.rxbus.EventThread;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.rxbus.RxSubscribe;
import com.gallebex.xmamt.ui.base.BaseLoadingActivity;
import com.gallebex.xmamt.ui.dialog.CaptchaDialog;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.gallebex.xmamt.ui.widget.PublicTitle;
import com.gallebex.xmamt.util.ActivityStack;
import com.gallebex.xmamt.util.ChannelUtil;
import com.gallebex.xmamt.util.ClipboardUtils;
import com.gallebex.xmamt.util.EditTextUtils;
import com.gallebex.xmamt.util.EncryptUtil;
import com.gallebex.xmamt.util.LocationHelper;
import com.gallebex.xmamt.util.PermissionUtils;
import com.gallebex.xmamt.util.ResourceUtils;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.SpUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Implements ActivityResultListener so the permission answer reaches onPermissionResult.
 */
public class RegistrationActivity extends BaseLoadingActivity implements ActivityResultListener {

    PublicTitle titleBar;
    EditText phoneEt;
    EditText passwordEt;
    TextView agreementTv;
    TextView submitTv;
    TextView loginTv;
    ImageView clearIv, seeIv;
    EditText codeEt;
    TextView getCodeTv;
    SmsCodeRequest getCodePresenter;
    RegisterUserLoader registerPresenter;
    String getCodeKey = "getCode";
    String registerKey = "register";
    LocationHelper locationHelper;
    private boolean passwordVisible = false;


    /**
     * city, longitude and latitude are set from the first accepted fix in locationResult.
     */
    String city;
    double longitude, latitude;
    /**
     * Filled on submit and reused in onSuccess to complete the returned user; password holds the
     * EncryptUtil output, not the typed text.
     */
    String phone;
    String password;
    boolean isShop;

    /**
     * True while the resend countdown runs; the phone listeners then leave the get-code button
     * alone, so typing can neither re-enable it nor overwrite the countdown label.
     */
    boolean countingDown = false;

    @Override
    public void initView(Bundle savedInstanceState) {
        phoneEt = findViewById(R.id.activity_login_mobile_et);
        codeEt = findViewById(R.id.activity_login_getcode_et);
        getCodeTv = findViewById(R.id.activity_login_getcode_tv);
        passwordEt = findViewById(R.id.activity_login_password_et);
        agreementTv = findViewById(R.id.activity_login_agreement_tv);
        submitTv = findViewById(R.id.public_btn_tv);
        loginTv = findViewById(R.id.activity_login_tv);
        clearIv = findViewById(R.id.activity_login_clear_iv);
        seeIv = findViewById(R.id.activity_login_see_iv);
        titleBar = findViewById(R.id.public_title_fl);
        titleBar.setIcons(R.mipmap.close_icon_black, 0);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_registration;
    }

    @Override
    public void initData() {
        // Decides the title here and the type sent on registration, "2" for a shop and "1"
        // otherwise.
        isShop = getIntent().getBooleanExtra("isShop", false);
        if (isShop) {
            titleBar.setTitleTv(getResources().getString(R.string.shop_register));
        } else {
            titleBar.setTitleTv(getResources().getString(R.string.user_register));
        }
        // Paired with the unregister in onDestroy; locationResult only receives events while
        // registered.
        RxBus.getDefault().register(this);
        setupTexts();
        setupInputListeners();

        // Request code 28 is matched in onPermissionResult, which starts locating only when the
        // result is 1.
        PermissionUtils.requestPermissions(this, this, 28,
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION});
    }

    private void setupTexts() {
        passwordEt.setHint(R.string.login_password_hint);
        setAgreementText(getString(R.string.login_registration_agreement));
        setLoginText(getString(R.string.has_account));
        submitTv.setText(R.string.login_registration_title);
        submitTv.setTextColor(ResourceUtils.getColor(R.color.color_ffffff));
        passwordEt.setText("");
    }

    private void setAgreementText(String text) {
        Spannable loginText = new SpannableString(text);
        // Colors the text from index 11 to its end, so the string must be at least 11 characters
        // long or setSpan throws.
        loginText.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_007aff)), 11, text.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        agreementTv.setText(loginText);
    }

    private void setLoginText(String text) {
        Spannable loginText = new SpannableString(text);
        // Same as above, but the colored part starts at index 5.
        loginText.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_ff3658)), 5, text.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        loginTv.setText(loginText);
    }

    public void setupInputListeners() {

        char[] acs = getString(R.string.forgot_three_password_limit_hint).toCharArray();
        EditTextUtils.setupNumberInput(passwordEt, 12, acs, 1, true);

        phoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Inserts a space after the third and eighth characters so the number reads in
                // 3-4-4 groups; each setText re-enters this method, but the new length is never 4
                // or 9, so it stops there.
                int len = s.toString().length();
                // count 0 means text was removed: deleting the 1 of "138 1" leaves "138 " (length
                // 4), which becomes "138", and a length of 9 is likewise cut back to 8.
                if (count == 0) {
                    if (len == 4) {
                        phoneEt.setText(s.subSequence(0, 3));
                    }
                    if (len == 9) {
                        phoneEt.setText(s.subSequence(0, 8));
                    }
                }
                // count 1 means one character was typed: "1381" becomes "138 1", and "138 12345"
                // becomes "138 1234 5".
                if (count == 1) {
                    if (len == 4) {
                        String pre = s.subSequence(0, 3).toString();
                        String rear = s.subSequence(3, len).toString();
                        phoneEt.setText(pre + " " + rear);
                    }
                    if (len == 9) {
                        String pre = s.subSequence(0, 8).toString();
                        String rear = s.subSequence(8, len).toString();
                        phoneEt.setText(pre + " " + rear);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Puts the cursor back at the end after each change, including the rewrites done
                // by setText above.
                phoneEt.setSelection(phoneEt.getText().toString().length());
            }
        });

        // textChanges emits the current text on subscription, so each subscriber below runs once
        // straight away and then on every change; all are disposed on DESTROY.
        Observable<CharSequence> phoneChanges = RxTextView.textChanges(phoneEt);
        Observable<CharSequence> codeChanges = RxTextView.textChanges(codeEt);
        Observable<CharSequence> passwordChanges = RxTextView.textChanges(passwordEt);

        phoneChanges.compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(@NonNull CharSequence s) throws Exception {
                        // Bold text and the clear icon show only while the phone field is not
                        // empty.
                        if (s.length() > 0) {
                            phoneEt.getPaint().setFakeBoldText(true);
                            clearIv.setVisibility(View.VISIBLE);
                        } else {
                            phoneEt.getPaint().setFakeBoldText(false);
                            clearIv.setVisibility(View.GONE);
                        }
                        if (!countingDown) {
                            // Spaces are stripped before validation, so "138 1234 5678" is checked
                            // as "13812345678".
                            String phone = s.toString().replaceAll(" ", "");
                            if (ClipboardUtils.isValidPhone(phone)) {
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
                    public void accept(@NonNull CharSequence s) throws Exception {
                        if (s.length() > 0) {
                            passwordEt.getPaint().setFakeBoldText(true);
                        } else {
                            passwordEt.getPaint().setFakeBoldText(false);
                        }
                    }
                });
        codeChanges.compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(@NonNull CharSequence s) throws Exception {
                        if (s.length() > 0) {
                            codeEt.getPaint().setFakeBoldText(true);
                        } else {
                            codeEt.getPaint().setFakeBoldText(false);
                        }
                    }
                });

        // Applies the same get-code check as the first phone subscriber.
        phoneChanges.compose(bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(@NonNull CharSequence s) throws Exception {
                if (!countingDown) {
                    String phone = s.toString().replaceAll(" ", "");
                    if (ClipboardUtils.isValidPhone(phone)) {
                        setGetCodeEnabled(true);
                    } else {
                        setGetCodeEnabled(false);
                    }
                }
            }
        });

        // Fires on any change once all three fields have emitted, which each does on subscription;
        // submit is enabled only when the phone is valid, the code has exactly 6 characters and
        // the password passes isPassword.
        Observable.combineLatest(phoneChanges, codeChanges, passwordChanges, new Function3<CharSequence, CharSequence, CharSequence, Boolean>() {
            @Override
            public Boolean apply(@NonNull CharSequence phoneText, @NonNull CharSequence codeText, @NonNull CharSequence passwordText) throws Exception {
                //两个手机号内的空格
                String phone = phoneText.toString().replaceAll(" ", "");
                boolean validPhone = ClipboardUtils.isValidPhone(phone);
                boolean validCode = codeText.toString().length() == 6;
                boolean validPassword = ClipboardUtils.isPassword(passwordText.toString());
                return validPhone && validCode && validPassword;
            }
        }).compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(new ResultTransformer<Boolean>())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean valid) throws Exception {
                        if (valid) {
                            submitTv.setEnabled(true);
                            ShapeDrawableUtils.setStrokedRoundBackground(submitTv, 0f, 0, 23, R.color.color_ff3658);
                        } else {
                            submitTv.setEnabled(false);
                            ShapeDrawableUtils.setStrokedRoundBackground(submitTv, 0f, 0, 23, R.color.color_e6e6e6);
                        }
                    }
                });
    }

    /**
     * Also resets the label to the get-code text, which replaces any countdown text; that is why
     * callers check countingDown first.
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

    private void startCountdown() {
        // Ticks 0 to 60 once per second, starting at once; take(61) stops after 61 values, and the
        // map turns them into 60, 59 down to 0 for the label, so the button stays blocked for 60
        // seconds.
        Observable.interval(0L, 1, TimeUnit.SECONDS)
                .compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                .take(61)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(@NonNull Long count) throws Exception {
                        return 60L - count;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Set before the first tick so the phone listeners stop touching the
                        // button during the countdown.
                        countingDown = true;
                        getCodeTv.setEnabled(false);
                    }

                    @Override
                    public void onNext(@NonNull Long countdown) {
                        getCodeTv.setText(ResourceUtils.getString(R.string.login_re_getcode, countdown));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // An error ends the countdown the same way completion does: the flag
                        // clears and the button and its label are restored.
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
    public void showLoading(String actionKey) {
        showLoadingDialog(R.string.loading_hint, true);
    }

    @Override
    public void hideLoading(String actionKey) {
        closeLoadingDialog();
    }

    @Override
    public void onFailure(String apiKey, String errorCode, String errorMsg) {
        // Callbacks may arrive after finish(); nothing is shown then.
        if (!isFinishing()) {
            showToast(errorMsg);
        }
    }

    @Override
    public void onSuccess(String apiKey, Object data) {
        if (!isFinishing()) {
            if (TextUtils.equals(getCodeKey, apiKey)) {
                showToast(R.string.login_getcode_suc);
                startCountdown();
            } else if (TextUtils.equals(registerKey, apiKey)) {
                // The returned user is completed with the phone and encrypted password kept by
                // onClick, made current and saved through UserInfoDao; then every stacked activity
                // is finished and the nickname screen opens with the same isShop flag.
                UserInfo userInfo = (UserInfo) data;
                userInfo.setMobile(phone);
                userInfo.setPassword(password);
                AMTApplication.setCurrentUser(userInfo);
                UserInfoDao.getInstance().saveUserInfo(userInfo);
                ActivityStack.getInstance().finishAll();
                Intent i = new Intent(this, EditUserNicknameActivity.class);
                i.putExtra("isShop", isShop);
                startActivity(i);
            }
        }

    }

    @Override
    public void initListener() {
        ViewClickUtils.bindClick(agreementTv, this);
        ViewClickUtils.bindClick(getCodeTv, this);
        ViewClickUtils.bindClick(submitTv, this);
        ViewClickUtils.bindClick(loginTv, this);
        ViewClickUtils.bindFastClick(seeIv, this);
        ViewClickUtils.bindClick(clearIv, this);
        ViewClickUtils.bindClick(titleBar.getLeftIv(), this);
    }

    @Override
    public void onClick(View view, Object obj) {
        int id = view.getId();
        if (id == R.id.activity_login_agreement_tv) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        } else if (id == R.id.activity_login_clear_iv) {
            // Clearing the phone triggers the listeners, which hide the clear icon and, outside a
            // countdown, disable get-code.
            phoneEt.setText("");
        } else if (id == R.id.activity_login_see_iv) {
            // PasswordTransformationMethod masks the text and HideReturnsTransformationMethod
            // shows it; the flag flips after the branch runs.
            if (passwordVisible) {
                passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                seeIv.setImageResource(R.mipmap.text_hide);
            } else {
                passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                seeIv.setImageResource(R.mipmap.text_hide);
            }
            passwordVisible = !passwordVisible;
            // Changing the transformation moves the cursor, so it is put back at the end of the
            // trimmed text.
            passwordEt.setSelection(passwordEt.getText().toString().trim().length());
        } else if (id == R.id.activity_login_getcode_tv) {

            // Removes the formatting spaces before the number is sent.
            final String phone = phoneEt.getText().toString().replaceAll(" ", "");

            CaptchaDialog dialog = new CaptchaDialog(this, phone);
            dialog.setCallback(new CaptchaDialog.CodeCallback() {

                @Override
                public void onCodeInput(String code) {
                    if (getCodePresenter == null) {
                        getCodePresenter = new SmsCodeRequest(getCodeKey, RegistrationActivity.this);
                    }
                    getCodePresenter.sendSmsCode(phone, "1", code);
                }
            });
            dialog.show();
        } else if (id == R.id.public_btn_tv) {
            // phone and password go into fields because onSuccess needs them later; only the
            // encrypted password is sent.
            phone = phoneEt.getText().toString().replaceAll(" ", "");
            password = EncryptUtil.encrypt(passwordEt.getText().toString());
            Map<String, String> params = new HashMap<>();
            params.put("phone", phone);
            params.put("password", password);
            params.put("code", codeEt.getText().toString());
            params.put("type", isShop ? "2" : "1");
            params.put("channel_name", ChannelUtil.getChannel());
            if (registerPresenter == null) {
                registerPresenter = new RegisterUserLoader(registerKey, this);
            }
            registerPresenter.register(params);
        } else if (id == R.id.activity_login_tv || id == R.id.public_title_left) {
            finish();
        }
    }


    @Override
    public void onPermissionResult(int requestCode, int resultCode) {
        // Only request 28 is handled; a result of 1 starts location with a helper built once and
        // given 37, the same code that locationResult subscribes to.
        switch (requestCode) {
            case 28:
                if (resultCode == 1) {
                    if (locationHelper == null) {
                        locationHelper = new LocationHelper(37);
                    }
                    locationHelper.startLocation();
                }
                break;
        }
    }

    /**
     * 接收返回实际地址
     *
     * @param aMapLocation 高德地图返回地址
     */
    @RxSubscribe(code = 37, observeOnThread = EventThread.MAIN)
    public void locationResult(AMapLocation aMapLocation) {
        // Only a fix whose error info equals "success" is used; latitude and longitude are stored
        // as decimal strings, for example 39.9 as "39.9", and location stops after the first
        // accepted fix.
        if (aMapLocation != null && "success".equals(aMapLocation.getErrorInfo())) {
            longitude = aMapLocation.getLongitude();//获取经度
            latitude = aMapLocation.getLatitude();//获取纬度
            city = aMapLocation.getCity();//城市信息
            String sel_lat_result = Double.toString(aMapLocation.getLatitude());
            String sel_lon_result = Double.toString(aMapLocation.getLongitude());
            SpUtils.put("SEL_KEY_LAT", sel_lat_result);
            SpUtils.put("SEL_KEY_LON", sel_lon_result);
            SpUtils.put("KEY_CITY_NAME", aMapLocation.getCity());
            if (locationHelper != null) {
                locationHelper.destroyLocation();
            }
        }
    }

    @Override
    protected int provideStyle() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        // Stops location and leaves the bus before the base class tears down.
        if (locationHelper != null) {
            locationHelper.destroyLocation();
        }
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
