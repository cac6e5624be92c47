package com.gallebex.xmamt.ui.activity;

import android.app.Dialog;
import android.widget.TextView;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.util.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SplashActivityTest extends AppTest {

    @Test
    public void agreeingLoadsTheConfigCountsDownAndOpensEntry() {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        agreement.findViewById(R.id.dialog_topup_agreement_tv).performClick();
        assertFalse((Boolean) SpUtils.get("KEY_FIRST_INTER", true));
        // the config from getSystemConfig is stored, then the countdown runs
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(String.valueOf(SpUtils.get("KEY_OPEN_VIDEO", 0)));
            }
        });
        final TextView countdown = splash.findViewById(R.id.time);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "4".equals(countdown.getText().toString());
            }
        });
        waitForStarted(EntryActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusingTheAgreementClosesTheApp() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_topup_agreement_tv2).performClick();
        assertTrue(controller.get().isFinishing());
        assertEquals(true, SpUtils.get("KEY_FIRST_INTER", true));
    }
}
