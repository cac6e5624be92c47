/*
 * Tests phone login, which is reached from the entry screen. A code request goes through a captcha
 * dialog before the server issues an SMS code, which the test reads back from the server. The
 * three cases cover a known user reaching the main screen, a new phone being sent to complete its
 * profile without the login flag, and a banned user. The banned-user case first meets a refused
 * empty captcha, a wrong captcha and a wrong SMS code, then is sent to the blocked screen.
 */
package com.gallebex.xmamt.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.data.dao.UserInfoDao;
import com.gallebex.xmamt.util.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PhoneLoginActivityTest extends AppTest {

    /**
     * Opens the login screen by its real path: tapping phone login on the entry screen, then
     * building the activity from the recorded intent.
     */
    private PhoneLoginActivity openFromEntry() {
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        entry.findViewById(R.id.phone_login).performClick();
        return Robolectric.buildActivity(PhoneLoginActivity.class, waitForStarted(PhoneLoginActivity.class)).setup().get();
    }

    /**
     * Types the phone and taps "get code", then passes the captcha for that phone so the server
     * sends an SMS code.
     */
    private void requestCode(PhoneLoginActivity screen, String phone) {
        ((EditText) screen.findViewById(R.id.activity_login_mobile_et)).setText(phone);
        screen.findViewById(R.id.activity_login_getcode_tv).performClick();
        enterCaptcha(phone);
    }

    /** The captcha, then the SMS code and its countdown, then login as a known user. */
    @Test
    public void smsLoginBehindTheCaptchaOpensMain() {
        String phone = "13800000004";
        PhoneLoginActivity screen = openFromEntry();
        requestCode(screen, phone);
        TextView getCode = screen.findViewById(R.id.activity_login_getcode_tv);
        // After a code is sent, the button counts down from 60 seconds and stays disabled, which
        // keeps a second request from being sent.
        waitFor(() -> getCode.getText().toString().startsWith("60s"));
        assertFalse(getCode.isEnabled());
        ((EditText) screen.findViewById(R.id.activity_login_getcode_et)).setText(server.smsCode(phone));
        screen.findViewById(R.id.login_tv).performClick();
        waitForStarted(MainActivity.class);
        assertEquals(true, SpUtils.get("KEY_IS_LOGIN", false));
        // This phone belongs to the seeded user with id "1004".
        assertEquals("1004", UserInfoDao.getInstance().getUserInfo().getUserId());
        assertEquals(phone, SpUtils.get("KEY_MOBILE", ""));
    }

    /** A new phone logs in with an incomplete profile and is sent to complete it. */
    @Test
    public void aNewPhoneGoesToPerfectInfo() {
        String phone = "13700070001";
        PhoneLoginActivity screen = openFromEntry();
        requestCode(screen, phone);
        // The test waits until the server has issued a code for this phone before typing it.
        waitFor(() -> server.smsCode(phone) != null);
        ((EditText) screen.findViewById(R.id.activity_login_getcode_et)).setText(server.smsCode(phone));
        screen.findViewById(R.id.login_tv).performClick();
        Intent next = waitForStarted(PerfectInfoActivity.class);
        assertEquals(phone, next.getStringExtra("phone"));
        // The login flag stays false while the profile is incomplete and is set only when the
        // profile is completed.
        assertFalse((Boolean) SpUtils.get("KEY_IS_LOGIN", false));
    }

    /** Wrong captcha and wrong SMS code are refused with the server's message; a banned user goes to NoLogin. */
    @Test
    public void wrongCodesAreRefusedAndABannedUserIsStopped() {
        String phone = "13800000005";
        PhoneLoginActivity screen = openFromEntry();
        ((EditText) screen.findViewById(R.id.activity_login_mobile_et)).setText(phone);
        screen.findViewById(R.id.activity_login_getcode_tv).performClick();
        // An empty captcha is refused on the dialog before any request is made.
        enterCaptchaText("");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        // A wrong captcha goes to the server, whose message shows up later, so the test waits for
        // it.
        enterCaptchaText("0000");
        waitFor(() -> "图形验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // the screen ignores a second tap within 0.5 s
        requestCode(screen, phone);
        waitFor(() -> server.smsCode(phone) != null);
        EditText code = screen.findViewById(R.id.activity_login_getcode_et);
        // The wrong code is chosen so it never equals the real one: "111111" when the real code is
        // "000000", and "000000" otherwise.
        code.setText("000000".equals(server.smsCode(phone)) ? "111111" : "000000");
        screen.findViewById(R.id.login_tv).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        code.setText(server.smsCode(phone));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        screen.findViewById(R.id.login_tv).performClick();
        // This phone is banned, so the login goes to the blocked screen and the login screen
        // closes.
        waitForStarted(NoLoginActivity.class);
        assertTrue(screen.isFinishing());
    }

    /**
     * Types the text into the latest captcha dialog and taps its done button.
     */
    private static void enterCaptchaText(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.change_input_et)).setText(text);
        dialog.findViewById(R.id.change_picture_done_bt).performClick();
    }
}
