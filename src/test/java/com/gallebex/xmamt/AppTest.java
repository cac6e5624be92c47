package com.gallebex.xmamt;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import backend.BackendServer;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.data.dao.FristDao;
import com.gallebex.xmamt.data.dao.GoodsDao;
import com.gallebex.xmamt.data.dao.UserInfoDao;
import com.gallebex.xmamt.ui.activity.MainActivity;
import com.gallebex.xmamt.ui.activity.SplashActivity;
import com.gallebex.xmamt.ui.dialog.CaptchaDialog;
import com.gallebex.xmamt.util.ActivityStack;
import com.gallebex.xmamt.util.SpUtils;

import static org.junit.Assert.fail;

/**
 * Base of the app's tests: the app boots from its manifest (AMTApplication) in Robolectric and
 * talks to the backend stand-in, started on a free loopback port and reached through the
 * xmamt.api.url setting that http.RetrofitManager reads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static BackendServer server;

    private static int port;

    /**
     * Each test class gets a backend of its own, fresh from the seed, at the same address, and an
     * empty IM service (stand-in) with it: the new backend's users reuse ids with new IM passwords.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        server = BackendServer.start(port);
        port = URI.create(server.baseUrl()).getPort();
        System.setProperty("xmamt.api.url", server.baseUrl());
        for (Class<?> im : new Class<?>[]{JMessageClient.class, Conversation.class}) {
            for (Field field : im.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && Map.class.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    ((Map<?, ?>) field.get(null)).clear();
                }
            }
        }
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    private static final List<Throwable> rxErrors = Collections.synchronizedList(new ArrayList<Throwable>());

    /** From here on the test fails if a throwable reaches RxJava's error handling. */
    protected static void failOnRxErrors() {
        RxJavaPlugins.setErrorHandler(rxErrors::add);
    }

    /**
     * Each test boots a new application, as a new process would; the app's static singletons
     * outlive it in Robolectric, so after a test its timers and requests are stopped, its screens
     * finished and the singletons that keep its database, session or subscribers dropped, for the
     * next test's application to make anew.
     */
    @After
    public void dropSingletons() throws Exception {
        RxJavaPlugins.setErrorHandler(null);
        destroyLaunched();
        Schedulers.shutdown();
        Schedulers.start();
        ActivityStack.getInstance().finishAll();
        AMTApplication.setCurrentUser(null);
        JMessageClient.logout();
        String[] names = {"data.dao.BrandDao", "data.dao.ChatBgDao", "data.dao.CityDao", "data.dao.FristDao",
                "data.dao.GoodsDao", "data.dao.SearchDao", "data.dao.SystemConfigDao", "data.dao.TagHistoryDao",
                "data.dao.UserInfoDao", "data.dao.ZoneDao", "rxbus.RxBus",
                "session.SessionManager", "crash.LogFile", "crash.CrashHandler", "emoji.EmojiInputManager"};
        for (String name : names) {
            Class<?> cls = Class.forName("com.gallebex.xmamt." + name);
            for (Field field : cls.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == cls) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        if (!rxErrors.isEmpty()) {
            Throwable first = rxErrors.get(0);
            rxErrors.clear();
            throw new AssertionError("reached RxJava's error handling", first);
        }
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
        long end = System.currentTimeMillis() + 30000;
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
        final StringBuilder others = new StringBuilder();
        try {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                    while (next != null) {
                        if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                            started[0] = next;
                            return true;
                        }
                        others.append(' ').append(next);
                        next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                    }
                    return false;
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError(screen.getSimpleName() + " not started; started instead:" + others);
        }
        return started[0];
    }

    /** startApp() for the user of this phone, signed in before. */
    protected static MainActivity startApp(String phone) {
        signIn(phone);
        return startApp();
    }

    /**
     * Starts the app from its launcher for a returning user (agreement accepted before): the
     * splash loads the categories, "skip" runs the auto-login, and the MainActivity it opens is
     * built and returned (a guest's when the saved session is refused).
     */
    protected static MainActivity startApp() {
        SpUtils.put("KEY_FIRST_INTER", false);
        FristDao.getInstance().markFirst();
        SplashActivity splash = launch(SplashActivity.class, null);
        waitFor(() -> !GoodsDao.getInstance().findAll().isEmpty() && !"".equals(SpUtils.get("KEY_SEARCH", "")));
        splash.findViewById(R.id.skip_ll).performClick();
        return launch(MainActivity.class, waitForStarted(MainActivity.class));
    }

    private static final List<ActivityController<?>> launched = new ArrayList<>();

    /**
     * Builds and shows a screen for this Intent (null: none). It is destroyed after the test, so
     * it leaves no RxBus subscription or ActivityStack entry behind for the next test.
     */
    protected static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        launched.add(controller);
        return controller.get();
    }

    /** The user leaves this launched screen (it stops) and comes back to it. */
    protected static void leaveAndReturn(Activity screen) {
        for (ActivityController<?> controller : launched) {
            if (controller.get() == screen) {
                controller.pause().stop().restart().resume();
            }
        }
    }

    /** Fails if a thread is left looping in the app's code, as a download that never ends would. */
    protected static void assertNoAppThreadLeftLooping() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            String stack = Arrays.toString(thread.getValue());
            if (thread.getKey() != Looper.getMainLooper().getThread() && stack.contains("android.os.Looper.loop")
                    && stack.contains("com.gallebex.xmamt.")) {
                throw new AssertionError(thread.getKey().getName() + " is left looping: " + stack);
            }
        }
    }

    private static void destroyLaunched() {
        for (int i = launched.size() - 1; i >= 0; i--) {
            launched.get(i).pause().stop().destroy();
        }
        launched.clear();
    }

    /** The text on the clipboard. */
    protected static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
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

    /** The visible TextView under root that shows exactly this text (a list row, a dialog), or null. */
    protected static TextView shown(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = shown(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row (a RecyclerView's child) under root that shows this text, or null. */
    protected static View rowShowing(View root, String text) {
        View v = shown(root, text);
        while (v != null && !(v.getParent() instanceof RecyclerView)) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v;
    }

    /**
     * Answers the open CaptchaDialog: waits for its image from the server, types the code the
     * server drew for this phone and confirms.
     */
    protected static void enterCaptcha(final String phone) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog instanceof CaptchaDialog && dialog.isShowing()
                        && ((ImageView) dialog.findViewById(R.id.verification_iv)).getDrawable() != null;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.change_input_et)).setText(server.captchaCode(phone));
        dialog.findViewById(R.id.change_picture_done_bt).performClick();
    }

    /** The first view with this id in the tree whose own views show the text (a list row), or null. */
    protected static View itemShowing(View root, int id, String text) {
        if (root.getId() == id && findText(root, text) != null) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = itemShowing(((ViewGroup) root).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Starts the main screen as the login screens leave the app, waits for its IM sign-in, then resumes it again. */
    protected static ActivityController<MainActivity> startMainSignedInToIm() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return (boolean) SpUtils.get("JG_IM_LOGIN", false);
            }
        });
        return main.pause().resume();
    }
}
