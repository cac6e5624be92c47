/*
 * Login entry screen that routes to the account or phone login screens, or runs a WeChat
 * authorization and then logs in to the server with the returned unionid. The WeChat click checks
 * that the app is installed and shows the loading dialog, authorizePlatform starts
 * ThirdPartyLogin, and authListener.onComplete reads the platform profile into the fields and
 * calls LoginPresenter.login. The presenter answers through onSuccess or onFailure. The profile
 * fields are shared between onComplete and onFailure, which forwards them to phone binding for one
 * error code.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api.LoginPresenter;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.login.LoginCallback;
import com.gallebex.xmamt.login.ThirdPartyLogin;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.data.dao.UserInfoDao;
import com.gallebex.xmamt.ui.base.BaseLoadingActivity;
import com.gallebex.xmamt.util.AppUtils;
import com.gallebex.xmamt.util.ResourceUtils;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.SpUtils;
import com.gallebex.xmamt.util.ToastUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

import java.util.HashMap;
import java.util.Map;

public class EntryActivity extends BaseLoadingActivity {

    TextView phoneLoginView;
    TextView accountLoginView;
    LinearLayout wechatLayout;

    LoginPresenter loginRequest;
    private ThirdPartyLogin thirdPartyLogin;

    /**
     * Tag passed to LoginPresenter; the callbacks receive it as requestTag.
     */
    String loginType = "login";

    /**
     * Filled by authListener.onComplete from the platform's stored profile and read later by
     * onFailure.
     */
    private String headImg;
    private String nickName;
    private String gender;

    private String openId;

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        ViewClickUtils.bindClick(phoneLoginView, this);
        ViewClickUtils.bindClick(accountLoginView, this);
        ViewClickUtils.bindClick(wechatLayout, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        phoneLoginView = findViewById(R.id.phone_login);
        accountLoginView = findViewById(R.id.account_login);
        wechatLayout = findViewById(R.id.wx_ll);
        ShapeDrawableUtils.setStrokedRoundBackground(wechatLayout, 0.0F, 0, 50, R.color.color_0ec500);
    }

    @Override
    public void onClick(View v, Object extra) {
        int vid = v.getId();
        if (vid == R.id.account_login) {//帐号密码登录
            ResourceUtils.startActivity(EntryActivity.this, AccountActivity.class, false);
        } else if (vid == R.id.phone_login) {//手机号登录
            ResourceUtils.startActivity(EntryActivity.this, PhoneLoginActivity.class, false);
        } else if (vid == R.id.wx_ll) {
            if (AppUtils.isWeChatInstalled(this)) {
                // Shown before authorization starts; authListener closes it on error or cancel,
                // while onComplete does not close it.
                showLoadingDialog(R.string.loading_hint, true);
                authorizePlatform(Wechat.NAME);
            } else {
                ToastUtils.show(R.string.install_wx_hint);
            }
        }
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
        ToastUtils.show(errorDes);
        // Error code "3001" sends the WeChat identity, avatar and nickname to BindPhoneActivity
        // and closes this screen; the toast is shown first in every case.
        if (TextUtils.equals("3001", err_code)) {
            Intent intent = new Intent(EntryActivity.this, BindPhoneActivity.class);
            intent.putExtra("openId", openId);
            intent.putExtra("headImg", headImg);
            intent.putExtra("nickName", nickName);
            startActivity(intent);
            finish();
        } else if (TextUtils.equals("10000", err_code)) {
            Intent intent = new Intent(EntryActivity.this, NoLoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onSuccess(String requestTag, Object response) {
        if (!isFinishing()) {
            UserInfo userInfo = (UserInfo) response;
            //保存用户信息
            AMTApplication.setCurrentUser(userInfo);
            UserInfoDao.getInstance().saveUserInfo(userInfo);
            //保存登录状态信息到sp
            if (TextUtils.isEmpty((String) SpUtils.get("KEY_ALIAS", ""))) {
                SpUtils.put("KEY_ALIAS", userInfo.getUserId());
                JPushInterface.setAlias(this, 1, userInfo.getUserId());
            }
            SpUtils.put("KEY_IS_LOGIN", true);
            ResourceUtils.startActivity(EntryActivity.this, MainActivity.class, true);
        }
    }

    /**
     * 授权第三方平台登录
     *
     * @param platformName
     */
    private void authorizePlatform(String platformName) {
        // A new ThirdPartyLogin is made for each attempt, replacing any earlier one.
        thirdPartyLogin = new ThirdPartyLogin();
        thirdPartyLogin.setPlatform(platformName);
        thirdPartyLogin.setLoginCallback(authListener);
        thirdPartyLogin.login(this);
    }

    /**
     * Every callback returns false; closing the dialog on error or cancel lets the user tap again.
     */
    LoginCallback authListener = new LoginCallback() {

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

        @Override
        public boolean onComplete(String platformName, HashMap<String, Object> info) {
            Platform platform = ShareSDK.getPlatform(platformName);
            // If the platform lookup gives null, no login request is made.
            if (platform != null) {
                // Appending "" turns a missing value into the text "null", which falls into the
                // else branches of the mapping below.
                String platform_gender = platform.getDb().get("gender") + "";
                // Normalizes gender: for QQ a stored "0" becomes "1" and anything else "0"; for
                // other platforms "2" becomes "0" and anything else, including "null", becomes
                // "1". For example a WeChat profile with gender "2" gives "0".
                if ("QQ".equals(platformName)) {
                    if (TextUtils.equals("0", platform_gender)) {
                        platform_gender = "1";
                    } else {
                        platform_gender = "0";
                    }
                } else {
                    if (TextUtils.equals("2", platform_gender)) {
                        platform_gender = "0";
                    } else {
                        platform_gender = "1";
                    }
                }
                gender = platform_gender;
                nickName = platform.getDb().get("nickname") + "";
                headImg = platform.getDb().get("icon") + "";
                // Unlike the fields above, the unionid is taken without appending "", and it is
                // the value sent as openid and forwarded on error "3001".
                openId = platform.getDb().get("unionid");
                // The presenter is created on the first completed authorization and reused for
                // later attempts.
                if (loginRequest == null) {
                    loginRequest = new LoginPresenter(loginType, EntryActivity.this);
                }
                Map<String, String> params = new HashMap<>();
                // Login type "3" carries only the platform identity; nickname, avatar and gender
                // are not sent with it.
                params.put("type", "3");
                params.put("openid", openId);
                loginRequest.login(params);
            }
            return false;
        }
    };

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_login_new;
    }

    @Override
    protected int provideStyle() {
        return 0;
    }

}
