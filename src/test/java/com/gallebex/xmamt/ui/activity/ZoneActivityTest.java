/*
 * Opens a zone screen the way a user does, from the Home tab's first zone tile, and checks its
 * title, category pager, banner and trend tabs. openFirstZone builds the activity from the intent
 * that the tap starts. zoneList finds a tab's list by the tag the pager adapter gives its
 * fragments, then waits until that list has rows or shows its empty view. Both helpers are static
 * for reuse.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.ui.fragment.HomeFragmentTest;
import com.gallebex.xmamt.ui.fragment.TrendListFragment;
import com.gallebex.xmamt.ui.fragment.ZoneFragment;
import com.gallebex.xmamt.ui.widget.PublicNoSwipeRecyclerView;
import com.gallebex.xmamt.ui.widget.PublicTitle;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class ZoneActivityTest extends AppTest {

    /** Taps the first zone tile of the Home tab's first category and opens the zone screen it starts. */
    static ZoneActivity openFirstZone() {
        MainActivity main = startApp();
        RecyclerView zones = HomeFragmentTest.firstCategory(main).getView().findViewById(R.id.zone_rv);
        zones.getChildAt(0).findViewById(R.id.ll_tab_custom).performClick();
        Intent intent = waitForStarted(ZoneActivity.class);
        // setup() takes the activity through create, start and resume, so its views and fragments
        // exist when it is returned.
        return Robolectric.buildActivity(ZoneActivity.class, intent).setup().get();
    }

    /** The trend list of the n-th tab (All, Supply, Buy) of a zone page, once it has answered. */
    static RecyclerView zoneList(ZoneFragment page, int n) {
        // The tag follows the android:switcher:<pager id>:<position> form used by
        // FragmentPagerAdapter, so only tabs the pager has already created can be found.
        TrendListFragment tab = (TrendListFragment) page.getChildFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.view_pager + ":" + n);
        final PublicNoSwipeRecyclerView view = tab.getView().findViewById(R.id.public_swipe_recyclerview);
        // Either laid-out rows or a visible empty view ends the wait, so an empty tab returns an
        // empty list instead of timing out.
        waitFor(() -> view.getRecyclerView().getChildCount() > 0 || view.findViewById(R.id.public_empty_view).getVisibility() == View.VISIBLE);
        return view.getRecyclerView();
    }

    @Test
    public void aZoneTileOpensTheZoneWithItsCategoriesBannerAndLists() {
        signIn("13900000831");
        ZoneActivity zone = openFirstZone();
        assertEquals("新品上架", ((PublicTitle) zone.findViewById(R.id.public_title_fl)).getTitleTv().getText().toString());
        ViewPager categories = zone.findViewById(R.id.vp);
        assertEquals(3, categories.getAdapter().getCount()); // 女装, 男装, 鞋包 hold zone 1
        assertEquals(0, categories.getCurrentItem());
        // Category page 0 is found by the same switcher tag form, here in the activity's own
        // fragment manager.
        ZoneFragment women = (ZoneFragment) zone.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp + ":0");
        final View banner = women.getView().findViewById(R.id.vp_shop_banner);
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        RecyclerView all = zoneList(women, 0);
        assertEquals("春季新款连衣裙到货，支持一件代发", ((TextView) all.getChildAt(0).findViewById(R.id.item_fragment_my_trend_content)).getText().toString());
        ((ViewPager) women.getView().findViewById(R.id.view_pager)).setCurrentItem(2);
        assertEquals(0, zoneList(women, 2).getAdapter().getItemCount()); // no buy request in this zone
    }
}
