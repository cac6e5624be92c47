/*
 * Registers a shop: the screen opens with isShop true, a code is requested behind the captcha, and
 * the SMS code and a password are entered. Submitting goes on to the nickname screen with isShop
 * passed along. The test then checks the saved user has type 2, this phone, the encrypted password
 * and a token equal to the stored one.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.widget.EditText;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.data.dao.UserInfoDao;
import com.gallebex.xmamt.util.EncryptUtil;
import com.gallebex.xmamt.util.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RegistrationActivityTest extends AppTest {

    /** A shop registers with phone, SMS code (behind the captcha) and password, then the onboarding starts. */
    @Test
    public void shopRegistersAndGoesOnToItsName() {
        String phone = "13700070013";
        RegistrationActivity screen = Robolectric.buildActivity(RegistrationActivity.class,
                new Intent().putExtra("isShop", true)).setup().get();
        ((EditText) screen.findViewById(R.id.activity_login_mobile_et)).setText(phone);
        screen.findViewById(R.id.activity_login_getcode_tv).performClick();
        enterCaptcha(phone);
        // The test waits until the server has issued an SMS code for this phone before typing it.
        waitFor(() -> server.smsCode(phone) != null);
        ((EditText) screen.findViewById(R.id.activity_login_getcode_et)).setText(server.smsCode(phone));
        ((EditText) screen.findViewById(R.id.activity_login_password_et)).setText("shop123");
        screen.findViewById(R.id.public_btn_tv).performClick();
        Intent next = waitForStarted(EditUserNicknameActivity.class);
        // The isShop flag is passed on so the next onboarding step still treats the account as a
        // shop.
        assertTrue(next.getBooleanExtra("isShop", false));
        UserInfo saved = UserInfoDao.getInstance().getUserInfo();
        assertEquals(2, saved.getType());
        assertEquals(phone, saved.getMobile());
        // The stored password is the output of EncryptUtil.encrypt, not the typed text.
        assertEquals(EncryptUtil.encrypt("shop123"), saved.getPassword());
        assertEquals(saved.getToken(), SpUtils.get("KEY_TOKEN", ""));
    }
}
