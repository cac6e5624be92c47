package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.widget.EditText;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.data.dao.UserInfoDao;
import com.gallebex.xmamt.util.EncryptUtil;
import com.gallebex.xmamt.util.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AccountActivityTest extends AppTest {

    /**
     * Reaches AccountActivity the way a user does, by tapping the account-login view on
     * EntryActivity. It then builds the screen from the Intent that tap started.
     */
    private static AccountActivity openFromEntry() {
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        entry.findViewById(R.id.account_login).performClick();
        return Robolectric.buildActivity(AccountActivity.class, waitForStarted(AccountActivity.class)).setup().get();
    }

    /**
     * Builds the changePassword form. Both password fields carry the same encrypted value, so the
     * pair matches.
     */
    private static Map<String, String> passwordForm(String phone, String password) {
        Map<String, String> form = new HashMap<>();
        form.put("phone", phone);
        form.put("password", EncryptUtil.encrypt(password));
        form.put("repeat_password", EncryptUtil.encrypt(password));
        return form;
    }

    /** Phone and password (sent hashed); an empty password keeps the button off, a wrong one is refused. */
    @Test
    public void passwordLoginChecksTheFieldsAndThePassword() {
        String phone = "13700070002";
        // Signing in first gives an account id to compare against after the login. The password is
        // then set through the API, not through the screen.
        String userId = signIn(phone).getUserId();
        ApiClient.getApiService().changePassword(passwordForm(phone, "abc123")).blockingFirst();
        AccountActivity screen = openFromEntry();
        ((EditText) screen.findViewById(R.id.activity_login_mobile_et)).setText(phone);
        EditText password = screen.findViewById(R.id.activity_login_password_et);
        // With only the phone filled, the login button stays disabled.
        assertFalse(screen.findViewById(R.id.login_tv).isEnabled());
        password.setText("abc124");
        screen.findViewById(R.id.login_tv).performClick();
        // The toast text is compared exactly. waitFor keeps running the main looper until the
        // login answer has been handled.
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        password.setText("abc123");
        // Moves Robolectric's clock on by one second, so the next click is not taken as a repeat
        // of the first.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        screen.findViewById(R.id.login_tv).performClick();
        // the account's profile is not complete yet
        Intent next = waitForStarted(PerfectInfoActivity.class);
        // The profile screen gets the phone as an extra. The locally saved user keeps the id that
        // signIn returned.
        assertEquals(phone, next.getStringExtra("phone"));
        assertEquals(userId, UserInfoDao.getInstance().getUserInfo().getUserId());
        assertEquals(phone, SpUtils.get("KEY_MOBILE", ""));
    }

    /** "Forgot password" → PasswordActivity(type 1): code behind the captcha, new password, logged out. */
    @Test
    public void forgottenPasswordIsReset() {
        String phone = "13700070003";
        signIn(phone);
        AccountActivity account = openFromEntry();
        account.findViewById(R.id.activity_login_forgot_password_tv).performClick();
        Intent intent = waitForStarted(PasswordActivity.class);
        // The forgot link sets type 1; 0 is only the default for a missing extra.
        assertEquals(1, intent.getIntExtra("type", 0));
        PasswordActivity screen = Robolectric.buildActivity(PasswordActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.activity_login_mobile_et)).setText(phone);
        screen.findViewById(R.id.activity_login_getcode_tv).performClick();
        // The code request sits behind the captcha. enterCaptcha types the code the server drew
        // for this phone.
        enterCaptcha(phone);
        // The SMS code exists only once the server has accepted the captcha, so the test waits for
        // it before typing.
        waitFor(() -> server.smsCode(phone) != null);
        // a wrong code is refused and changes nothing
        ((EditText) screen.findViewById(R.id.activity_login_getcode_et)).setText("000000".equals(server.smsCode(phone)) ? "111111" : "000000");
        ((EditText) screen.findViewById(R.id.activity_login_password_et)).setText("new456");
        ((EditText) screen.findViewById(R.id.activity_login_password_et2)).setText("new456");
        screen.findViewById(R.id.login_tv).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The refused reset leaves the earlier sign-in in place.
        assertTrue((Boolean) SpUtils.get("KEY_IS_LOGIN", false));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // past the app's double-tap guard
        ((EditText) screen.findViewById(R.id.activity_login_getcode_et)).setText(server.smsCode(phone));
        screen.findViewById(R.id.login_tv).performClick();
        waitForStarted(EntryActivity.class);
        assertEquals("找回密码成功,请重新登陆", ShadowToast.getTextOfLatestToast());
        // A successful reset logs the user out: the login flag is false and the stored user has no
        // id.
        assertFalse((Boolean) SpUtils.get("KEY_IS_LOGIN", true));
        assertNull(UserInfoDao.getInstance().getUserInfo().getUserId());
        Map<String, String> login = new HashMap<>();
        login.put("type", "2");
        login.put("phone", phone);
        login.put("password", EncryptUtil.encrypt("new456"));
        // Confirms on the server side that the new password works: a type 2 login with the new
        // encrypted password answers code "1".
        assertTrue("1".equals(ApiClient.getApiService().login(login).blockingFirst().getCode()));
    }
}
