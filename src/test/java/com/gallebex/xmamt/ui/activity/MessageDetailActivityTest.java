/*
 * Checks that the system-message screen lists only messages of the type in its intent. Another
 * account follows the receiver, which gives the receiver one type-2 message beside the type-1
 * welcome message. The screen is then opened with type 2 and must show exactly one row, with the
 * follower's name and the follow text.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.ui.adapter.MessageDetailAdapter;
import com.gallebex.xmamt.ui.widget.PublicSwipeRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class MessageDetailActivityTest extends AppTest {

    @Test
    public void showsTheSystemMessagesOfTheGivenTypeOnly() {
        UserInfo me = signIn("13900000056");
        // a follow makes a message of type 2 for me; my welcome message is of type 1
        signIn("13800000004");
        // The follow is made while signed in as the follower; the next signIn switches back to the
        // receiver.
        ApiClient.getApiService().followUser(me.getUserId(), "1").blockingFirst();
        signIn("13900000056");

        // The type extra is an int, 2 here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class).putExtra("type", 2);
        MessageDetailActivity screen = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
        final RecyclerView list = ((PublicSwipeRecyclerView) screen.findViewById(R.id.public_swipe_recyclerview)).getRecyclerView();
        // The list loads asynchronously, so the test polls until row 0 is bound.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.findViewHolderForAdapterPosition(0) != null;
            }
        });
        // One entry only: the type-1 welcome message is filtered out.
        assertEquals(1, ((MessageDetailAdapter) list.getAdapter()).getDataCount());
        TextView content = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_message_detail_content);
        assertEquals("小林 关注了你", content.getText().toString());
    }
}
