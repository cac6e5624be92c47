/*
 * Tests the splash screen: the first-launch agreement prompt, the countdown and the guide,
 * skipping to entry, the tappable start image, logging in again with a saved session, and the
 * crash-log upload. Config-driven values checked here come from the test server's config, such as
 * the open-video flag, the guide images and the start image's shop id. startAgreed marks the
 * agreement as accepted so no prompt appears, then waits until the screen's indexImg field is set.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.widget.TextView;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.crash.CrashHandler;
import com.gallebex.xmamt.crash.LogFile;
import com.gallebex.xmamt.data.dao.FristDao;
import com.gallebex.xmamt.util.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SplashActivityTest extends AppTest {

    /** Starts the splash after the agreement was accepted earlier and waits for the config. */
    private SplashActivity startAgreed() {
        SpUtils.put("KEY_FIRST_INTER", false);
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // indexImg is read directly from the activity, so the field must stay visible to
                // this package.
                return splash.indexImg != null;
            }
        });
        return splash;
    }

    @Test
    public void firstLaunchAgreesCountsDownAndGuidesToEntry() {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The agree button of the prompt; agreeing clears the first-launch flag.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_topup_agreement_tv).performClick();
        assertFalse((Boolean) SpUtils.get("KEY_FIRST_INTER", true));
        final TextView countdown = splash.findViewById(R.id.time);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Seeing "4" shows that the countdown has started ticking.
                return "4".equals(countdown.getText().toString());
            }
        });
        assertEquals((Object) 1, SpUtils.get("KEY_OPEN_VIDEO", 0));
        Intent guide = waitForStarted(GuideActivity.class);
        // The guide receives its images as one "|"-separated string, here holding two.
        assertEquals(2, guide.getStringExtra("indexImgs").split("\\|").length);
        GuideActivity guideActivity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        guideActivity.findViewById(R.id.bt_next).performClick();
        waitForStarted(EntryActivity.class);
    }

    @Test
    public void refusingTheAgreementClosesTheApp() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // The refuse button finishes the splash and leaves the first-launch flag at true.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_topup_agreement_tv2).performClick();
        assertTrue(controller.get().isFinishing());
        assertEquals(true, SpUtils.get("KEY_FIRST_INTER", true));
    }

    @Test
    public void afterTheGuideSkipOpensEntry() {
        // Marking the first run as done makes skip go to entry instead of the guide.
        FristDao.getInstance().markFirst();
        startAgreed().findViewById(R.id.skip_ll).performClick();
        waitForStarted(EntryActivity.class);
    }

    @Test
    public void tapOnTheStartImageOpensTheSponsorShopAndBackGoesOn() {
        SplashActivity splash = startAgreed();
        splash.findViewById(R.id.activity_splash_icon).performClick();
        Intent shop = waitForStarted(UserDetailActivity.class);
        assertEquals("1001", shop.getStringExtra("user_id"));
        UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class, shop).setup().get();
        // Going back from the shop continues the splash's route to entry.
        detail.onBackPressed();
        waitForStarted(EntryActivity.class);
    }

    @Test
    public void savedLoginLogsInAgainAndBlockedAccountIsStopped() {
        FristDao.getInstance().markFirst();
        signIn("13911110005");
        startAgreed().findViewById(R.id.skip_ll).performClick();
        // A saved login is renewed on start and leads to the main screen.
        waitForStarted(MainActivity.class);
        assertTrue((Boolean) SpUtils.get("KEY_IS_LOGIN", false));

        // Once the server blocks this phone, the same start ends on the no-login screen.
        server.block("13911110005");
        startAgreed().findViewById(R.id.skip_ll).performClick();
        waitForStarted(NoLoginActivity.class);
    }

    @Test
    public void crashLogIsUploadedAndCleared() {
        final LogFile log = LogFile.getInstance(AMTApplication.getInstance());
        // The report writes the crash into the log file that the splash later uploads.
        CrashHandler.getInstance().report(new IllegalStateException("test crash"), "test", false);
        assertTrue(log.readFile(log.getFile()).contains("test crash"));
        startAgreed();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The file reads as null once the upload has cleared it.
                return log.getFile() == null;
            }
        });
        assertNull(log.getFile());
    }
}
