/*
 * Runs the account login screen: a phone-and-password form, a WeChat login, and links to phone
 * login, password recovery and two agreement pages. A password login and a WeChat login both send
 * a parameter map through one lazily created LoginPresenter, and the result comes back to
 * onSuccess or onFailure. The shared phone field tells onSuccess which path started the request.
 * The WeChat path also stores openId, headImg and nickName, which onFailure forwards when the
 * server asks for a phone to be bound. Rx streams on the two inputs keep the login button enabled
 * only while both inputs validate.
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
import com.gallebex.xmamt.http.ResultTransformer;
import com.gallebex.xmamt.util.ClipboardUtils;
import com.gallebex.xmamt.util.ToastUtils;
import com.gallebex.xmamt.util.ViewClickUtils;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.EditTextUtils;
import com.gallebex.xmamt.util.ResourceUtils;
import com.gallebex.xmamt.util.AppUtils;
import com.gallebex.xmamt.util.EncryptUtil;
import com.gallebex.xmamt.util.SpUtils;
import com.gallebex.xmamt.ui.base.BaseLoadingActivity;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

/**
 * The view fields are null until initView runs, so initListener and setupLoginForm depend on it
 * having assigned them first.
 */
public class AccountActivity extends BaseLoadingActivity {

    ImageView backIv;
    EditText mobileEt;
    EditText passwordEt;
    TextView forgotPasswordTv;
    TextView loginTv;

    ImageView wxLoginIv;

    ImageView phoneLoginIv;

    TextView agreementTv;

    ImageView clearIv;

    /**
     * Holds the space-stripped number from the last password login, or null after a WeChat login
     * is sent.
     */
    String phone;
    LoginPresenter loginRequest;
    /**
     * The same tag builds the presenter and filters results in onSuccess, so both must keep the
     * same value.
     */
    String requestTag = "login";


    @Override
    protected int provideContentViewId() {
        return R.layout.activity_account_login;
    }

    @Override
    protected int provideStyle() {
        return 0;
    }

    @Override
    public void initListener() {
        ViewClickUtils.bindClick(backIv, this);
        ViewClickUtils.bindClick(phoneLoginIv, this);
        ViewClickUtils.bindClick(wxLoginIv, this);
        ViewClickUtils.bindClick(clearIv, this);
        ViewClickUtils.bindClick(forgotPasswordTv, this);
        ViewClickUtils.bindClick(loginTv, this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        wxLoginIv = (ImageView) findViewById(R.id.wx_login);
        phoneLoginIv = (ImageView) findViewById(R.id.phone_login);
        backIv = (ImageView) findViewById(R.id.back_iv);
        mobileEt = (EditText) findViewById(R.id.activity_login_mobile_et);
        passwordEt = (EditText) findViewById(R.id.activity_login_password_et);
        forgotPasswordTv = (TextView) findViewById(R.id.activity_login_forgot_password_tv);
        loginTv = (TextView) findViewById(R.id.login_tv);
        clearIv = (ImageView) findViewById(R.id.activity_login_clear_iv);
        // Runs only after the phone, password, clear and login views are found, because it
        // attaches watchers and Rx streams to them.
        setupLoginForm();

        agreementTv = (TextView) findViewById(R.id.activity_login_agreement_tv);
        // LinkMovementMethod is what routes taps to the ClickableSpans that applyAgreementSpans
        // sets.
        agreementTv.setMovementMethod(LinkMovementMethod.getInstance());
        agreementTv.setHighlightColor(getResources().getColor(android.R.color.transparent)); //设置点击后的颜色为透明
        applyAgreementSpans(getString(R.string.login_registration_agreement));
    }


    /**
     * 对协议文字中的两段条款进行拆分，修改颜色和绑定监听器.
     *
     * @param text 字符串
     */
    private void applyAgreementSpans(String text) {
        // The offsets 11–17 and 18–25 are fixed character positions, so the resource string must
        // be at least 25 characters long or setSpan throws IndexOutOfBoundsException. If the
        // wording changes, the links fall on other characters.
        Spannable sp = new SpannableString(text);
        sp.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_007aff)),
                11, 17, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_007aff)),
                18, 25, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Both clickable spans open WebViewActivity and differ only in the "type" extra, 1 here
        // and 4 below.
        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AccountActivity.this, WebViewActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.color_0a63f6));
                ds.setUnderlineText(false);//去掉下划线
            }
        }, 11, 17, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AccountActivity.this, WebViewActivity.class);
                intent.putExtra("type", 4);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.color_0a63f6));
                ds.setUnderlineText(false);//去掉下划线
            }
        }, 18, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The spans are applied to the SpannableString copy, so the TextView must receive sp and
        // not the plain string.
        agreementTv.setText(sp); //TextView绑定Spannable
    }


    @Override
    public void onClick(View view, Object viewMap) {
        int id = view.getId();

        if (id == R.id.back_iv) {
            finish();
        } else if (id == R.id.wx_login) {
            // The WeChat login is stopped before the loading dialog opens, so a missing WeChat app
            // leaves no dialog to close.
            if (!AppUtils.isWeChatInstalled(this)) {
                ToastUtils.showRes(R.string.install_wx_hint);
                return;
            }
            // This dialog stays open until shareListener's onError or onCancel closes it, or until
            // the presenter's hideLoading does.
            showLoadingDialog(R.string.loading_hint, true);
            loginWithPlatform(Wechat.NAME);
        } else if (id == R.id.phone_login) {
            ResourceUtils.openActivity(this, PhoneLoginActivity.class, true);
        } else if (id == R.id.activity_login_forgot_password_tv) {
            Intent intent = new Intent(this, PasswordActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        } else if (id == R.id.login_tv) {

            // The presenter is created once and reused by both the password path and the WeChat
            // callback.
            if (loginRequest == null) {
                loginRequest = new LoginPresenter(requestTag, this);
            }

            // The watcher inserts display spaces, so "138 1234 5678" becomes "13812345678" before
            // it is stored and sent.
            phone = mobileEt.getText().toString().replaceAll(" ", "");  //手机号


            Map<String, String> parameterMap = new HashMap<>();
            parameterMap.put("type", "2");
            parameterMap.put("phone", phone);
            // Only the encrypted form of the password goes into the map. Type "2" marks a password
            // login and type "3" marks the WeChat one.
            parameterMap.put("password", EncryptUtil.encrypt(passwordEt.getText().toString()));
            loginRequest.login(parameterMap);
        } else if (id == R.id.activity_login_clear_iv) {
            mobileEt.setText("");
        }
    }


    public void setupLoginForm() {
        char[] charText = getString(R.string.forgot_three_password_limit_hint).toCharArray();
        // Sets up the password field through EditTextUtils with a 12 limit and the characters of
        // the hint string.
        EditTextUtils.setupNumberInput(passwordEt, 12, charText, 1, true);

        // Formats the number as 3-4-4 groups by rewriting the text while it changes. Each setText
        // here fires this watcher again, but then count equals the whole new length, such as 5 or
        // 3, so neither branch matches again.
        mobileEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int strLen = s.toString().length();

                // A deletion that leaves a trailing space removes that space too. For example,
                // deleting "1" from "138 1" leaves "138 " with length 4, which becomes "138".
                if (count == 0) { //删除操作
                    if (strLen == 4) {
                        mobileEt.setText(s.subSequence(0, 3));
                    }

                    if (strLen == 9) {
                        mobileEt.setText(s.subSequence(0, 8));
                    }
                }


                // Typing one character past a group boundary inserts the space. For example,
                // "1381" (length 4) becomes "138 1", and "138 12345" (length 9) becomes "138 1234
                // 5".
                if (count == 1) { //输入操作
                    if (strLen == 4) {
                        String sub1 = s.subSequence(0, 3).toString();
                        String sub2 = s.subSequence(3, strLen).toString();
                        mobileEt.setText(sub1 + " " + sub2);
                    }

                    if (strLen == 9) {
                        String sub1 = s.subSequence(0, 8).toString();
                        String sub2 = s.subSequence(8, strLen).toString();
                        mobileEt.setText(sub1 + " " + sub2);
                    }

                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText moves the cursor to the start, so it is pushed back to the end after
                // every change.
                mobileEt.setSelection(mobileEt.getText().toString().length());
            }
        });

        // RxTextView.textChanges emits the current text when subscribed. Each subscriber below
        // therefore sets its view state immediately, and each one adds its own text listener.
        Observable<CharSequence> accountEditTextObservable = RxTextView.textChanges(mobileEt);
        Observable<CharSequence> passwordEditTextObservable = RxTextView.textChanges(passwordEt);
        // Bold text and the clear icon follow whether the phone field is empty. bindUntilEvent
        // disposes the stream on DESTROY.
        accountEditTextObservable.compose(this.<CharSequence>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(@NonNull CharSequence charSequence) throws Exception {
                if (charSequence.length() > 0) {
                    mobileEt.getPaint().setFakeBoldText(true);
                    clearIv.setVisibility(View.VISIBLE);
                } else {
                    mobileEt.getPaint().setFakeBoldText(false);
                    clearIv.setVisibility(View.GONE);
                }
            }
        });
        passwordEditTextObservable.compose(this.<CharSequence>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(@NonNull CharSequence charSequence) throws Exception {

                if (charSequence.length() > 0) {
                    passwordEt.getPaint().setFakeBoldText(true);
                } else {
                    passwordEt.getPaint().setFakeBoldText(false);
                }
            }
        });
        // combineLatest emits again whenever either field changes, once both have emitted. The
        // button state always reflects the latest pair of values.
        Observable.combineLatest(accountEditTextObservable, passwordEditTextObservable, new BiFunction<CharSequence, CharSequence, Boolean>() {
            @Override
            public Boolean apply(CharSequence charSequence, CharSequence charSequence2) throws Exception {
                // Spaces are stripped before the phone check, so the formatted display text still
                // validates.
                return ClipboardUtils.isValidPhone(charSequence.toString().replaceAll(" ", "")) && ClipboardUtils.isPassword(charSequence2.toString());
            }
        }).compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY)).compose(new ResultTransformer<Boolean>()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                // The button background switches between two colour resources as it is enabled or
                // disabled.
                if (aBoolean) {
                    loginTv.setEnabled(true);
                    ShapeDrawableUtils.setStrokedRoundBackground(loginTv, 0.0F, 0, 50, R.color.color_ff3658);
                } else {
                    loginTv.setEnabled(false);
                    ShapeDrawableUtils.setStrokedRoundBackground(loginTv, 0.0F, 0, 50, R.color.color_50ff3658);
                }
            }
        });

    }


    //登录相关代码

    private String openId;
    /**
     * These values are filled by the WeChat callback and read in onFailure when the server code is
     * "3001".
     */
    private String headImg;
    private String nickName;
    private String gender;


    /**
     * Receives the third-party authorization result. When the Platform is found, it turns the
     * authorized profile into a type "3" login request.
     */
    LoginCallback shareListener = new LoginCallback() {

        @Override
        public boolean onComplete(String name, HashMap<String, Object> info) {
            {
                Platform platform = ShareSDK.getPlatform(name);

                if (platform != null) {
                    // Concatenating with "" turns a missing gender into the text "null", which
                    // then falls into the default branch below.
                    String g = "" + platform.getDb().get("gender");

                    // Maps platform gender codes onto "0" or "1". For QQ, "0" becomes "1" and
                    // anything else becomes "0". For other platforms, "2" becomes "0" and anything
                    // else, such as "1", becomes "1".
                    if ("QQ".equals(name)) {
                        g = TextUtils.equals("0", g) ? "1" : "0";
                    } else {
                        g = TextUtils.equals("2", g) ? "0" : "1";
                    }
                    gender = g;

                    nickName = "" + platform.getDb().get("nickname");
                    headImg = "" + platform.getDb().get("icon");
                    // The openid sent to the server is the unionid from the platform db, taken as
                    // is without the "" concatenation.
                    openId = platform.getDb().get("unionid");

                    if (loginRequest == null) {
                        loginRequest = new LoginPresenter(requestTag, AccountActivity.this);
                    }

                    // Clearing phone makes onSuccess skip storing a mobile and send a user needing
                    // completion straight to MainActivity.
                    phone = null;
                    Map<String, String> parameterMap = new HashMap<>();
                    parameterMap.put("type", "3");
                    parameterMap.put("openid", openId);
                    loginRequest.login(parameterMap);
                }
                return false;
            }
        }

        // Both error and cancel close the dialog that onClick opened before starting the WeChat
        // login.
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
    };

    /**
     * A new helper is created for each WeChat login attempt.
     */
    private ThirdPartyLogin shareHelper;

    /**
     * The request tag is ignored, so any request run by this presenter shows the same dialog.
     */
    @Override
    public void showLoading(String requestTag) {
        showLoadingDialog(R.string.loading_hint, true);
    }

    @Override
    public void hideLoading(String requestTag) {
        closeLoadingDialog();
    }

    /**
     * Every failure shows the server message. Only codes "3001" and "10000" also leave this
     * screen.
     */
    @Override
    public void onFailure(String requestTag, String code, String msg) {

        ToastUtils.show(msg);

        // "3001" forwards the profile from the last WeChat callback, so those fields are only
        // filled after a WeChat attempt.
        if (TextUtils.equals("3001", code)) {
            Intent intent = new Intent(this, BindPhoneActivity.class);
            intent.putExtra("openId", openId);
            intent.putExtra("headImg", headImg);
            intent.putExtra("nickName", nickName);
            startActivity(intent);
            finish();
        } else if (TextUtils.equals("10000", code)) {
            startActivity(new Intent(this, NoLoginActivity.class));
            finish();
        }
    }


    @Override
    public void onSuccess(String requestTag, Object data) {


        // Results that arrive after finish() has been called are dropped, so no activity is opened
        // from a closing screen.
        if (isFinishing()) {
            return;//当界面不存在时，不要处理UI的逻辑
        }

        if (!TextUtils.equals(this.requestTag, requestTag)) { //只处理本页面请求返回的结果
            return;
        }
        UserInfo userInfo = (UserInfo) data;
        // phone is only assigned in the password-login branch and cleared when a WeChat login is
        // sent, so a WeChat login arrives here with it null and skips storing the mobile.
        if (!TextUtils.isEmpty(phone)) {
            SpUtils.put("KEY_MOBILE", phone);
            userInfo.setMobile(phone);
        }
        // The user is set in memory before it is saved to the local DB, and both happen before any
        // navigation.
        AMTApplication.setCurrentUser(userInfo);
        //保存至本地DB
        UserInfoDao.getInstance().saveUserInfo(userInfo);

        //设置极光推送Alias
        String alias = (String) SpUtils.get("KEY_ALIAS", "");
        // The push alias is set only when none is stored yet, so later logins keep the first user
        // ID saved under KEY_ALIAS.
        if (TextUtils.isEmpty(alias)) {
            SpUtils.put("KEY_ALIAS",userInfo.getUserId());
            JPushInterface.setAlias(this, 1, userInfo.getUserId());
        }


        // A user with is_perfect 0 from a password login goes to PerfectInfoActivity with the
        // phone. In that case KEY_IS_LOGIN is not set and this screen is not finished.
        if (userInfo.getIs_perfect() == 0) { //=0 去完善信息
            if (!TextUtils.isEmpty(phone)) {
                Intent intent = new Intent(this, PerfectInfoActivity.class);
                intent.putExtra("phone", phone);
                startActivity(intent);
            } else {
                // A WeChat user with is_perfect 0 has no phone, so it is marked logged in and goes
                // to MainActivity like a completed profile.
                SpUtils.put("KEY_IS_LOGIN", true);
                ResourceUtils.openActivity(this, MainActivity.class, true);
            }
        } else {
            SpUtils.put("KEY_IS_LOGIN", true);
            ResourceUtils.openActivity(this, MainActivity.class, true);
        }
    }

    private void loginWithPlatform(String platName) {
        shareHelper = new ThirdPartyLogin();
        shareHelper.setPlatform(platName);
        // The callback must be attached before login() starts, or the result would not reach
        // shareListener.
        shareHelper.setLoginCallback(shareListener);
        shareHelper.login(this);
    }

}
