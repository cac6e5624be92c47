/*
 * Covers the following-list screen, opened from the main screen's Mine rows or from a shop's page.
 * Two helpers shared with other tests are defined here. fromMine builds a fresh main screen, taps
 * a row and returns the Intent it starts; tab returns the root view of the screen's fragment at an
 * index. One test has a shop follow a user and another shop, then checks both tabs, opening a row
 * and unfollowing from the list. The other checks that a personal user viewing a shop's following
 * list is not taken to another personal user's page.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.bean.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.gallebex.xmamt.ui.activity.UserDetailActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class MyAttentionActivityTest extends AppTest {

    /** Mine's row (following / fans) of a freshly started main screen, tapped: the screen it opens. */
    static Intent fromMine(int rowId, Class<? extends android.app.Activity> screen) {
        // A new main screen is built on each call, so the row acts for whichever user is signed in
        // at that moment.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(rowId).performClick();
        return waitForStarted(screen);
    }

    /** The list of the screen's tab at this index. */
    static View tab(android.support.v4.app.FragmentActivity screen, int index) {
        // Fragment list order is taken as tab order: in these tests index 0 holds users and index
        // 1 holds shops.
        return screen.getSupportFragmentManager().getFragments().get(index).getView();
    }

    @Test
    public void aShopSeesWhomItFollowsInUsersAndShopsTabsAndUnfollowsFromTheList() {
        UserInfo user = signIn("13900000471");
        signIn("13800000002");
        // open takes a user id and a type, "1" for the personal user and "2" for a shop; this
        // follow is made while signed in as the shop.
        open(user.getUserId(), "1").findViewById(R.id.attention_tv).performClick();
        final UserDetailActivity shop = open("1003", "2");
        shop.findViewById(R.id.attention_tv).performClick();
        // Waits until the button reads followed, so the second follow is saved before the list
        // loads.
        waitFor(() -> ((TextView) shop.findViewById(R.id.attention_tv)).getText().toString().equals("已关注"));

        // The started Intent is replayed into a Robolectric-built screen, because recording a
        // started activity does not create it.
        Intent intent = fromMine(R.id.activity_admin_attention, MyAttentionActivity.class);
        final MyAttentionActivity screen = Robolectric.buildActivity(MyAttentionActivity.class, intent).setup().get();
        assertNotNull(shown(screen.findViewById(R.id.public_title_fl), "我的关注"));
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.activity_view_pager)).getAdapter().getCount());
        waitFor(() -> rowShowing(tab(screen, 0), "用户0471") != null && rowShowing(tab(screen, 1), "步履鞋行") != null);

        // Tapping the row must open that shop's page with id 1003.
        rowShowing(tab(screen, 1), "步履鞋行").findViewById(R.id.rl).performClick();
        assertEquals("1003", waitForStarted(UserDetailActivity.class).getStringExtra("user_id"));
        View followed = rowShowing(tab(screen, 1), "步履鞋行");
        assertNotNull(shown(followed, "已关注"));
        // Tapping the followed button unfollows, and the row must then leave the shops tab.
        followed.findViewById(R.id.attention_tv).performClick();
        waitFor(() -> rowShowing(tab(screen, 1), "步履鞋行") == null);
    }

    @Test
    public void aPersonalUserCannotOpenAnotherPersonalUserFromAShopsFollowingList() {
        UserInfo user = signIn("13900000472");
        signIn("13800000003");
        open(user.getUserId(), "1").findViewById(R.id.attention_tv).performClick();
        // A third account, a personal user, views the shop next.
        signIn("13900000473");
        final UserDetailActivity shop = open("1003", "2");
        // Waits until the shop page's first tab has content before tapping it to open the shop's
        // following list.
        waitFor(() -> !UserDetailActivityTest.tab(shop, R.id.tab1).isEmpty());
        shop.findViewById(R.id.tab1).performClick();
        final MyAttentionActivity screen = Robolectric.buildActivity(MyAttentionActivity.class, waitForStarted(MyAttentionActivity.class)).setup().get();
        assertNotNull(shown(screen.findViewById(R.id.public_title_fl), "TA的关注"));
        waitFor(() -> rowShowing(tab(screen, 0), "用户0472") != null);
        rowShowing(tab(screen, 0), "用户0472").findViewById(R.id.rl).performClick();
        // Every started intent is drained, and none may target the user detail screen.
        for (Intent next = shadowOf(screen).getNextStartedActivity(); next != null; next = shadowOf(screen).getNextStartedActivity()) {
            assertNotEquals(new ComponentName(screen, UserDetailActivity.class), next.getComponent());
        }
    }
}
