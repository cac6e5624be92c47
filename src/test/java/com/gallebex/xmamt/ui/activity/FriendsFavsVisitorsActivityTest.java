/*
 * Builds one user's counters using two signed-in accounts, then checks the four-tab list screen
 * opened from that user's page. The first account follows a shop, collects its newest trend if
 * that trend is not collected yet, and comments on it through the API. The second account follows
 * the first account's page and opens its fans tab. Each tab's title must show the same count as
 * the page's tab, and each list must show the expected row. Finally a collection row must open
 * that trend's detail screen.
 */
package com.gallebex.xmamt.ui.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.bean.Trend;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.gallebex.xmamt.ui.activity.MyAttentionActivityTest.tab;
import static com.gallebex.xmamt.ui.activity.UserDetailActivityTest.count;
import static com.gallebex.xmamt.ui.activity.UserDetailActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class FriendsFavsVisitorsActivityTest extends AppTest {

    /** Taps the page's follow button unless it already shows "已关注". */
    static void follow(final UserDetailActivity page) {
        final TextView attention = page.findViewById(R.id.attention_tv);
        if (!attention.getText().toString().equals("已关注")) {
            attention.performClick();
            waitFor(() -> attention.getText().toString().equals("已关注"));
        }
    }

    @Test
    public void aUsersPageOpensItsFansFollowedShopsCommentsAndCollections() {
        // 小林 follows the crown shop and collects its newest trend from its page; comments it (TrendDetail's job)
        signIn("13800000004");
        final UserDetailActivity shop = open("1001", "2");
        follow(shop);
        final Trend trend = shop.trends.get(0);
        // The collect tap is made only when the trend is not yet collected. The wait then reads
        // the same Trend object the page holds until its count becomes 1.
        if (trend.getDynamic_num().getMy_collection() == 0) {
            ((RecyclerView) shop.findViewById(R.id.rv)).findViewHolderForAdapterPosition(0).itemView
                    .findViewById(R.id.item_fragment_my_trend_collect).performClick();
            waitFor(() -> trend.getDynamic_num().getMy_collection() == 1);
        }
        ApiClient.getApiService().insertComment(trend.getDynamic_id(), "做工不错，已下单").blockingFirst();

        // a shop follows 小林, then opens 小林's page and its fans tab
        signIn("13800000002");
        // This page is opened only to follow it. A fresh page is then opened so its counts include
        // that follow.
        follow(open("1004", "1"));
        final UserDetailActivity page = open("1004", "1");
        waitFor(() -> count(page, R.id.tab1) > 0);
        page.findViewById(R.id.tab1).performClick();
        final FriendsFavsVisitorsActivity screen = Robolectric.buildActivity(FriendsFavsVisitorsActivity.class,
                waitForStarted(FriendsFavsVisitorsActivity.class)).setup().get();
        ViewPager pages = screen.findViewById(R.id.activity_view_pager);
        assertEquals(0, pages.getCurrentItem());
        assertNotNull(shown(screen.findViewById(R.id.public_title_fl), "粉丝（" + count(page, R.id.tab1) + "）"));
        waitFor(() -> rowShowing(tab(screen, 0), "南岸服饰") != null);

        // Switching pages changes the shared title to that tab's label and count, taken from the
        // page's matching tab view.
        pages.setCurrentItem(1);
        assertNotNull(shown(screen.findViewById(R.id.public_title_fl), "关注（" + count(page, R.id.tab2) + "）"));
        waitFor(() -> rowShowing(tab(screen, 1), "星桥旗舰店") != null);
        pages.setCurrentItem(2);
        assertNotNull(shown(screen.findViewById(R.id.public_title_fl), "评论（" + count(page, R.id.tab3) + "）"));
        waitFor(() -> rowShowing(tab(screen, 2), "做工不错，已下单") != null);
        pages.setCurrentItem(3);
        assertNotNull(shown(screen.findViewById(R.id.public_title_fl), "收藏（" + count(page, R.id.tab4) + "）"));
        waitFor(() -> rowShowing(tab(screen, 3), trend.getTitle()) != null);
        rowShowing(tab(screen, 3), trend.getTitle()).findViewById(R.id.rl).performClick();
        assertEquals(trend.getDynamic_id(), waitForStarted(TrendDetailActivity.class).getStringExtra("trendId"));
    }
}
