package com.gallebex.xmamt;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.data.dao.UserInfoDao;
import com.gallebex.xmamt.util.SpUtils;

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

    /**
     * Signs in as the user of this phone (made on first sign-in) the way the login screens leave
     * the app: SMS login through ApiService behind the image captcha, then the token, the login
     * flag and the user stored.
     */
    protected static UserInfo signIn(String phone) {
        try {
            new URL(server.baseUrl() + "imgcode?phone=" + phone).openStream().close();
            Map<String, String> params = new HashMap<>();
            params.put("phone", phone);
            params.put("type", "1");
            params.put("imgcode", server.captchaCode(phone));
            ApiClient.getApiService().getVerificationCode(params).blockingFirst();
            params.clear();
            params.put("type", "1");
            params.put("phone", phone);
            params.put("code", server.smsCode(phone));
            UserInfo user = ApiClient.getApiService().login(params).blockingFirst().getData();
            SpUtils.putString("KEY_TOKEN", user.getToken());
            SpUtils.put("KEY_MOBILE", phone);
            SpUtils.put("KEY_IS_LOGIN", true);
            user.setMobile(phone);
            UserInfoDao.getInstance().saveUserInfo(user);
            AMTApplication.setCurrentUser(user);
            return user;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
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

    /** Starts the main screen as the login screens leave the app, waits for its IM sign-in (J-53), then resumes it again. */
    protected static org.robolectric.android.controller.ActivityController<com.gallebex.xmamt.ui.activity.MainActivity> startMainSignedInToIm() {
        org.robolectric.android.controller.ActivityController<com.gallebex.xmamt.ui.activity.MainActivity> main =
                org.robolectric.Robolectric.buildActivity(com.gallebex.xmamt.ui.activity.MainActivity.class).setup();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return (boolean) SpUtils.get("JG_IM_LOGIN", false);
            }
        });
        return main.pause().resume();
    }
}
