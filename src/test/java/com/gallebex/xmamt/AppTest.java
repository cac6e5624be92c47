package com.gallebex.xmamt;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import backend.BackendServer;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.data.dao.UserInfoDao;
import com.gallebex.xmamt.ui.activity.MainActivity;
import com.gallebex.xmamt.ui.activity.SplashActivity;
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

    /**
     * Starts the app as a user does: the splash (agreement, config from getSystemConfig), "skip",
     * then the auto-login of the signed-in user into MainActivity, which is returned.
     */
    protected static MainActivity startApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_topup_agreement_tv).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !"".equals(SpUtils.get("KEY_SEARCH", ""));
            }
        });
        splash.findViewById(R.id.skip_ll).performClick();
        return Robolectric.buildActivity(MainActivity.class, waitForStarted(MainActivity.class)).setup().get();
    }

    /** The first shown TextView under root whose text contains this text, or null. */
    protected static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Answers the gallery pick that the screen started (TakePhoto stand-in) with a new PNG file;
     * the storage permission must have been granted before the pick.
     */
    protected static void pickPhoto(Activity host) {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        try {
            Intent pick = Shadows.shadowOf(host).getNextStartedActivityForResult().intent;
            while (!"image/*".equals(pick.getType())) {
                pick = Shadows.shadowOf(host).getNextStartedActivityForResult().intent;
            }
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick" + System.nanoTime() + ".png");
            ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", photo);
            Shadows.shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Turns the first wheel of the open picker (PickerView stand-in) to this value and confirms. */
    protected static void choose(int value) {
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        NumberPicker wheel = wheel(sheet);
        int old = wheel.getValue();
        wheel.setValue(value);
        if (Shadows.shadowOf(wheel).getOnValueChangeListener() != null) {
            Shadows.shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, value);
        }
        findText(sheet, "确定").performClick();
    }

    private static NumberPicker wheel(View root) {
        if (root instanceof NumberPicker) {
            return (NumberPicker) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            NumberPicker found = wheel(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
