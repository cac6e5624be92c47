/*
 * Exercises the main screen at start-up after a sign-in. It covers the five-tab pager and the
 * video switch, the guest path when the stored token is expired, the update dialog driven by
 * releases the test server publishes, the promotion pop-up, push registration, IM login, location
 * and exiting with two back presses. Tests that publish a release put the 1.0.0 release back in
 * finally, so later tests see no update.
 */
package com.gallebex.xmamt.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.util.SpUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTest {

    @Test
    public void mainShowsItsFiveTabsAndSwitchesBetweenThem() {
        signIn("13900000801");
        MainActivity main = startApp();
        ViewPager pager = main.findViewById(R.id.activity_main_vp);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tab3_rl).getVisibility()); // config open_video = 1
        int[] tabs = {R.id.tab1_rl, R.id.tab2_rl, R.id.tab3_rl, R.id.tab4_rl, R.id.tab5_rl};
        // Tabs are clicked from last to first, so every click moves the pager off the previous
        // page and the index check cannot pass by staying put.
        for (int i = tabs.length - 1; i >= 0; i--) {
            main.findViewById(tabs[i]).performClick();
            assertEquals(i, pager.getCurrentItem());
        }
        // With the stored video switch at 0, a newly built main screen must hide the third tab.
        SpUtils.put("KEY_OPEN_VIDEO", 0);
        MainActivity noVideo = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, noVideo.findViewById(R.id.tab3_rl).getVisibility());
    }

    @Test
    public void aGuestTappingMessagesIsSentToLogin() {
        signIn("13900000802");
        SpUtils.putString("KEY_TOKEN", "expired"); // the auto-login fails: the main screen opens for a guest
        MainActivity main = startApp();
        // getUserinfo is null because the failed auto-login left no user.
        assertNull(main.getUserinfo());
        main.findViewById(R.id.tab4_rl).performClick();
        assertTrue(waitForStarted(EntryActivity.class).getBooleanExtra("isLogin", false));
        assertEquals(0, ((ViewPager) main.findViewById(R.id.activity_main_vp)).getCurrentItem());
    }

    @Test
    public void aNewerForcedVersionShowsTheUpdateDialogAndDownloadsTheApk() throws Exception {
        // The notes are split on | and each part ends with a newline: two parts give
        // "修复问题\n性能优化\n" below; type "2" is the forced case the final assertion relies on.
        server.publishRelease("1.0.1", "2", "修复问题|性能优化", "APK-1.0.1".getBytes("UTF-8"));
        try {
            signIn("13900000803");
            MainActivity main = startApp();
            // The update dialog is recognised by its update button, since another dialog may be
            // the latest one shown.
            waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update_now) != null);
            Dialog update = ShadowDialog.getLatestDialog();
            assertEquals("修复问题\n性能优化\n", ((TextView) update.findViewById(R.id.dialog_update_hint)).getText().toString());
            // Storage permission is granted before the click so the download can proceed without a
            // permission request.
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            update.findViewById(R.id.dialog_update_now).performClick();
            final Intent[] install = new Intent[1];
            // Started intents are drained until one with ACTION_VIEW appears, skipping other
            // screens started meanwhile; the one-element array lets the lambda keep the match.
            waitFor(() -> {
                Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) install[0] = next;
                return install[0] != null;
            });
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            // The payload must be saved as amt.apk in the external cache directory, byte for byte.
            assertEquals("APK-1.0.1", new String(Files.readAllBytes(new File(main.getExternalCacheDir(), "amt.apk").toPath()), "UTF-8"));
            assertTrue(update.isShowing()); // forced: the dialog stays
        } finally {
            // Publishing 1.0.0 with type 0 and no bytes restores the server's release for other
            // tests.
            server.publishRelease("1.0.0", "0", "", new byte[0]);
        }
    }

    @Test
    public void aNewerVersionWithFewerDigitsIsOfferedToo() throws Exception {
        // Version 1.1 has two parts; the test expects the dialog anyway, so a shorter version
        // string must not rank lower just for its length.
        server.publishRelease("1.1", "1", "", "APK-1.1".getBytes("UTF-8"));
        try {
            signIn("13900000809");
            startApp();
            waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update_now) != null);
        } finally {
            server.publishRelease("1.0.0", "0", "", new byte[0]);
        }
    }

    @Test
    public void thePopUpPromotionOpensItsShop() {
        signIn("13900000804");
        startApp();
        // The pop-up is recognised by its view pager; tapping its first page must open shop 1001
        // and dismiss the dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_activity_viewpager) != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        ViewPager pages = popup.findViewById(R.id.dialog_activity_viewpager);
        pages.getChildAt(0).performClick();
        Intent shop = waitForStarted(UserDetailActivity.class);
        assertEquals("1001", shop.getStringExtra("user_id"));
        assertFalse(popup.isShowing());
    }

    @Test
    public void aSignedInStartRegistersThisDeviceForPush() {
        signIn("13900000805");
        startApp();
        // Registration is done once the device's push registration ID equals the udid the server
        // stored for this account.
        waitFor(() -> JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication())
                .equals(server.account("13900000805").udid));
    }

    @Test
    public void aSignedInStartLogsIntoTheImService() {
        String userId = signIn("13900000806").getUserId();
        startApp();
        // The JG_IM_LOGIN preference turns true once the IM login succeeds; the IM user name is
        // amt followed by the user id.
        waitFor(() -> (boolean) SpUtils.get("JG_IM_LOGIN", false));
        assertEquals("amt" + userId, JMessageClient.getMyInfo().getUserName());
    }

    @Test
    public void locatingFindsNoFixHereAndTwoBackPressesExit() {
        signIn("13900000807");
        // Coarse location permission lets the location helper start.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = startApp();
        assertNotNull(main.locationHelper); // the AMap client runs, but gets no fix here
        // The KEY_LACTION flag is expected false because no location fix arrives.
        assertFalse((boolean) SpUtils.get("KEY_LACTION", true));
        // A latitude is stored so the exit can be seen to clear it to an empty string.
        SpUtils.put("SEL_KEY_LAT", "31.2");
        // The first back press must not finish the screen; the second one, straight after, must.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        assertEquals("", SpUtils.get("SEL_KEY_LAT", "x"));
    }
}
