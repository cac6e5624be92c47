package com.gallebex.xmamt.ui.receiver;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.data.dao.UserInfoDao;
import com.gallebex.xmamt.rxbus.EventThread;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.rxbus.RxSubscribe;
import com.gallebex.xmamt.ui.activity.EntryActivity;
import com.gallebex.xmamt.ui.activity.MainActivity;
import com.gallebex.xmamt.util.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class JpushReceiverTest extends AppTest {

    /** A "logout" push message logs the user out behind a hint that leads to EntryActivity. */
    @Test
    public void logoutPushForcesTheUserOut() {
        signIn("13700070011");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the Mine tab's user request, which stores the user, has been answered
        waitFor(() -> "用户0011".equals(((TextView) main.findViewById(R.id.nickname_tv)).getText().toString()));
        Intent push = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .addCategory("com.gallebex.xmamt")
                .setPackage("com.gallebex.xmamt")
                .putExtra("cn.jpush.android.MESSAGE", "")
                .putExtra("cn.jpush.android.EXTRA", "{\"type\":\"logout\"}");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        String hint = RuntimeEnvironment.getApplication().getString(R.string.loginout);
        // the start's pop-up dialog may come after it: look among all shown dialogs
        final Dialog[] logout = new Dialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.findViewById(R.id.dialog_message) != null
                        && hint.equals(((TextView) d.findViewById(R.id.dialog_message)).getText().toString())) {
                    logout[0] = d;
                }
            }
            return logout[0] != null;
        });
        assertFalse((Boolean) SpUtils.get("KEY_IS_LOGIN", true));
        logout[0].findViewById(R.id.dialog_ok).performClick();
        waitForStarted(EntryActivity.class);
        assertNull(UserInfoDao.getInstance().getUserInfo().getUserId());
    }

    /** A request answered "-2" (the session ended on the server) sends the user to EntryActivity. */
    @Test
    public void anExpiredSessionForcesTheUserOut() {
        signIn("13700070012");
        ApiClient.getApiService().logout().blockingFirst(); // the server ends this session
        final AtomicInteger refused = new AtomicInteger();
        RxBus.getDefault().register(new Object() {
            @RxSubscribe(code = 5, observeOnThread = EventThread.MAIN)
            public void tokenFaile(String message) {
                refused.incrementAndGet();
            }
        });
        Robolectric.buildActivity(MainActivity.class).setup();
        waitForStarted(EntryActivity.class);
        // all three of the start's signed-in requests are answered here, none in the next test
        waitFor(() -> refused.get() == 3);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.token_fiale), ShadowToast.getTextOfLatestToast());
        assertFalse((Boolean) SpUtils.get("KEY_IS_LOGIN", true));
        assertNull(UserInfoDao.getInstance().getUserInfo().getUserId());
    }
}
