/*
 * Exercises the settings screen against the test server: setting and then changing a password,
 * logging out, cancelling the account, binding and unbinding WeChat, opening the three info pages
 * and clearing the image cache. Each test signs in a fresh phone first, drives the screen by
 * clicks, and checks both the UI and the server's answers. One private helper picks rows of the
 * bottom dialog the screen opens. Another turns any API call, accepted or refused, into its
 * response code, and that code is how the server-side effects are asserted.
 */
package com.gallebex.xmamt.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.HttpResponse;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.data.dao.UserInfoDao;
import com.gallebex.xmamt.http.ApiException;
import com.gallebex.xmamt.util.EncryptUtil;
import com.gallebex.xmamt.util.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import io.reactivex.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends AppTest {

    /**
     * Builds the screen through create, start and resume for the user already signed in.
     */
    private static SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /** Taps a row of the bottom list dialog (RecyclerViewDialog) that the screen opened. */
    private static void chooseRow(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.public_recyclerview_rv);
        // Measuring and laying out the list at a phone-sized width makes its rows exist as child
        // views before getChildAt. getChildAt counts visible rows, which match adapter positions
        // only while the list is scrolled to its top.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        list.getChildAt(position).findViewById(R.id.item_dialog_recyclerview).performClick();
    }

    /**
     * Returns the body's code on success and the exception's code when the call fails with
     * ApiException, so accepted and refused calls can both be compared as strings. Any other error
     * still propagates.
     */
    private static String answerCode(Observable<? extends HttpResponse> call) {
        try {
            return call.blockingFirst().getCode();
        } catch (ApiException e) {
            return e.getCode();
        }
    }

    /**
     * Logs in with form type 3 and the given openid and returns the code. The bind test expects
     * "1" while WeChat is bound and "3001" after unbinding.
     */
    private static String wechatLogin(String openId) {
        Map<String, String> form = new HashMap<>();
        form.put("type", "3");
        form.put("openid", openId);
        return answerCode(ApiClient.getApiService().login(form));
    }

    /** "Set password" (type 2) stores the password; the row then offers "change password" (type 3). */
    @Test
    public void setPasswordThenTheRowChangesIt() {
        String phone = "13700070006";
        signIn(phone);
        SettingActivity settings = open();
        TextView row = settings.findViewById(R.id.activity_setting_modif_password).findViewById(R.id.item_activity_setting_left);
        assertEquals(settings.getString(R.string.setting_setpassword), row.getText().toString());
        settings.findViewById(R.id.activity_setting_modif_password).performClick();
        Intent intent = waitForStarted(PasswordActivity.class);
        // Type 2 means no password is stored yet; the last step of this test expects type 3 once
        // one is.
        assertEquals(2, intent.getIntExtra("type", 0));
        PasswordActivity screen = Robolectric.buildActivity(PasswordActivity.class, intent).setup().get();
        // The phone field is pre-filled, possibly with spaces, which are removed before comparing.
        assertEquals(phone, ((EditText) screen.findViewById(R.id.activity_login_mobile_et)).getText().toString().replace(" ", ""));
        screen.findViewById(R.id.activity_login_getcode_tv).performClick();
        enterCaptcha(phone);
        waitFor(() -> server.smsCode(phone) != null);
        ((EditText) screen.findViewById(R.id.activity_login_getcode_et)).setText(server.smsCode(phone));
        ((EditText) screen.findViewById(R.id.activity_login_password_et)).setText("set789");
        ((EditText) screen.findViewById(R.id.activity_login_password_et2)).setText("set789");
        screen.findViewById(R.id.login_tv).performClick();
        waitFor(screen::isFinishing);
        assertEquals("设置密码成功", ShadowToast.getTextOfLatestToast());
        // The stored password is kept in encrypted form, so the comparison goes through
        // EncryptUtil.encrypt.
        assertEquals(EncryptUtil.encrypt("set789"), UserInfoDao.getInstance().getUserInfo().getPassword());
        // The settings row relabels itself only after the password screen finishes, so the test
        // waits for the new label instead of reading it once.
        waitFor(() -> settings.getString(R.string.setting_modifpassword).equals(row.getText().toString()));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // the screen ignores a second tap within 0.5 s
        settings.findViewById(R.id.activity_setting_modif_password).performClick();
        assertEquals(3, waitForStarted(PasswordActivity.class).getIntExtra("type", 0));
    }

    /** Log out → the server ends the session, the local user is cleared, EntryActivity. */
    @Test
    public void logOutEndsTheSession() {
        UserInfo user = signIn("13700070007");
        SettingActivity settings = open();
        settings.findViewById(R.id.activity_setting_login_out).performClick();
        // Row 1 of the log-out dialog carries out the log-out.
        chooseRow(1);
        waitForStarted(EntryActivity.class);
        // A default of true makes the assertion fail if the key is missing, rather than passing on
        // a default of false.
        assertFalse((Boolean) SpUtils.get("KEY_IS_LOGIN", true));
        assertNull(UserInfoDao.getInstance().getUserInfo().getUserId());
        AMTApplication.setCurrentUser(user); // the old session, sent again
        // "-2" is the server's answer for the ended session.
        assertEquals("-2", answerCode(ApiClient.getApiService().getCountData()));
    }

    /** Cancel the account → the server deletes it, then as log out. */
    @Test
    public void cancelAccountDeletesIt() {
        UserInfo user = signIn("13700070008");
        SettingActivity settings = open();
        settings.findViewById(R.id.activity_setting_logout).performClick();
        // The confirm button of the cancel-account dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.change_picture_done_bt).performClick();
        waitForStarted(EntryActivity.class);
        assertNull(UserInfoDao.getInstance().getUserInfo().getUserId());
        // After the deletion, a lookup of the old user id answers with code "0".
        assertEquals("0", answerCode(ApiClient.getApiService().getUserDetails(Collections.singletonMap("user_id", user.getUserId()))));
    }

    /** Bind WeChat to the account (then WeChat logs in), unbind it (then it no longer does). */
    @Test
    public void bindAndUnbindWeChat() {
        signIn("13700070009");
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registering a package with this name is what lets the screen treat WeChat as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        SettingActivity settings = open();
        View row = settings.findViewById(R.id.activity_setting_bind_wx);
        TextView state = row.findViewById(R.id.item_activity_setting_right);
        assertEquals("去绑定", state.getText().toString());
        row.performClick();
        // The nickname and the unionid come from ShareSDK's stored WeChat authorization; once
        // bound, the row should show the nickname.
        String nickname = ShareSDK.getPlatform(Wechat.NAME).getDb().get("nickname");
        waitFor(() -> nickname != null && nickname.equals(state.getText().toString()));
        String openId = ShareSDK.getPlatform(Wechat.NAME).getDb().get("unionid");
        // The unionid logs in, with code "1", while it is bound to this account.
        assertEquals("1", wechatLogin(openId));

        // Moves the clock past the screen's half-second guard against repeated taps.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        row.performClick(); // now bound: the unbind menu
        // Row 1 of the unbind menu performs the unbind.
        chooseRow(1);
        waitFor(() -> "去绑定".equals(state.getText().toString()));
        // Code "3001" is the server's refusal of the openid that is now unbound.
        assertEquals("3001", wechatLogin(openId));
    }

    /** About, the user agreement and the privacy policy open WebViewActivity on their pages (types 2, 1, 4). */
    @Test
    public void aboutAgreementAndPrivacyPages() {
        signIn("13700070010");
        SettingActivity settings = open();
        int[] rows = {R.id.activity_setting_about, R.id.activity_setting_user_agreement, R.id.activity_setting_private_agreement};
        // Page ids pair with the rows by index: about, then agreement, then privacy.
        String[] pages = {"123", "122", "124"};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            Intent intent = waitForStarted(WebViewActivity.class);
            WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
            WebView web = page.findViewById(R.id.webview);
            // Each page loads the detail URL with the page's id as the last query value.
            assertEquals("http://www.webhost.example/index/index/detail?id=" + pages[i], shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void clearingTheCacheEmptiesItAndTheSizeShownDrops() throws Exception {
        signIn("13800000004");
        MainActivity main = startApp();
        File cached = new File(main.getCacheDir(), "image_manager_disk_cache/cached.0");
        cached.getParentFile().mkdirs();
        // 3000 zero bytes give the cache a size above zero before clearing.
        Files.write(cached.toPath(), new byte[3000]);
        main.findViewById(R.id.tab5_rl).performClick();
        main.findViewById(R.id.activity_admin_seeting).performClick();
        // Here the settings screen is reached through the profile tab, then rebuilt from the
        // intent that tab started.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                waitForStarted(SettingActivity.class)).setup().get();
        TextView size = setting.findViewById(R.id.activity_setting_cache).findViewById(R.id.item_activity_setting_right);
        assertNotEquals("0B", size.getText().toString());
        setting.findViewById(R.id.activity_setting_cache).performClick();
        // The label and the file are checked right after the click with no wait, so clearing must
        // finish within the click.
        assertEquals("0KB", size.getText().toString());
        assertFalse(cached.exists());
    }
}
