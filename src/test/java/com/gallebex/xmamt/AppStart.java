package com.gallebex.xmamt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.gallebex.xmamt.ui.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * The start (README): the host's part only. Robolectric has booted AMTApplication from the
 * manifest; this starts the launcher SplashActivity, lets the app's own flow run, starts each
 * screen the app opens and prints it, until the app waits for the user. The one choice it makes
 * as the user is to accept the first-run agreement.
 */
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        System.out.println("[start] backend stand-in at " + server.baseUrl());
        Activity screen = Robolectric.buildActivity(SplashActivity.class, launcher()).setup().get();
        System.out.println("[start] screen: " + screen.getClass().getSimpleName());
        Dialog agreement = ShadowDialog.getLatestDialog();
        if (agreement != null && agreement.isShowing()) {
            System.out.println("[start] first run: the agreement dialog is shown; accepting it");
            agreement.findViewById(R.id.dialog_topup_agreement_tv).performClick();
        }
        for (int i = 0; i < 10; i++) {
            final Intent[] next = new Intent[1];
            try {
                waitFor(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        next[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                        return next[0] != null;
                    }
                });
            } catch (AssertionError waiting) {
                break;
            }
            Class<? extends Activity> cls = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(cls, next[0]).setup().get();
            System.out.println("[start] screen: " + cls.getSimpleName());
        }
        System.out.println("[start] the app waits for the user on " + screen.getClass().getSimpleName());
    }

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }
}
