/*
 * Covers WeChat login from the entry screen. Without the WeChat package installed, the tap only
 * shows a hint toast. With a package installed, login proceeds, and an account with no phone is
 * sent to the bind-phone screen with the WeChat unionid as openId. Binding by SMS code logs in and
 * stores the issued token. A later WeChat login, with only the login flag cleared, reaches the
 * main screen as the same user.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.EditText;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.data.dao.UserInfoDao;
import com.gallebex.xmamt.util.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class EntryActivityTest extends AppTest {

    /**
     * Registers a package named com.tencent.mm with the shadow package manager, so an installed
     * check for WeChat finds it.
     */
    private static void installWeChat() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    /** A WeChat account with no phone is sent to BindPhone; binding a phone logs in, and so does WeChat next time. */
    @Test
    public void wechatLoginBindsAPhoneThenLogsIn() {
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        entry.findViewById(R.id.wx_ll).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.install_wx_hint), ShadowToast.getTextOfLatestToast());
        installWeChat();
        // The screen is rebuilt after the package is installed, and this second tap takes the
        // login path instead of the hint.
        entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        entry.findViewById(R.id.wx_ll).performClick();
        Intent bind = waitForStarted(BindPhoneActivity.class);
        // The openId extra must equal the unionid that ShareSDK stored in the WeChat platform's
        // database.
        String openId = ShareSDK.getPlatform(Wechat.NAME).getDb().get("unionid");
        assertEquals(openId, bind.getStringExtra("openId"));

        String phone = "13700070004";
        BindPhoneActivity screen = Robolectric.buildActivity(BindPhoneActivity.class, bind).setup().get();
        ((EditText) screen.findViewById(R.id.activity_login_mobile_et)).setText(phone);
        // Asking for a code brings up the captcha, which enterCaptcha answers. The server then
        // records an SMS code for the phone, and the test polls until that code exists.
        screen.findViewById(R.id.activity_login_getcode_tv).performClick();
        enterCaptcha(phone);
        waitFor(() -> server.smsCode(phone) != null);
        ((EditText) screen.findViewById(R.id.activity_login_getcode_et)).setText(server.smsCode(phone));
        screen.findViewById(R.id.login_tv).performClick();
        waitForStarted(MainActivity.class);
        assertEquals(true, SpUtils.get("KEY_IS_LOGIN", false));
        String userId = UserInfoDao.getInstance().getUserInfo().getUserId();
        assertNotNull(userId);
        // the session the server issued is the one the app now sends
        assertEquals(UserInfoDao.getInstance().getUserInfo().getToken(), SpUtils.get("KEY_TOKEN", ""));

        // Clearing only the login flag keeps the stored user. The second WeChat login must
        // therefore reach MainActivity without binding again, and as the same user id.
        SpUtils.put("KEY_IS_LOGIN", false);
        entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        entry.findViewById(R.id.wx_ll).performClick();
        waitForStarted(MainActivity.class);
        assertEquals(userId, UserInfoDao.getInstance().getUserInfo().getUserId());
    }
}
