package com.gallebex.xmamt;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.fail;

/**
 * Base of the app's tests: the app boots from its manifest (AMTApplication) in Robolectric and
 * talks to the backend stand-in, started once on a free loopback port and reached through the
 * xmamt.api.url setting that http.RetrofitManager reads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        if (server == null) {
            server = BackendServer.start();
        }
        System.setProperty("xmamt.api.url", server.baseUrl());
    }

    /** Runs the main looper until the condition holds (network answers arrive from io threads). */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /** Waits for the next Activity that the app starts and returns its Intent. */
    protected static Intent waitForStarted(final Class<? extends Activity> screen) {
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                while (next != null) {
                    if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                        started[0] = next;
                        return true;
                    }
                    next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                }
                return false;
            }
        });
        return started[0];
    }
}
