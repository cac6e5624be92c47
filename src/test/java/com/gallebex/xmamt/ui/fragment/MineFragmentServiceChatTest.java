/*
 * Checks that the Mine tab's online service row opens a chat with the customer service account and
 * that a typed message is sent. The test signs in to IM through startMainSignedInToIm, reads the
 * target and title from the ChatActivity intent, then builds the chat from that intent and reaches
 * its views by position under the content root.
 */
package com.gallebex.xmamt.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.chat.activity.ChatActivity;
import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class MineFragmentServiceChatTest extends AppTest {

    @Test
    public void onlineServiceOpensTheChatWithCustomerServiceAndSends() {
        UserInfo me = signIn("13900000051");
        MainActivity main = startMainSignedInToIm().get();
        main.findViewById(R.id.tab5_rl).performClick();
        main.findViewById(R.id.activity_admin_chat).performClick();
        Intent chat = waitForStarted(ChatActivity.class);
        assertEquals("B0000000000000", chat.getStringExtra("targetId"));
        assertEquals("星桥客服", chat.getStringExtra("conv_title"));

        // The chat's views are found by child index, not by id: screen child 1 is the message list
        // and child 2 is the input row, with the text field at 0 and the send button at 1. A
        // change to that layout would break these casts.
        ViewGroup root = (ViewGroup) Robolectric.buildActivity(ChatActivity.class, chat).setup().get()
                .findViewById(android.R.id.content);
        ViewGroup screen = (ViewGroup) root.getChildAt(0);
        ListView messages = (ListView) screen.getChildAt(1);
        ViewGroup input = (ViewGroup) screen.getChildAt(2);
        ((EditText) input.getChildAt(0)).setText("我想开通钻石会员");
        ((Button) input.getChildAt(1)).performClick();
        // A sent message shows in the list as the sender's number, a colon and a space, then the
        // text.
        assertEquals(me.getNumber() + ": 我想开通钻石会员", messages.getAdapter().getItem(0));
    }
}
