/*
 * Checks the main screen's message badge and messages tab. A helper signs in as a second phone,
 * fetches that user's IM credentials from the API, logs into the IM service, sends text messages
 * to the receiver's IM number and logs out. The test then signs back in as the receiver and starts
 * the main screen already logged into IM. The badge is expected to add unread notices to unread
 * chats and cap at 99+, and a guest tapping the messages tab is sent to the entry screen instead.
 */
package com.gallebex.xmamt.ui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.chat.fragment.ConversationListNewFragment;
import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.bean.JGImBean;
import com.gallebex.xmamt.bean.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.api.BasicCallback;

import static org.junit.Assert.assertEquals;

public class MainActivityMessagesTest extends AppTest {

    /** The user of this phone sends `count` IM messages to `to` from their own device. */
    private static void imMessagesFrom(String phone, UserInfo to, int count) {
        signIn(phone);
        // The API returns IM credentials for whoever is signed in, so the signIn above must come
        // first.
        JGImBean im = ApiClient.getApiService().getJiGuangUser().blockingFirst().getData();
        // The callback asserts state 0, which the test treats as a successful IM login.
        JMessageClient.login(im.getUser(), im.getPwd(), new BasicCallback() {
            @Override
            public void gotResult(int state, String message) {
                assertEquals(0, state);
            }
        });
        // Each pass sends one text to the same single conversation keyed by the receiver's number,
        // so count messages arrive unread.
        for (int i = 0; i < count; i++) {
            Conversation.createSingleConversation(to.getNumber()).sendText("在吗");
        }
        // Logging out ends the sender's IM session so the receiver can log in on the same client
        // next.
        JMessageClient.logout();
    }

    @Test
    public void theBadgeAddsUnreadNoticesAndChatsAndTheTabListsTheConversation() {
        UserInfo me = signIn("13900000052");
        imMessagesFrom("13800000004", me, 1);
        // Signing in again moves the API session back to the receiver after the sender's messages.
        signIn("13900000052");
        final MainActivity main = startMainSignedInToIm().get();

        // the welcome notice (unread on the server) plus the unread chat message
        final TextView badge = main.findViewById(R.id.activity_main_order_red);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return badge.getVisibility() == View.VISIBLE && "2".equals(badge.getText().toString());
            }
        });

        // The fourth tab maps to pager index 3.
        main.findViewById(R.id.tab4_rl).performClick();
        assertEquals(3, ((ViewPager) main.findViewById(R.id.activity_main_vp)).getCurrentItem());
        ListView conversations = null;
        // The conversation fragment is found among the attached fragments; the ListView is taken
        // as the first child of its root view.
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof ConversationListNewFragment) {
                conversations = (ListView) ((ViewGroup) page.getView()).getChildAt(0);
            }
        }
        assertEquals(1, conversations.getAdapter().getCount());
        // The row text is the sender's IM user name, a newline, the last message and the unread
        // count in parentheses.
        assertEquals("amt1004\n在吗  (1)", conversations.getAdapter().getItem(0));
    }

    @Test
    public void theBadgeIsCappedAt99Plus() {
        UserInfo me = signIn("13900000152");
        // Worked: 99 chats plus the unread welcome notice make 100, more than two digits, so the
        // badge must read 99+.
        imMessagesFrom("13800000004", me, 99);
        signIn("13900000152");
        final MainActivity main = startMainSignedInToIm().get();
        final TextView badge = main.findViewById(R.id.activity_main_order_red);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return badge.getVisibility() == View.VISIBLE && "99+".equals(badge.getText().toString());
            }
        });
    }

    @Test
    public void aGuestIsSentToLogInInsteadOfTheMessagesTab() {
        // Nobody is signed in here, so the main screen opens for a guest.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab4_rl).performClick();
        // The entry screen gets isLogin true, and the pager must stay on the first tab.
        assertEquals(true, waitForStarted(EntryActivity.class).getBooleanExtra("isLogin", false));
        assertEquals(0, ((ViewPager) main.findViewById(R.id.activity_main_vp)).getCurrentItem());
    }
}
