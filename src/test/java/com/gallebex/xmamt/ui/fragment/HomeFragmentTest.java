/*
 * Checks the Home tab: its category tabs, zone grid and banner, and the All, Crown and Following
 * trend lists of each category. Fragments are reached by walking fragment managers: the Home page
 * by its pager tag in MainActivity, then category pages and trend tabs as typed children through
 * child. firstCategory and listOf wait until the grid or list has answered, so the assertions
 * after them read loaded data; firstCategory is public for other test classes. In the second test
 * the follow is made straight through the API, and only the refresh goes through the screen.
 */
package com.gallebex.xmamt.ui.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.data.dao.ZoneDao;
import com.gallebex.xmamt.ui.activity.MainActivity;
import com.gallebex.xmamt.ui.activity.UserDetailActivity;
import com.gallebex.xmamt.ui.widget.PublicNoSwipeRecyclerView;
import com.gallebex.xmamt.util.SpUtils;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class HomeFragmentTest extends AppTest {

    /** The n-th child fragment of this type that the parent holds. */
    static <T extends Fragment> T child(Fragment parent, Class<T> type, int n) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            // n counts down only on fragments of the type, so n = 1 skips the first match and
            // returns the second, in the order getFragments gives. The result is null when fewer
            // than n + 1 match.
            if (type.isInstance(f) && n-- == 0) return type.cast(f);
        }
        return null;
    }

    /** The Home tab's first category page, once its zone grid has loaded. */
    public static HomeItemFragment firstCategory(MainActivity main) {
        final HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.activity_main_vp + ":0");
        // The child is looked up again on every check because it may not exist yet when the wait
        // starts, and its grid needs at least one laid-out row.
        waitFor(() -> child(home, HomeItemFragment.class, 0) != null
                && ((RecyclerView) child(home, HomeItemFragment.class, 0).getView().findViewById(R.id.zone_rv)).getChildCount() > 0);
        return child(home, HomeItemFragment.class, 0);
    }

    /** The trend list of a TrendListFragment once it has answered (cards or the empty view). */
    static RecyclerView listOf(TrendListFragment tab) {
        final PublicNoSwipeRecyclerView view = tab.getView().findViewById(R.id.public_swipe_recyclerview);
        // This checks the adapter count, not laid-out children as zoneList in ZoneActivityTest
        // does, so items that are not yet drawn still end the wait.
        waitFor(() -> view.getRecyclerView().getAdapter().getItemCount() > 0 || view.findViewById(R.id.public_empty_view).getVisibility() == View.VISIBLE);
        return view.getRecyclerView();
    }

    static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsCategoryTabsBannerZonesAndTrendCards() {
        signIn("13900000811");
        MainActivity main = startApp();
        HomeItemFragment women = firstCategory(main);
        ViewPager categories = main.findViewById(R.id.vp);
        // The four page titles are compared in order, from page 0 to page 3.
        assertEquals(Arrays.asList("女装", "男装", "鞋包", "美妆"), Arrays.asList(categories.getAdapter().getPageTitle(0),
                categories.getAdapter().getPageTitle(1), categories.getAdapter().getPageTitle(2), categories.getAdapter().getPageTitle(3)));
        // zones of 女装, the flagged one last, kept in ZoneDao
        assertEquals(3, ((RecyclerView) women.getView().findViewById(R.id.zone_rv)).getAdapter().getItemCount());
        // Reads the zone with id 3 back from ZoneDao and checks the name of its first entry.
        assertEquals("品牌专区", ZoneDao.getInstance().findById("3").get(0).getName());
        // All: the shops' posts of 女装, newest first
        RecyclerView all = listOf(child(women, TrendListFragment.class, 0));
        // All holds two cards for this category, and card 0 is checked as the newest.
        assertEquals(2, all.getAdapter().getItemCount());
        View card = all.getChildAt(0);
        assertEquals("春季新款连衣裙到货，支持一件代发", text(card, R.id.item_fragment_my_trend_content));
        assertEquals("星桥旗舰店", text(card, R.id.item_fragment_my_trend_nickname));
        assertEquals("# 新品上架 #", text(card, R.id.zone_tv));
        assertEquals("0", text(card, R.id.item_fragment_my_trend_like));
        // The card's nested list holds two items.
        assertEquals(2, ((RecyclerView) card.findViewById(R.id.item_fragment_my_trend_rv)).getAdapter().getItemCount());
        // the banner opens its shop
        final ViewGroup banner = (ViewGroup) ((ViewGroup) women.getView().findViewById(R.id.vp_shop_banner)).getChildAt(0);
        waitFor(() -> banner.getChildCount() > 0);
        banner.getChildAt(0).performClick();
        Intent shop = waitForStarted(UserDetailActivity.class);
        // Either shop's slide may come first, so both user ids are accepted.
        assertTrue(Arrays.asList("1001", "1002").contains(shop.getStringExtra("user_id")));
        // another category loads its own page when it is shown
        categories.setCurrentItem(1);
        // Showing category 1 stores its id "2" under KEY_CURRENT_GOOD_ID.
        assertEquals("2", SpUtils.get("KEY_CURRENT_GOOD_ID", ""));
        // The Home page is found again by its tag and its second HomeItemFragment is taken; its
        // TrendListFragment appears only once the page is shown, hence the wait.
        HomeItemFragment men = child(main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.activity_main_vp + ":0"), HomeItemFragment.class, 1);
        waitFor(() -> child(men, TrendListFragment.class, 0) != null);
        assertEquals("男士休闲夹克上新", text(listOf(child(men, TrendListFragment.class, 0)).getChildAt(0), R.id.item_fragment_my_trend_content));
    }

    @Test
    public void crownTabShowsCrownShopsAndFollowingFillsAfterAFollowAndAPull() {
        signIn("13900000812");
        MainActivity main = startApp();
        HomeItemFragment women = firstCategory(main);
        ViewPager tabs = women.getView().findViewById(R.id.view_pager);
        tabs.setCurrentItem(1);
        final RecyclerView crown = listOf(child(women, TrendListFragment.class, 1));
        assertEquals("星桥旗舰店", text(crown.getChildAt(0), R.id.item_fragment_my_trend_nickname));
        // the whole first page is in view, so the next one is asked for: empty, the "no more" footer follows the one card
        waitFor(() -> crown.getAdapter().getItemCount() == 2);
        // Different view types at positions 0 and 1 show that the second item is the footer and
        // not another card.
        assertNotEquals(crown.getAdapter().getItemViewType(0), crown.getAdapter().getItemViewType(1));
        tabs.setCurrentItem(2);
        final RecyclerView following = listOf(child(women, TrendListFragment.class, 2));
        // This account follows no one yet, so Following starts empty.
        assertEquals(0, following.getAdapter().getItemCount());
        // blockingFirst makes the follow finish on the server before the refresh runs.
        ApiClient.getApiService().followUser("1002", "2").blockingFirst();
        // onRefresh is called on the category page to reload its lists, Following included,
        // without a swipe.
        women.onRefresh();
        waitFor(() -> following.getAdapter().getItemCount() > 0);
        assertEquals("清仓特价针织衫，数量有限", text(following.getChildAt(0), R.id.item_fragment_my_trend_content));
    }
}
