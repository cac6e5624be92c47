/*
 * Login screen: it takes a phone number and a password, formats the phone into space-separated
 * groups as the user types, and enables the login button only while both fields pass validation.
 * Pressing login strips the spaces, encrypts the password, stores both in the mobile and password
 * fields, and passes them to a LoginPresenter created with loginTag. onSuccess reads those two
 * fields when handling a loginTag result, so they must be set before the result comes back. It
 * then saves the user and opens either profile completion or the main screen. The close icon and
 * the back key both follow the isFromLogin rule.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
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

import cn.jpush.android.api.JPushInterface;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api.LoginPresenter;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.data.dao.UserInfoDao;
import com.gallebex.xmamt.http.ResultTransformer;
import com.gallebex.xmamt.ui.base.BaseLoadingActivity;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.gallebex.xmamt.ui.widget.PublicTitle;
import com.gallebex.xmamt.util.ClipboardUtils;
import com.gallebex.xmamt.util.EditTextUtils;
import com.gallebex.xmamt.util.EncryptUtil;
import com.gallebex.xmamt.util.ResourceUtils;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.SpUtils;
import com.gallebex.xmamt.util.StatusBarUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

/**
 * Describe: 登录界面
 */
public class LoginActivity extends BaseLoadingActivity {

    EditText mobileEt;

    EditText passwordEt;

    TextView forgotPasswordTv;

    TextView userRegistrationTv;

    TextView shopRegistrationTv;

    TextView loginBtn;

    PublicTitle titleBar;

    ImageView clearIv;

    ImageView seeIv;

    /**
     * Both are set only in the login click branch. mobile has its spaces removed, and password
     * holds the output of EncryptUtil.encrypt. onSuccess writes these values onto the returned
     * UserInfo.
     */
    String password, mobile;
    LoginPresenter loginPresenter;
    /**
     * Passed to the presenter. onSuccess ignores any result whose tag differs from this one.
     */
    String loginTag = "login";
    boolean passwordVisible = false;
    /**
     * Taken from the "isLogin" extra, which defaults to false. When it is true, closing finishes
     * this screen with a slide animation. Otherwise closing opens MainActivity.
     */
    boolean isFromLogin=false;
    @Override
    protected int provideContentViewId() {
        return R.layout.activity_login;
    }

    @Override
    protected int provideStyle() {
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        StatusBarUtils.setStatusBarMode(this, StatusBarUtils.getStatusBarMode(this));
        StatusBarUtils.setTranslucentStatus(this);

        mobileEt = (EditText) findViewById(R.id.activity_login_mobile_et);
        passwordEt = (EditText) findViewById(R.id.activity_login_password_et);
        forgotPasswordTv = (TextView) findViewById(R.id.activity_login_forgot_password_tv);
        userRegistrationTv = (TextView) findViewById(R.id.activity_user_registration_tv);
        shopRegistrationTv = (TextView) findViewById(R.id.activity_shop_registration_tv);
        loginBtn = (TextView) findViewById(R.id.public_btn_tv);
        titleBar = (PublicTitle) findViewById(R.id.public_title_fl);
        clearIv = (ImageView) findViewById(R.id.activity_login_clear_iv);
        seeIv = (ImageView) findViewById(R.id.activity_login_see_iv);

        titleBar.setIcons(R.mipmap.close_icon, 0);
        titleBar.setTitleTv(getResources().getString(R.string.login_title));
        titleBar.getTitleTv().setTextColor(getResources().getColor(R.color.color_ffffff));


    }

    @Override
    public void initData() {
        isFromLogin=getIntent().getBooleanExtra("isLogin",false);
        // Prefills the number that onSuccess saved under KEY_MOBILE. That number has no spaces,
        // and the formatting watcher is only added later in bindInputListeners, so the prefilled
        // text is not regrouped. The cursor is moved to the end only when the number is non-empty.
        mobileEt.setText((String) SpUtils.get("KEY_MOBILE", ""));
        if (!TextUtils.isEmpty((String) SpUtils.get("KEY_MOBILE", ""))) {
            mobileEt.setSelection(((String) SpUtils.get("KEY_MOBILE", "")).length());
        }
        // The defaults, including an empty password, are applied before the listeners are bound.
        // This way the first emission from textChanges already sees the cleared password.
        initDefaultState();
        bindInputListeners();
    }

    /**
     * 初始化默认状态
     */
    private void initDefaultState() {
        passwordEt.setHint(R.string.login_password_hint1);
        forgotPasswordTv.setVisibility(View.VISIBLE);
        loginBtn.setText(R.string.login_title);
        loginBtn.setTextColor(ResourceUtils.getColor(R.color.color_ffffff));
        passwordEt.setText("");

    }

    /**
     * 绑定输入监听后控制登陆按钮状态
     */
    public void bindInputListeners() {
        char[] passwordLimitChars = getString(R.string.forgot_three_password_limit_hint).toCharArray();
        // Configures the password field through EditTextUtils with the value 12 and the characters
        // of the limit hint string as the allowed set.
        EditTextUtils.setupNumberInput(passwordEt, 12, passwordLimitChars, 1, true);

        mobileEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The watcher groups the phone number as 3-4-4. Typing a fourth character into
                // "1381" gives "138 1". Typing a ninth character into "138 1234" gives "138
                // 12345", which becomes "138 1234 5". Each setText fires the watcher again, but
                // with count equal to the new length (5 or 10, or 3 or 8 after a delete), so no
                // branch matches and it does not loop.
                int number = s.toString().length();

                // A count of 0 means characters were removed and nothing was inserted. If the text
                // now ends with a group space at index 3 or 8, that space is dropped too. For
                // example, deleting from "138 1" leaves "138 ", which becomes "138".
                if (count == 0) {
                    if (number == 4 && s.charAt(3) == ' ') {
                        mobileEt.setText(s.subSequence(0, 3));
                    }
                    if (number == 9 && s.charAt(8) == ' ') {
                        mobileEt.setText(s.subSequence(0, 8));
                    }
                }

                if (count == 1) {
                    if (number == 4) {
                        String temp1 = s.subSequence(0, 3).toString();
                        String temp2 = s.subSequence(3, number).toString();
                        mobileEt.setText(temp1 + " " + temp2);
                    }
                    if (number == 9) {
                        String temp1 = s.subSequence(0, 8).toString();
                        String temp2 = s.subSequence(8, number).toString();
                        mobileEt.setText(temp1 + " " + temp2);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText resets the cursor, so it is always put back at the end. As a result,
                // editing in the middle of the number also jumps the cursor to the end.
                mobileEt.setSelection(mobileEt.getText().toString().length());
            }
        });

        // RxTextView.textChanges emits the current text as soon as it is subscribed and then on
        // each change. Each stream below gets an initial value.
        Observable<CharSequence> mobileOb = RxTextView.textChanges(mobileEt);
        Observable<CharSequence> passwordOb = RxTextView.textChanges(passwordEt);

        //设置手机号内容的字体和是否显示清空按钮
        mobileOb
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(@NonNull CharSequence s) throws Exception {
                        // Fake bold is applied only while there is text. The clear icon is shown
                        // only when there is something to clear.
                        if (s.length() > 0) {
                            mobileEt.getPaint().setFakeBoldText(true);
                            clearIv.setVisibility(View.VISIBLE);
                        } else {
                            mobileEt.getPaint().setFakeBoldText(false);
                            clearIv.setVisibility(View.GONE);
                        }
                    }
                });


        //设置密码内容的字体
        passwordOb
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(@NonNull CharSequence s) throws Exception {
                        // Makes the password text fake bold while the field is non-empty and
                        // regular when it is empty.
                        if (s.length() > 0) {
                            passwordEt.getPaint().setFakeBoldText(true);
                        } else {
                            passwordEt.getPaint().setFakeBoldText(false);
                        }
                    }
                });


        // Validity is recomputed from the latest value of both fields whenever either one changes.
        // The spaces added by the formatter are removed first, so "138 1234 5678" is checked as
        // "13812345678".
        Observable.combineLatest(mobileOb, passwordOb, new BiFunction<CharSequence, CharSequence, Boolean>() {
            @Override
            public Boolean apply(CharSequence phone, CharSequence password) throws Exception {
                return ClipboardUtils.isValidPhone(phone.toString().replaceAll(" ", "")) && ClipboardUtils.isValidPassword(password.toString());
            }
        }).compose(bindUntilEvent(ActivityEvent.DESTROY))
                .compose(new ResultTransformer<>())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // The enabled flag and the rounded background move together. The button is
                        // clickable only with the color_ff3658 background, and it gets
                        // color_50ff3658 while the input is invalid.
                        if (aBoolean) {
                            loginBtn.setEnabled(true);
                            ShapeDrawableUtils.setStrokedRoundBackground(loginBtn, 0.0F, 0, 23, R.color.color_ff3658);
                        } else {
                            loginBtn.setEnabled(false);
                            ShapeDrawableUtils.setStrokedRoundBackground(loginBtn, 0.0F, 0, 23, R.color.color_50ff3658);
                        }
                    }
                });

    }

    @Override
    public void showLoading(String tag) {
        // The tag is ignored, so the same dialog appears for any request that reports loading.
        showLoadingDialog(R.string.loading_hint, true);
    }

    @Override
    public void hideLoading(String tag) {
        closeLoadingDialog();
    }

    @Override
    public void onFailure(String tag, String code, String message) {
        // Skipped once the activity is finishing. The code "10000" opens NoLoginActivity and
        // closes this screen. Any other code shows the server message and sets KEY_IS_LOGIN to
        // false.
        if (!isFinishing()) {
            if (TextUtils.equals("10000", code)){
                startActivity(new Intent(LoginActivity.this,NoLoginActivity.class));
                finish();
            }else{
                showToast(message);
                SpUtils.put("KEY_IS_LOGIN",false);
            }

        }
    }

    @Override
    public void onSuccess(String tag, Object data) {
        // Only loginTag results are handled, and their data is cast to UserInfo.
        if (!isFinishing() && TextUtils.equals(loginTag, tag)) {
            UserInfo userInfo = (UserInfo) data;
            // The phone saved here has no spaces and is the prefill used by initData. The password
            // stored on the user is the encrypted form, not the typed text.
            SpUtils.put("KEY_MOBILE", mobile);
            userInfo.setMobile(mobile);
            userInfo.setPassword(password);
            AMTApplication.setCurrentUser(userInfo);
            UserInfoDao.getInstance().saveUserInfo(userInfo);
            // The push alias is set only while no alias is stored. After the first login, later
            // logins keep the stored alias and do not call setAlias again.
            if (TextUtils.isEmpty((String) SpUtils.get("KEY_ALIAS", ""))) {
                SpUtils.put("KEY_ALIAS", userInfo.getUserId());
                JPushInterface.setAlias(this, 1, userInfo.getUserId());
            }

            // When is_perfect is 0, the nickname screen opens with isShop true for any type other
            // than 1. KEY_IS_LOGIN is not set in that branch, and this screen stays open.
            if (userInfo.getIs_perfect()==0) {
                Intent intent= new Intent(LoginActivity.this, EditUserNicknameActivity.class);
                intent.putExtra("isShop",userInfo.getType()==1?false:true);
                startActivity(intent);
            } else {
                SpUtils.put("KEY_IS_LOGIN",true);
                ResourceUtils.startActivity(this, MainActivity.class, true);
            }

        }
    }

    @Override
    public void initListener() {
        // Every view reports to onClick. The see icon is bound with bindFastClick, while the
        // others use bindClick.
        ViewClickUtils.bindClick(forgotPasswordTv, this);
        ViewClickUtils.bindClick(userRegistrationTv, this);
        ViewClickUtils.bindClick(shopRegistrationTv, this);
        ViewClickUtils.bindClick(loginBtn, this);
        ViewClickUtils.bindClick(titleBar.getLeftIv(), this);
        ViewClickUtils.bindFastClick(seeIv, this);
        ViewClickUtils.bindClick(clearIv, this);
    }

    @Override
    public void onClick(View v, Object params) {

        // Dispatch is by view id. The first chain handles navigation and login, and a separate
        // chain below handles the clear and visibility icons. The ids do not overlap, so at most
        // one branch acts per click.
        if (v.getId() == R.id.activity_login_forgot_password_tv) {
            Intent intent = new Intent(this, PasswordActivity.class);
            // Opens PasswordActivity with type 1.
            intent.putExtra("type", 1);
            startActivity(intent);
        } else if (v.getId() == R.id.activity_user_registration_tv) {
            Intent intent = new Intent(this, RegistrationActivity.class);
            intent.putExtra("isShop", false);
            startActivity(intent);
        } else if (v.getId() == R.id.activity_shop_registration_tv) {
            Intent intent = new Intent(this, RegistrationActivity.class);
            intent.putExtra("isShop", true);
            startActivity(intent);
        } else if (v.getId() == R.id.public_btn_tv) {
            // Spaces are stripped so the server receives digits only, and the password is
            // encrypted before it leaves the screen.
            mobile = mobileEt.getText().toString().replaceAll(" ", "");
            password = EncryptUtil.encrypt(passwordEt.getText().toString());
            Map<String, String> params1 = new HashMap<>();
            params1.put("phone", mobile);
            params1.put("password", password);
            // The presenter is created on the first login click and reused after that.
            if (loginPresenter == null) {
                loginPresenter = new LoginPresenter(loginTag, this);
            }
            loginPresenter.login(params1);
        } else if (v.getId() == R.id.public_title_left) {
            // This matches onBackPressed, so the close icon and the back key leave the screen the
            // same way.
            if (isFromLogin) {
                finish();
                overridePendingTransition(R.anim.pickerview_slide_in_bottom,R.anim.pickerview_slide_out_bottom);
            }else{
                ResourceUtils.startActivity(this, MainActivity.class, true);
            }
        }

        if (v.getId() == R.id.activity_login_clear_iv) {
            mobileEt.setText("");
        } else if (v.getId() == R.id.activity_login_see_iv) {
            // passwordVisible true means the password is currently shown, so this click masks it
            // again. The flag flips after the transformation is applied.
            if (passwordVisible) {
                passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                seeIv.setImageResource(R.mipmap.text_hide);
            } else {
                passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                seeIv.setImageResource(R.mipmap.text_hide);
            }
            passwordVisible = !passwordVisible;
            // Changing the transformation resets the cursor, so it is moved back to the end, using
            // the trimmed length of the text.
            passwordEt.setSelection(passwordEt.getText().toString().trim().length());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Overrides the default back behavior and follows the same isFromLogin rule as the title's
        // close icon.
        if (isFromLogin) {
            finish();
            overridePendingTransition(R.anim.pickerview_slide_in_bottom, R.anim.pickerview_slide_out_bottom);
        }else{
            ResourceUtils.startActivity(this, MainActivity.class, true);
        }
    }
}
