/*
 * Covers the Mine tab: profile and counters, the guest state, shop and ad applications, avatar and
 * cover uploads, support contacts and the ad banner. All tests but the guest one sign in an
 * account first and open the tab through mineTab, which taps the fifth tab and returns the same
 * activity. Changes are checked in the UI and again by asking the server through ApiClient.
 * dialogText searches for text in whichever dialog was shown last.
 */
package com.gallebex.xmamt.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.data.dao.UserInfoDao;
import com.gallebex.xmamt.ui.activity.EntryActivity;
import com.gallebex.xmamt.ui.activity.MainActivity;
import com.gallebex.xmamt.ui.activity.UserDetailActivity;
import com.gallebex.xmamt.util.SpUtils;

import cn.jpush.im.android.api.JMessageClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MineFragmentTest extends AppTest {

    private static MainActivity mineTab(MainActivity main) {
        main.findViewById(R.id.tab5_rl).performClick();
        // Returns the same activity so the call can wrap startApp inline.
        return main;
    }

    private static String count(MainActivity main, int row) {
        // Each counter row holds its count and label in tv_tab_title on two lines, as in "1\n发布".
        return ((TextView) main.findViewById(row).findViewById(R.id.tv_tab_title)).getText().toString();
    }

    @Test
    public void showsMyProfileAndCounters() {
        signIn("13800000002");
        final MainActivity main = mineTab(startApp());
        // The nickname fills in once the profile arrives, so the test waits for it before reading
        // the other fields.
        waitFor(() -> "南岸服饰".equals(((TextView) main.findViewById(R.id.nickname_tv)).getText().toString()));
        assertEquals("钻石商家  2030-06-30", ((TextView) main.findViewById(R.id.shop_tv)).getText().toString());
        assertEquals("每日上新", ((TextView) main.findViewById(R.id.sign_tv)).getText().toString());
        // The publish counter is polled, while the fans counter is read right after it.
        waitFor(() -> "1\n发布".equals(count(main, R.id.activity_admin_publish)));
        assertEquals("0\n粉丝", count(main, R.id.activity_admin_fans));
    }

    @Test
    public void aGuestSeesTheNotLoggedInStateAndIsSentToLogIn() {
        // no saved login: the session is cleared as the splash does, and MainActivity opens as a guest
        UserInfoDao.getInstance().clearUserInfo();
        // The stored user and the in-memory current user are both cleared, so the MainActivity
        // built next has no session.
        AMTApplication.setCurrentUser(null);
        // Built directly instead of through startApp, so no sign-in step runs.
        MainActivity main = mineTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        TextView nickname = main.findViewById(R.id.nickname_tv);
        assertEquals("未登录", nickname.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.public_base_info).getVisibility());
        nickname.performClick();
        Intent login = waitForStarted(EntryActivity.class);
        // The login screen is started with isLogin set to true.
        assertEquals(true, login.getBooleanExtra("isLogin", false));
    }

    private static String dialogText(String text) {
        // With no dialog yet this returns null, so the waiting caller keeps polling instead of
        // failing.
        if (ShadowDialog.getLatestDialog() == null) {
            return null;
        }
        TextView shown = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        return shown == null ? null : shown.getText().toString();
    }

    @Test
    public void appliesForAShopUpgradeAndForAdvertising() {
        signIn("13800000003");
        final MainActivity main = mineTab(startApp());
        waitFor(() -> ((TextView) main.findViewById(R.id.shop_tv)).getText().toString().startsWith("金牌商家"));
        main.findViewById(R.id.rl_shop).performClick();
        // Each tap must bring up a dialog showing the matching hint string.
        waitFor(() -> dialogText(main.getString(R.string.shop_in_hint2)) != null);
        main.findViewById(R.id.rl_ad).performClick();
        waitFor(() -> dialogText(main.getString(R.string.shop_ad_hint)) != null);
        // the server keeps the application: a second one is refused
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        main.findViewById(R.id.rl_ad).performClick();
        // The repeat tap on rl_ad is answered with a refusal toast instead of the hint dialog.
        waitFor(() -> "您已提交过申请，客服将尽快与您联系".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void changesTheAvatarAndTheImAvatarFollows() {
        signIn("13900000063");
        final MainActivity main = mineTab(startApp());
        // The IM profile must be loaded first, since the final check reads its avatar file.
        waitFor(() -> JMessageClient.getMyInfo() != null);
        // The storage permission is granted before the picker is opened.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.head_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_upload_photo_picture).performClick();
        pickPhoto(main);
        // The wait ends once the current user's head image URL contains /files/.
        waitFor(() -> AMTApplication.getCurrentUser().getHeadImg().contains("/files/"));
        String head = AMTApplication.getCurrentUser().getHeadImg();
        // The IM avatar's file name must equal the last path part of the new URL, so both sides
        // hold the same upload.
        assertTrue(head.endsWith("/" + JMessageClient.getMyInfo().getAvatarFile().getName()));
        // The server's own profile must hold the same URL, not only the local user object.
        assertEquals(head, ApiClient.getApiService().getUserDetails(new HashMap<>()).blockingFirst().getData().getHeadImg());
    }

    @Test
    public void changesThePageCover() {
        signIn("13800000001");
        final MainActivity main = mineTab(startApp());
        waitFor(() -> ((TextView) main.findViewById(R.id.shop_tv)).getText().toString().startsWith("皇冠商家"));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.findViewById(R.id.head_rl).performClick();
        // head_rl opens the same upload dialog as the avatar, titled for a cover change.
        assertEquals("更换封面", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_tv)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_upload_photo_picture).performClick();
        pickPhoto(main);
        waitFor(() -> AMTApplication.getCurrentUser().getBackground().contains("/files/"));
        assertEquals(AMTApplication.getCurrentUser().getBackground(),
                ApiClient.getApiService().getUserDetails(new HashMap<>()).blockingFirst().getData().getBackground());
    }

    @Test
    public void contactsSupportByWeChatAndQq() {
        signIn("13800000004");
        MainActivity main = mineTab(startApp());
        main.findViewById(R.id.activity_admin_wx).performClick();
        // The WeChat row copies the support id and shows the wx_hint toast.
        assertEquals("example_wx_id", clipboard());
        assertEquals(main.getString(R.string.wx_hint), ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.activity_admin_qq).performClick();
        assertEquals("10001", clipboard());
        // the QQ row is hidden when the config switches it off
        SpUtils.put("KEY_SHOW_QQ", "0");
        MainActivity again = mineTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertEquals(View.GONE, again.findViewById(R.id.activity_admin_qq).getVisibility());
    }

    @Test
    public void theAdBannerOpensTheAdvertisedShop() {
        signIn("13800000004");
        MainActivity main = mineTab(startApp());
        // The ad strip must be visible for this account before its image is tapped.
        assertEquals(View.VISIBLE, main.findViewById(R.id.advertisingLl).getVisibility());
        main.findViewById(R.id.ad_iv).performClick();
        Intent shop = waitForStarted(UserDetailActivity.class);
        assertEquals("1001", shop.getStringExtra("user_id"));
        // The shop screen is started with the advertised shop's user id and a type of "2".
        assertEquals("2", shop.getStringExtra("type"));
    }
}
