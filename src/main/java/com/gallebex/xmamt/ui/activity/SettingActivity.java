/*
 * Settings screen that shows rows for the password, about page, cache, WeChat binding, agreements,
 * logout and account cancellation, and sends every tap through onClick. Network calls go through
 * presenters that are built with string tags, and their results come back through onSuccess or
 * onFailure, where the tag decides which local state to update. The logout and unbind confirmation
 * dialogs are handled by the @RxSubscribe methods, so the activity registers with RxBus in
 * initData and unregisters in onDestroy. Binding WeChat runs a third-party login, keeps the
 * returned profile fields, then sends a bind request; when that succeeds, the id is written into
 * the current user and saved through the DAO.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api.LoginOutPresenter;
import com.gallebex.xmamt.api.CancelAccountPresenter;
import com.gallebex.xmamt.api.BindPhoneRequest;
import com.gallebex.xmamt.api.UnbindPhoneLoader;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.data.dao.UserInfoDao;
import com.gallebex.xmamt.login.LoginCallback;
import com.gallebex.xmamt.login.ThirdPartyLogin;
import com.gallebex.xmamt.session.SessionManager;
import com.gallebex.xmamt.ui.base.BaseLoadingActivity;
import com.gallebex.xmamt.ui.dialog.CancelAccountDialog;
import com.gallebex.xmamt.ui.dialog.RecyclerViewDialog;
import com.gallebex.xmamt.util.AppUtils;
import com.gallebex.xmamt.util.CacheUtil;
import com.gallebex.xmamt.util.ChannelUtil;
import com.gallebex.xmamt.util.ResourceUtils;
import com.gallebex.xmamt.util.SpUtils;
import com.gallebex.xmamt.util.ToastUtils;
import com.gallebex.xmamt.util.ViewClickUtils;
import com.gallebex.xmamt.rxbus.EventThread;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.rxbus.RxSubscribe;
import com.gallebex.xmamt.ui.widget.PublicTitle;

import java.util.HashMap;

/**
 * 设置
 */

public class SettingActivity extends BaseLoadingActivity {

    /**
     * initView fills these view fields, and initData and onClick read them afterwards.
     */
    PublicTitle titleBar;
    RelativeLayout bindWxLayout;
    ImageView wxIcon;
    TextView bindWxLabel;
    TextView wxNameText;
    FrameLayout modifyPasswordLayout;
    TextView passwordText;
    FrameLayout aboutLayout;
    TextView aboutLabel;
    TextView versionText;
    FrameLayout cacheLayout;
    TextView cacheLabel;
    TextView cacheSizeText;
    FrameLayout userAgreementLayout;
    TextView userAgreementText;
    FrameLayout privateAgreementLayout;
    TextView privateAgreementText;
    TextView loginOutText;
    LoginOutPresenter loginOutPresenter;
    /**
     * Tag strings are passed to the presenters and handed back in onSuccess, which compares them
     * to decide which request finished, so each tag must be distinct.
     */
    String loginOutTag = "loginOut";
    BindPhoneRequest wxBindPresenter;
    String wxBindTag = "wxBindPhone";
    UnbindPhoneLoader unBindPresenter;
    String unBindTag = "unBindTag";
    FrameLayout logoutLayout;
    CancelAccountPresenter cancelAccountPresenter;
    private UserInfo userInfo;
    /**
     * True when the current user's password is empty; it picks the password row label and the type
     * extra (2 or 3) sent to PasswordActivity.
     */
    private boolean noPassword = false;
    private ThirdPartyLogin shareLoginHelper;
    /**
     * Profile fields captured in shareListener after a WeChat login; onSuccess reads nickname,
     * headImg and unionId again once the bind request succeeds.
     */
    private String gender;
    private String nickname;
    private String headImg;
    private String unionId;
    String deleteTag = "del";

    @Override
    protected int provideStyle() {
        return 0;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Each settings row reuses one item layout, so its label and value views are found inside
        // the row with the same ids, item_activity_setting_left and item_activity_setting_right.
        titleBar = findViewById(R.id.public_title_fl);
        modifyPasswordLayout = findViewById(R.id.activity_setting_modif_password);
        passwordText = modifyPasswordLayout.findViewById(R.id.item_activity_setting_left);
        aboutLayout = findViewById(R.id.activity_setting_about);
        aboutLabel = aboutLayout.findViewById(R.id.item_activity_setting_left);
        versionText = aboutLayout.findViewById(R.id.item_activity_setting_right);
        cacheLayout = findViewById(R.id.activity_setting_cache);
        cacheLabel = cacheLayout.findViewById(R.id.item_activity_setting_left);
        cacheSizeText = cacheLayout.findViewById(R.id.item_activity_setting_right);
        loginOutText = findViewById(R.id.activity_setting_login_out);
        bindWxLayout = findViewById(R.id.activity_setting_bind_wx);
        bindWxLabel = bindWxLayout.findViewById(R.id.item_activity_setting_left);
        wxIcon = bindWxLayout.findViewById(R.id.wx_iv);
        wxNameText = bindWxLayout.findViewById(R.id.item_activity_setting_right);
        userAgreementLayout = findViewById(R.id.activity_setting_user_agreement);
        userAgreementText = userAgreementLayout.findViewById(R.id.item_activity_setting_left);
        privateAgreementLayout = findViewById(R.id.activity_setting_private_agreement);
        privateAgreementText = privateAgreementLayout.findViewById(R.id.item_activity_setting_left);
        logoutLayout = findViewById(R.id.activity_setting_logout);
        TextView logoutText = logoutLayout.findViewById(R.id.item_activity_setting_left);
        logoutText.setText(R.string.logout);
    }

    @Override
    public void initData() {
        // A current user must exist when this screen opens, because getPassword is called on it
        // before any null check.
        userInfo = AMTApplication.getCurrentUser();
        if (TextUtils.isEmpty(userInfo.getPassword())) {
            noPassword = true;
            passwordText.setText(R.string.setting_setpassword);
        } else {
            noPassword = false;
            passwordText.setText(R.string.setting_modifpassword);
        }
        titleBar.setTitleTv(getString(R.string.admin_setting));
        titleBar.showLeftIv();
        aboutLabel.setText(R.string.setting_about);
        userAgreementText.setText("示例用户协议");
        privateAgreementText.setText("示例隐私权政策");
        bindWxLabel.setText("绑定微信号");
        // The version string is read from the KEY_VERSION preference, with an empty string as the
        // default, and formatted into the about_version resource.
        versionText.setText(ResourceUtils.getString(R.string.about_version, (String) SpUtils.get("KEY_VERSION", "")));
        cacheLabel.setText(R.string.setting_cache);
        // Measuring the cache directory can throw; any exception shows the empty-cache label
        // instead.
        try {
            cacheSizeText.setText(CacheUtil.getCacheSize(AMTApplication.getInstance().getCacheDir()));
        } catch (Exception e) {
            cacheSizeText.setText(R.string.setting_cache_null);
        }
        loginOutText.setText(R.string.setting_login_out);
        loginOutPresenter = new LoginOutPresenter(loginOutTag, this);
        // Registering here makes unBind, loginOut and refreshPassword receive bus events;
        // onDestroy removes the registration.
        RxBus.getDefault().register(this);
        // Both branches set the same icon, so only the value text shows the bound state: "去绑定"
        // when there is no openId, otherwise the stored WeChat name.
        if (userInfo != null) {
            if (TextUtils.isEmpty(userInfo.getOpenId())) {
                wxNameText.setText("去绑定");
                wxIcon.setImageResource(R.mipmap.wx_bind);
            } else {
                wxNameText.setText(userInfo.getWxName());
                wxIcon.setImageResource(R.mipmap.wx_bind);
            }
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
    public void onFailure(String tag, String code, String message) {
        // Errors from every tag end up here, and the toast is skipped once the activity is
        // finishing.
        if (!isFinishing()) {
            showToast(message);
        }
    }

    @Override
    public void onSuccess(String tag, Object data) {
        if (!isFinishing()) {
            // The logout branch and the account-deletion branch do the same local cleanup: end the
            // session, clear KEY_IS_LOGIN, drop the in-memory user and clear the stored user.
            if (TextUtils.equals(loginOutTag, tag)) {
                SessionManager.getInstance().logout();
                SpUtils.put("KEY_IS_LOGIN", false);
                AMTApplication.setCurrentUser(null);
                UserInfoDao.getInstance().clearUserInfo();
            } else if (TextUtils.equals(wxBindTag, tag)) {
                // After a successful bind, openId takes the unionId captured during the WeChat
                // login; the name and head image are filled in only when empty, so an existing
                // profile is kept.
                UserInfo user = AMTApplication.getCurrentUser();
                user.setOpenId(unionId);
                if (TextUtils.isEmpty(user.getWxName())) {
                    user.setWxName(nickname);
                }
                if (TextUtils.isEmpty(user.getHeadImg())) {
                    user.setHeadImg(headImg);
                }
                AMTApplication.setCurrentUser(user);
                UserInfoDao.getInstance().updateUserInfo(user);
                refreshWxBindState("");
            } else if (TextUtils.equals(unBindTag, tag)) {
                // Unbinding clears openId and wxName but leaves the head image unchanged.
                UserInfo user = AMTApplication.getCurrentUser();
                user.setOpenId("");
                user.setWxName("");
                AMTApplication.setCurrentUser(user);
                UserInfoDao.getInstance().updateUserInfo(user);
                refreshWxBindState("");
            } else if (TextUtils.equals(deleteTag, tag)) {
                SessionManager.getInstance().logout();
                SpUtils.put("KEY_IS_LOGIN", false);
                AMTApplication.setCurrentUser(null);
                UserInfoDao.getInstance().clearUserInfo();
            }
        }
    }

    @Override
    public void initListener() {
        // Every clickable row is routed through ViewClickUtils to onClick(View, Object), which
        // branches on the view id.
        ViewClickUtils.bindClick(titleBar.getLeftIv(), this);
        ViewClickUtils.bindClick(modifyPasswordLayout, this);
        ViewClickUtils.bindClick(aboutLayout, this);
        ViewClickUtils.bindClick(cacheLayout, this);
        ViewClickUtils.bindClick(loginOutText, this);
        ViewClickUtils.bindClick(bindWxLayout, this);
        ViewClickUtils.bindClick(userAgreementLayout, this);
        ViewClickUtils.bindClick(privateAgreementLayout, this);
        ViewClickUtils.bindClick(logoutLayout, this);
    }

    @Override
    public void onClick(View v, Object param) {
        int id = v.getId();
        if (id == R.id.public_title_left) {
            finish();
        } else if (id == R.id.activity_setting_modif_password) {
            Intent intent2 = new Intent(this, PasswordActivity.class);
            // The type extra tells PasswordActivity which flow to run: 2 when no password is set,
            // 3 otherwise.
            if (noPassword) {
                intent2.putExtra("type", 2);
            } else {
                intent2.putExtra("type", 3);
            }
            startActivity(intent2);
        } else if (id == R.id.activity_setting_about) {
            // All three web pages open WebViewActivity and differ only in the type extra: 2 for
            // about, 1 for the user agreement, 4 for the privacy policy.
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("type", 2);
            startActivity(intent);
        } else if (id == R.id.activity_setting_user_agreement) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        } else if (id == R.id.activity_setting_private_agreement) {
            Intent intent3 = new Intent(this, WebViewActivity.class);
            intent3.putExtra("type", 4);
            startActivity(intent3);
        } else if (id == R.id.activity_setting_cache) {
            // The label is set to the empty-cache text directly, without measuring the directory
            // again.
            CacheUtil.clearCache(AMTApplication.getInstance());
            cacheSizeText.setText(R.string.setting_cache_null);
            showToast(R.string.setting_clear_cache_hint);
        } else if (id == R.id.activity_setting_login_out) {
            showLoginOutDialog();
        } else if (id == R.id.activity_setting_bind_wx) {
            // With no openId, the tap starts a WeChat login if WeChat is installed; the loading
            // dialog opened first is closed by onCancel, onError or hideLoading. When an openId
            // exists, the tap asks to unbind instead.
            if (TextUtils.isEmpty(userInfo.getOpenId())) {
                if (AppUtils.isWxInstalled(this)) {
                    showLoadingDialog(R.string.loading_hint, true);
                    startWechatLogin(Wechat.NAME);
                } else {
                    ToastUtils.show(R.string.install_wx_hint);
                }
            } else {
                showUnbindDialog();
            }
        } else if (id == R.id.activity_setting_logout) {
            // The account-cancellation result comes back in onSuccess under deleteTag.
            CancelAccountDialog dialog = new CancelAccountDialog(this);
            dialog.setListener(new CancelAccountDialog.OnConfirmListener() {

                @Override
                public void onConfirm() {
                    // The cancel-account presenter is created on the first confirm and reused after that.
                    if (cancelAccountPresenter == null) {
                        cancelAccountPresenter = new CancelAccountPresenter(deleteTag, SettingActivity.this);
                    }
                    cancelAccountPresenter.cancelAccount();
                }
            });
            dialog.show();
        }
    }

    //微信平台
    LoginCallback shareListener = new LoginCallback() {
        @Override
        public boolean onComplete(String plat, HashMap<String, Object> hashMap) {
            // Gender is mapped differently per platform. For QQ, "0" gives "1" and anything else
            // gives "0"; for other platforms, "2" gives "0" and anything else gives "1". A missing
            // value concatenates to "null", so on WeChat it maps to "1".
            Platform platform = ShareSDK.getPlatform(plat);
            if (platform != null) {
                String strGender = "" + platform.getDb().get("gender");
                if ("QQ".equals(plat)) {
                    gender = TextUtils.equals("0", strGender) ? "1" : "0";
                } else {
                    gender = TextUtils.equals("2", strGender) ? "0" : "1";
                }
                // Concatenating with "" turns a missing nickname or icon into the string "null",
                // while unionId is assigned without it.
                nickname = platform.getDb().get("nickname") + "";
                headImg = platform.getDb().get("icon") + "";
                unionId = platform.getDb().get("unionid");
                // A new bind request is built for each completed login; it sends the user's
                // mobile, an empty string, the unionId, head image, nickname and the channel.
                wxBindPresenter = new BindPhoneRequest(wxBindTag, SettingActivity.this);
                wxBindPresenter.bindPhone(userInfo.getMobile(), "", unionId, headImg, nickname, ChannelUtil.getChannel());
            }
            return false;
        }

        @Override
        public boolean onCancel() {
            // Cancelling or failing the login only closes the loading dialog opened in onClick; no
            // request is sent.
            closeLoadingDialog();
            return false;
        }

        @Override
        public boolean onError() {
            closeLoadingDialog();
            return false;
        }
    };

    private void startWechatLogin(String plat) {
        // A fresh login helper is created for each attempt, and results go to shareListener.
        shareLoginHelper = new ThirdPartyLogin();
        shareLoginHelper.setPlatform(plat);
        shareLoginHelper.setLoginCallback(shareListener);
        shareLoginHelper.login(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops bus events from reaching this activity once
        // it is torn down.
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void showUnbindDialog() {
        String[] resources = getResources().getStringArray(R.array.unbind);
        // The value 66 matches the code that unBind subscribes to.
        RecyclerViewDialog dialog = new RecyclerViewDialog(this, resources, 0, 66);
        dialog.showDialog();
    }

    private void showLoginOutDialog() {
        String[] resources = getResources().getStringArray(R.array.exitlogin);
        // The value 14 matches the code that loginOut subscribes to.
        RecyclerViewDialog dialog = new RecyclerViewDialog(this, resources, 0, 14);
        dialog.showDialog();
    }

    @RxSubscribe(code = 66, observeOnThread = EventThread.MAIN)
    public void unBind(int i) {
        // Only the value 1 starts the unbind; any other value does nothing. The loader is created
        // on first use and reused after that.
        if (i == 1) {
            if (unBindPresenter == null) {
                unBindPresenter = new UnbindPhoneLoader(unBindTag, this);
            }
            unBindPresenter.load();
        }
    }

    @RxSubscribe(code = 14, observeOnThread = EventThread.MAIN)
    public void loginOut(int i) {
        if (i == 1) {
            // Only the value 1 triggers logout; the result arrives in onSuccess under loginOutTag.
            loginOutPresenter.logout(true);
        }
    }

    @RxSubscribe(code = 71, observeOnThread = EventThread.MAIN)
    public void refreshPassword(String s) {
        // Repeats the password check from initData, so an event with code 71 can switch the row
        // label and the PasswordActivity type.
        userInfo = AMTApplication.getCurrentUser();
        if (TextUtils.isEmpty(userInfo.getPassword())) {
            noPassword = true;
            passwordText.setText(R.string.setting_setpassword);
        } else {
            noPassword = false;
            passwordText.setText(R.string.setting_modifpassword);
        }
    }

    /**
     * The parameter is not read; callers pass an empty string.
     */
    public void refreshWxBindState(String s) {
        UserInfo user = AMTApplication.getCurrentUser();
        if (TextUtils.isEmpty(user.getOpenId())) {
            wxNameText.setText("去绑定");
            wxIcon.setImageResource(R.mipmap.wx_bind);

        } else {
            wxNameText.setText(userInfo.getWxName());
            wxIcon.setImageResource(R.mipmap.wx_bind);
        }
    }
}
