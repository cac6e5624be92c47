/*
 * Drives the three-step password reset on one screen whose views change from step to step, so each
 * step is detected by waiting for its own view. First it requests a code for a signed-up phone. A
 * wrong code is then rejected with a toast, and the correct code moves the screen on. After the
 * new password is saved, the test logs in through the API with the encrypted new password and
 * expects code '1'.
 */
package com.gallebex.xmamt.ui.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.util.EncryptUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class ForgotPasswordActivityTest extends AppTest {

    /** Phone + captcha → SMS code (type 2) checked by checkCode → new password → logged out. */
    @Test
    public void threeStepsResetThePassword() {
        String phone = "13700070017";
        signIn(phone);
        ForgotPasswordActivity screen = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.public_text_input_layout_et)).setText(phone);
        screen.findViewById(R.id.public_btn_tv).performClick();
        enterCaptcha(phone);
        waitFor(() -> server.smsCode(phone) != null);

        // The second step's hint shows the phone number, so matching it confirms that the screen
        // has moved past step one.
        waitFor(() -> screen.findViewById(R.id.view_forgot_password_one_hint) != null
                && ((TextView) screen.findViewById(R.id.view_forgot_password_one_hint)).getText().toString().contains(phone));
        EditText code = screen.findViewById(R.id.public_text_input_layout_et);
        // Picks whichever of two six-digit codes differs from the one issued, so the wrong-code
        // path is taken whatever code the server sent.
        code.setText("000000".equals(server.smsCode(phone)) ? "111111" : "000000");
        screen.findViewById(R.id.public_btn_tv).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        code.setText(server.smsCode(phone));
        // The clock moves forward one second so the retry tap is not swallowed by the click guard.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        screen.findViewById(R.id.public_btn_tv).performClick();

        waitFor(() -> screen.findViewById(R.id.view_forgot_password_three_new_password) != null);
        ((EditText) screen.findViewById(R.id.view_forgot_password_three_new_password).findViewById(R.id.public_text_input_layout_et)).setText("reset1");
        ((EditText) screen.findViewById(R.id.view_forgot_password_three_re_new_password).findViewById(R.id.public_text_input_layout_et)).setText("reset1");
        screen.findViewById(R.id.public_btn_tv).performClick();
        waitForStarted(EntryActivity.class);
        Map<String, String> login = new HashMap<>();
        login.put("type", "2");
        login.put("phone", phone);
        login.put("password", EncryptUtil.encrypt("reset1"));
        // The password goes through EncryptUtil.encrypt before login is called, and code '1' shows
        // that the server accepts the new password.
        assertEquals("1", ApiClient.getApiService().login(login).blockingFirst().getCode());
    }
}
