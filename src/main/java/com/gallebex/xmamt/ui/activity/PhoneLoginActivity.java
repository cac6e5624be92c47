/*
 * Runs a phone-number plus SMS-code login screen, with WeChat login as a second path. initView
 * finds the views, then bindInputs wires the phone formatter and the reactive enable rules, and
 * the agreement text is made clickable. onClick sends an SMS request through a captcha dialog,
 * submits a phone login, or starts a third-party login whose callback submits its own login
 * request. Both presenters report back through onSuccess and onFailure, which tell the results
 * apart by the tag string each presenter was created with. The isCounting flag is shared by the
 * countdown and the phone-input subscriber, so a running countdown keeps control of the get-code
 * button.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.data.dao.UserInfoDao;
import com.gallebex.xmamt.login.LoginCallback;
import com.gallebex.xmamt.login.ThirdPartyLogin;
import com.gallebex.xmamt.api.LoginPresenter;
import com.gallebex.xmamt.api.SmsCodeRequest;
import com.gallebex.xmamt.http.ResultTransformer;
import com.gallebex.xmamt.util.ClipboardUtils;
import com.gallebex.xmamt.util.ToastUtils;
import com.gallebex.xmamt.util.ViewClickUtils;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.ResourceUtils;
import com.gallebex.xmamt.util.AppUtils;
import com.gallebex.xmamt.util.SpUtils;
import com.gallebex.xmamt.ui.base.BaseLoadingActivity;
import com.gallebex.xmamt.ui.dialog.CaptchaDialog;
import com.jakewharton.rxbinding2.InitialValueObservable;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 手机登录
 */

public class PhoneLoginActivity extends BaseLoadingActivity {


    ImageView wxLoginIv;
    ImageView accountLoginIv;
    ImageView backIv;
    EditText mobileEt;
    EditText getCodeEt;
    TextView getCodeTv;
    TextView loginTv;
    ImageView clearIv;
    LoginPresenter loginPresenter;
    /**
     * Tags are given to the presenters and come back as the from argument of onSuccess, so the two
     * must stay distinct for results to be routed.
     */
    String loginTag = "login";
    SmsCodeRequest smsPresenter;
    String getCodeTag = "getCode";
    TextView agreementTv;
    private ThirdPartyLogin thirdPartyLogin;
    /**
     * Set only when the phone login button is pressed, with spaces stripped; onSuccess and
     * onFailure read it later, so after a WeChat-only login it stays null unless a phone attempt
     * came first.
     */
    String phone;
    /**
     * True from countdown subscription until it ends; while set, phone edits leave the get-code
     * button alone.
     */
    boolean isCounting = false;
    /**
     * Profile values filled in by the third-party callback and forwarded to BindPhoneActivity when
     * login fails with code 3001.
     */
    private String gender;
    private String nickName;
    private String headIcon;
    private String openId;

    /**
     * On completion it reads the platform's stored profile and submits a type "3" login keyed by
     * the unionid; on error or cancel it only closes the loading dialog opened in onClick.
     */
    LoginCallback loginListener = new LoginCallback() {
        @Override
        public boolean onComplete(String pPlatform, HashMap<String, Object> pData) {
            Platform platform = ShareSDK.getPlatform(pPlatform);
            if (platform != null) {
                String plat_gender = "" + platform.getDb().get("gender");
                String sex;
                // Gender codes differ by platform: for QQ "0" becomes "1" and anything else "0";
                // for other platforms "2" becomes "0" and anything else, including a missing value
                // read as the string "null", becomes "1".
                if ("QQ".equals(pPlatform)) {
                    if (TextUtils.equals("0", plat_gender)) {
                        sex = "1";
                    } else {
                        sex = "0";
                    }
                } else {
                    if (TextUtils.equals("2", plat_gender)) {
                        sex = "0";
                    } else {
                        sex = "1";
                    }
                }
                gender = sex;
                nickName = "" + platform.getDb().get("nickname");
                headIcon = platform.getDb().get("icon") + "";
                openId = platform.getDb().get("unionid");
                // Created lazily because either this callback or the phone login button may send
                // the first login.
                if (loginPresenter == null){
                    loginPresenter = new LoginPresenter(loginTag,PhoneLoginActivity.this);
                }
                Map<String, String> map = new HashMap<>();
                map.put("type", "3");
                map.put("openid", openId);
                loginPresenter.login(map);
            }
            return false;
        }

        @Override
        public boolean onError() {
            closeLoadingDialog();
            return false;
        }

        @Override
        public boolean onCancel() {
            closeLoadingDialog();
            return false;
        }
    }
    ;
    @Override
    protected int provideContentViewId() {
        return R.layout.activity_phone_login;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        ViewClickUtils.bindClick(backIv,this);
        ViewClickUtils.bindClick(accountLoginIv,this);
        ViewClickUtils.bindClick(wxLoginIv,this);
        ViewClickUtils.bindClick(clearIv,this);
        ViewClickUtils.bindClick(getCodeTv,this);
        ViewClickUtils.bindClick(loginTv,this);

    }

    /**
     * Colours two fixed character ranges, 11 to 17 and 18 to 25, and makes them clickable; the
     * offsets depend on the text of R.string.login_registration_agreement, so changing that
     * resource needs matching offsets, and a string under 25 characters makes setSpan throw
     * IndexOutOfBoundsException.
     */
    private void setAgreementText(String s) {
        Spannable spanStr = new SpannableString(s);
        spanStr.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_007aff)), 11, 17, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_007aff)), 18, 25, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Each span opens WebViewActivity with a different type extra: 1 for the first range and 4
        // for the second.
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick( View widget) {
                Intent intent = new Intent(PhoneLoginActivity.this, WebViewActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }

            @Override
            public void updateDrawState( TextPaint ds) {
                ds.setColor(PhoneLoginActivity.this.getResources().getColor(R.color.color_0a63f6));// 设置颜色
                ds.setUnderlineText(false); // 去掉下划线
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick( View widget) {
                Intent intent = new Intent(PhoneLoginActivity.this, WebViewActivity.class);
                intent.putExtra("type", 4);
                startActivity(intent);
            }

            @Override
            public void updateDrawState( TextPaint ds) {
                ds.setColor(PhoneLoginActivity.this.getResources().getColor(R.color.color_0a63f6));// 设置颜色
                ds.setUnderlineText(false); // 去掉下划线
            }

        };
        spanStr.setSpan(clickableSpan1, 11, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanStr.setSpan(clickableSpan2, 18, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementTv.setText(spanStr);
    }

    @Override
    public void initView( Bundle savedInstanceState) {
        wxLoginIv = findViewById(R.id.wx_login);
        accountLoginIv = findViewById(R.id.account_login);
        backIv = findViewById(R.id.back_iv);
        getCodeEt = findViewById(R.id.activity_login_getcode_et);
        mobileEt = findViewById(R.id.activity_login_mobile_et);
        getCodeTv = findViewById(R.id.activity_login_getcode_tv);
        clearIv = findViewById(R.id.activity_login_clear_iv);
        loginTv = findViewById(R.id.login_tv);
        // bindInputs touches mobileEt, getCodeEt, clearIv, getCodeTv and loginTv, so it must run
        // after they are found.
        bindInputs();

        agreementTv = findViewById(R.id.activity_login_agreement_tv);
        agreementTv.setMovementMethod(LinkMovementMethod.getInstance()); // 必须加这个才能生效
        // A transparent highlight hides the background flash when a link is tapped.
        agreementTv.setHighlightColor(getResources().getColor(android.R.color.transparent));
        setAgreementText(getString(R.string.login_registration_agreement));
    }


    @Override
    public void onClick( View v, Object data) {
        int id = v.getId();
        if (id == R.id.back_iv) {
            finish();
        } else if (id == R.id.wx_login) {
            if (!AppUtils.isWechatInstalled(this)) {
                ToastUtils.show(R.string.install_wx_hint);
                return;
            }
            showLoadingDialog(R.string.loading_hint, true);
            startWechatLogin(Wechat.NAME);
        } else if (id == R.id.account_login) {
            ResourceUtils.startActivity(this, AccountActivity.class, true);
        } else if (id == R.id.login_tv) {
            if (loginPresenter == null){
                loginPresenter = new LoginPresenter(loginTag,this);
            }
            // The formatter in bindInputs inserts spaces, so they are stripped before sending; for
            // example "138 1234 5678" becomes "13812345678".
            phone = mobileEt.getText().toString().replaceAll(" ", "");
            Map<String,String> map = new HashMap<>();
            map.put("type","1");
            map.put("phone",phone);
            map.put("code",getCodeEt.getText().toString().trim());
            loginPresenter.login(map);
        } else if (id == R.id.activity_login_clear_iv) {
            mobileEt.setText("");
        } else if (id == R.id.activity_login_getcode_tv) {
            // The SMS request is sent only after the captcha dialog returns a code; the countdown
            // starts later, in onSuccess, not here.
            final String mobile = mobileEt.getText().toString().replaceAll(" ", "");
            CaptchaDialog dialog = new CaptchaDialog(this, mobile);
            dialog.setCallback(new CaptchaDialog.CodeCallback() {
                @Override
                public void onCodeInput( String code) {
                    if (smsPresenter == null) {
                        smsPresenter = new SmsCodeRequest(getCodeTag, PhoneLoginActivity.this);
                    }
                    smsPresenter.sendSmsCode(mobile, "1", code);
                }
            });
            dialog.show();
        }
    }

    public void bindInputs() {
        char[] limits = getString(R.string.forgot_three_password_limit_hint).toCharArray();
        // Groups the number as 3-4-4 while typing, with a space after the third and the eighth
        // character.
        mobileEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                int length = s.toString().length();

                // A count of 0 means a deletion; if it leaves a trailing separator at length 4 or
                // 9, as in "138 ", the separator is dropped too, giving "138".
                if (count == 0) {

                    if (length == 4) {

                        mobileEt.setText(s.subSequence(0, 3));

                    }

                    if (length == 9) {

                        mobileEt.setText(s.subSequence(0, 8));

                    }

                }


                // A count of 1 means one typed character; typing the fourth character of "1381"
                // gives "138 1", and the ninth of "138 12345" gives "138 1234 5". The setText call
                // re-enters this method with count equal to the new length, 5 or 10, which matches
                // neither branch.
                if (count == 1) {

                    if (length == 4) {

                        String str1 = s.subSequence(0, 3).toString();

                        String str2 = s.subSequence(3, length).toString();

                        mobileEt.setText(str1 + " " + str2);

                    }

                    if (length == 9) {

                        String str1 = s.subSequence(0, 8).toString();

                        String str2 = s.subSequence(8, length).toString();

                        mobileEt.setText(str1 + " " + str2);

                    }

                }


            }


            @Override
            public void afterTextChanged(Editable s) {

                // Moves the cursor to the end, so typing continues after any separator that
                // setText inserted.
                mobileEt.setSelection(mobileEt.getText().toString().length());

            }

        });
        // textChanges emits the current text on subscription, so each subscriber below sets the
        // initial UI state from the empty field.
        Observable<CharSequence> phoneNumWatcher = RxTextView.textChanges(mobileEt);
        InitialValueObservable<CharSequence> codeConditionObservable = RxTextView.textChanges(getCodeEt);
        // Bold text and the clear icon show only while the field is non-empty; the subscription
        // lasts until DESTROY.
        phoneNumWatcher.compose(this.<CharSequence>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(@NonNull CharSequence s) throws Exception {

                        if (s.length() > 0){
                            mobileEt.getPaint().setFakeBoldText(true);
                            clearIv.setVisibility(View.VISIBLE);
                        }else {
                            mobileEt.getPaint().setFakeBoldText(false);
                            clearIv.setVisibility(View.GONE);
                        }
                    }
                });
        // Besides the same bold and clear handling, it enables the get-code button when the
        // unspaced number passes isValidPhone, unless a countdown is running.
        phoneNumWatcher.compose(this.<CharSequence>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(@NonNull CharSequence s) throws Exception {

                        if (s.length() > 0){
                            mobileEt.getPaint().setFakeBoldText(true);
                            clearIv.setVisibility(View.VISIBLE);
                        }else {
                            mobileEt.getPaint().setFakeBoldText(false);
                            clearIv.setVisibility(View.GONE);
                        }
                        if (!isCounting) {
                            if (ClipboardUtils.isValidPhone(s.toString().replaceAll(" ",""))) {
                                updateGetCodeButton(true);
                            } else {
                                updateGetCodeButton(false);
                            }
                        }
                    }
                });

        // Login is enabled only when both the phone and the code are valid; the check reruns on
        // every change to either field once both have emitted.
        Observable<Boolean> shareEnableObservable = Observable.combineLatest(phoneNumWatcher,
                codeConditionObservable,
                new BiFunction<CharSequence, CharSequence, Boolean>() {
                    @Override
                    public Boolean apply(CharSequence phoneNum, CharSequence code) throws Exception {
                        return ClipboardUtils.isValidPhone(phoneNum.toString().replaceAll(" ", ""))
                                && ClipboardUtils.isVerifyCode(code.toString());
                    }
                });

        shareEnableObservable.compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY)).compose(new ResultTransformer<Boolean>())
                .subscribe(new Consumer<Boolean>() {
                    public void updateLoginButton(Boolean aBoolean) {
                        // The enabled and disabled states use the same rounded shape with
                        // different colours.
                        if (aBoolean) {
                            loginTv.setEnabled(true);
                            ShapeDrawableUtils.setStrokedRoundBackground(loginTv, 0.0F, 0, 50, R.color.color_ff3658);

                        } else {
                            loginTv.setEnabled(false);
                            ShapeDrawableUtils.setStrokedRoundBackground(loginTv, 0.0F, 0, 50, R.color.color_50ff3658);
                        }
                    }

                    @Override
                    public void accept(Boolean o) throws Exception {
                        updateLoginButton(o);
                    }
                });

    }

    /**
     * Ticks once at once and then every second; take(61) with 60 minus the tick shows 60, 59, down
     * to 0, and binding to DESTROY stops the ticks when the activity is destroyed.
     */
    private void startCountdown() {

        Observable.interval(0, 1, TimeUnit.SECONDS)
                .compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                .take(61)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply( Long aLong) throws Exception {
                        return 60 - aLong;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe( Disposable d) {
                        // onSubscribe runs before the first tick, so the button is disabled before
                        // the first label appears.
                        isCounting = true;
                        getCodeTv.setEnabled(false);
                    }

                    @Override
                    public void onNext( Long aLong) {
                        getCodeTv.setText(ResourceUtils.getString(R.string.login_re_getcode, new Object[]{aLong}));
                    }

                    @Override
                    public void onError( Throwable e) {
                        // On error the button is re-enabled without checking the phone.
                        isCounting = false;
                        updateGetCodeButton(true);
                    }

                    @Override
                    public void onComplete() {
                        isCounting = false;
                        // After the last tick the button is enabled only if the current number is
                        // valid.
                        updateGetCodeButton(ClipboardUtils.isValidPhone(mobileEt.getText().toString().replaceAll(" ", "")));
                    }
                });
    }

    /**
     * Also resets the label to the default get-code text, replacing the countdown number.
     */
    private void updateGetCodeButton(boolean isEnalbe) {
        getCodeTv.setEnabled(isEnalbe);
        if (isEnalbe) {
            getCodeTv.setTextColor(ResourceUtils.getColor(R.color.color_ff3658));
        } else {
            getCodeTv.setTextColor(ResourceUtils.getColor(R.color.color_cccccc));
        }
        getCodeTv.setText(R.string.login_getcode);
    }

    @Override
    protected int provideStyle() {
        return 0;
    }

    @Override
    public void showLoading( String from) {
        showLoadingDialog(R.string.loading_hint, true);
    }

    @Override
    public void hideLoading( String from) {

        closeLoadingDialog();
    }

    @Override
    public void onFailure( String from,  String errorCode,  String msg) {
        ToastUtils.show(msg);
        if (TextUtils.equals("3000", errorCode)) {
            //需去完善资料
            Intent intent = new Intent(this, PerfectInfoActivity.class);
            intent.putExtra("phone",phone);
            startActivity(intent);
            finish();
        } else if (TextUtils.equals("3001", errorCode)){
            Intent intent = new Intent(this, BindPhoneActivity.class);
            intent.putExtra("openId",openId);
            intent.putExtra("headImg",headIcon);
            intent.putExtra("nickName",nickName);
            startActivity(intent);
            finish();
        } else if (TextUtils.equals("10000",errorCode)){
            startActivity(new Intent(this,NoLoginActivity.class));
            finish();
        }

    }

    @Override
    public void onSuccess( String from, Object result) {
        // Results that arrive after finish() are ignored.
        if (isFinishing()){
            return;
        }
        // The countdown begins only once the server has accepted the SMS request.
        if (TextUtils.equals(getCodeTag,from)){
            showToast(R.string.login_getcode_suc);
            startCountdown();
        }else if (TextUtils.equals(loginTag,from)){
            UserInfo userInfo = (UserInfo)result;
            // The phone is saved and set on the user only when the login came through the phone
            // path.
            if (!TextUtils.isEmpty(phone)){
                SpUtils.put("KEY_MOBILE", phone);
                userInfo.setMobile(phone);
            }
            AMTApplication.setCurrentUser(userInfo);
            //保存用户信息
            UserInfoDao.getInstance().saveUserInfo(userInfo);
            String alias = (String) SpUtils.get("KEY_ALIAS", "");
            // The push alias is set only when none is stored yet, so later logins keep the first
            // alias.
            if (TextUtils.isEmpty(alias)){
                SpUtils.put("KEY_ALIAS", userInfo.getUserId());
                JPushInterface.setAlias(this, 1,userInfo.getUserId());
            }
            // When is_perfect is 0 and a phone is known, PerfectInfoActivity opens without storing
            // KEY_IS_LOGIN or finishing this screen; otherwise the login flag is stored and
            // MainActivity opens.
            if (userInfo.getIs_perfect() == 0){
                //需去完善资料
                if (!TextUtils.isEmpty(phone)) {
                    Intent intent = new Intent(this,PerfectInfoActivity.class);
                    intent.putExtra("phone",phone);
                    startActivity(intent);
                }else {
                    SpUtils.put("KEY_IS_LOGIN", true);
                    ResourceUtils.startActivity(this, MainActivity.class, true);
                }
            }else {
                SpUtils.put("KEY_IS_LOGIN", true);
                ResourceUtils.startActivity(this, MainActivity.class, true);
            }
        }
    }

    private void startWechatLogin( String name) {
        // A fresh ThirdPartyLogin is built for each attempt and reports to loginListener.
        thirdPartyLogin = new ThirdPartyLogin();
        thirdPartyLogin.setPlatform(name);
        thirdPartyLogin.setLoginCallback(loginListener);
        thirdPartyLogin.login(this);
    }
}
