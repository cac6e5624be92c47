/*
 * Has a personal user follow shop 1003, then signs in as the shop and opens its fans screen from
 * the Mine row. The fan's row must offer follow, and tapping it must turn the row to mutual
 * following.
 */
package com.gallebex.xmamt.ui.activity;

import android.view.View;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.ui.widget.PublicSwipeRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.gallebex.xmamt.ui.activity.MyAttentionActivityTest.fromMine;
import static com.gallebex.xmamt.ui.activity.MyAttentionActivityTest.tab;
import static com.gallebex.xmamt.ui.activity.UserDetailActivityTest.open;
import static org.junit.Assert.assertNotNull;

public class MyFansActivityTest extends AppTest {

    @Test
    public void aShopSeesItsNewFanAndFollowsBack() {
        signIn("13900000481");
        // The follow is made as the personal user; the next signIn switches to the shop account.
        open("1003", "2").findViewById(R.id.attention_tv).performClick();
        signIn("13800000003");

        final MyFansActivity screen = Robolectric.buildActivity(MyFansActivity.class,
                fromMine(R.id.activity_admin_fans, MyFansActivity.class)).setup().get();
        assertNotNull(shown(screen.findViewById(R.id.public_title_fl), "我的粉丝"));
        // the list has loaded its first page and the load-mores behind it, and none is loading (a tap races one)
        waitFor(() -> rowShowing(tab(screen, 0), "用户0481") != null && shown(tab(screen, 0), "没有更多了") != null
                && !((PublicSwipeRecyclerView) tab(screen, 0).findViewById(R.id.public_swipe_recyclerview)).isLoading());
        View fan = rowShowing(tab(screen, 0), "用户0481");
        assertNotNull(shown(fan, "关注"));
        fan.findViewById(R.id.attention_tv).performClick();
        // The row is looked up again on each poll, since the list may rebind its views after the
        // follow.
        waitFor(() -> shown(rowShowing(tab(screen, 0), "用户0481"), "互相关注") != null);
    }
}
