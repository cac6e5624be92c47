/*
 * Drives the login screen against the API: a phone is signed in, its password is reset through the
 * API client, and the login flag is cleared so the screen opens logged out. The test checks that
 * the phone field is prefilled and that deleting digits keeps plain digits. It then checks that a
 * password login, with a profile expected to be incomplete, starts the nickname screen with isShop
 * false and saves the encrypted password locally.
 */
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

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class LoginActivityTest extends AppTest {

    /** The older password login (no type sent); an incomplete profile goes on to the nickname step. */
    @Test
    public void passwordLoginOpensTheNicknameStep() {
        String phone = "13700070014";
        // Signing in first gives the API client a session for changePassword; the same encrypted
        // value goes in both password fields so they match.
        signIn(phone);
        Map<String, String> form = new HashMap<>();
        form.put("phone", phone);
        form.put("password", EncryptUtil.encrypt("old123"));
        form.put("repeat_password", EncryptUtil.encrypt("old123"));
        ApiClient.getApiService().changePassword(form).blockingFirst();
        // With the flag false the screen starts as for a logged-out user, while the assertion
        // below expects the last phone to be remembered.
        SpUtils.put("KEY_IS_LOGIN", false);

        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // the phone of the last login is filled in
        EditText mobile = screen.findViewById(R.id.activity_login_mobile_et);
        assertEquals(phone, mobile.getText().toString());
        // backspacing that unformatted number to nine digits keeps all nine
        mobile.getText().delete(10, 11);
        mobile.getText().delete(9, 10);
        assertEquals(phone.substring(0, 9), mobile.getText().toString());
        // The full number is put back before the login is submitted.
        mobile.setText(phone);
        ((EditText) screen.findViewById(R.id.activity_login_password_et)).setText("old123");
        screen.findViewById(R.id.public_btn_tv).performClick();
        Intent next = waitForStarted(EditUserNicknameActivity.class);
        assertFalse(next.getBooleanExtra("isShop", true));
        // The locally stored user must hold the password in the same encrypted form that was sent
        // to the API.
        assertEquals(EncryptUtil.encrypt("old123"), UserInfoDao.getInstance().getUserInfo().getPassword());
    }
}
