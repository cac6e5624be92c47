/*
 * Checks the zone filter screen end to end, starting from the first zone's women list. It opens
 * the filter and loads brands per category, then confirms a brand. It checks that the choice is
 * kept in SpUtils and that it empties the zone list. It also opens a filter for another zone whose
 * categories lack the chosen one. Finally it reopens the filter from the zone, which passes the
 * kept brand id, and resets the filter.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.data.dao.BrandDao;
import com.gallebex.xmamt.ui.fragment.ZoneFragment;
import com.gallebex.xmamt.util.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FilterActivityTest extends AppTest {

    /**
     * Returns the text of the TextView with the given id inside the list's child at that position.
     * Position counts laid-out children, not adapter positions, so it matches the adapter only
     * while every row is on screen.
     */
    static String label(RecyclerView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void aBrandFilterNarrowsTheZoneFeedAndResetClearsIt() {
        signIn("13900000841");
        ZoneActivity zone = ZoneActivityTest.openFirstZone();
        // The fragment is found by the tag that FragmentPagerAdapter gives page 0 of the pager
        // whose id is vp.
        ZoneFragment women = (ZoneFragment) zone.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp + ":0");
        final RecyclerView all = ZoneActivityTest.zoneList(women, 0);
        assertEquals(1, all.getChildCount());
        zone.findViewById(R.id.filter_iv).performClick();
        Intent intent = waitForStarted(FilterActivity.class);
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
        final RecyclerView categories = filter.findViewById(R.id.activity_industry_parent_rv);
        final RecyclerView brands = filter.findViewById(R.id.activity_industry_child_rv);
        assertEquals(3, categories.getAdapter().getItemCount()); // the categories of zone 1
        // no brands kept yet: picking a category loads its brands (getBrand) into BrandDao
        categories.getChildAt(1).findViewById(R.id.item_filter_parent).performClick();
        // The second category has one brand and the first has two, so three brands are stored in
        // BrandDao once both have loaded.
        waitFor(() -> brands.getChildCount() == 1);
        assertEquals("Kestrel", label(brands, 0, R.id.item_filter_child));
        categories.getChildAt(0).findViewById(R.id.item_filter_parent).performClick();
        waitFor(() -> brands.getChildCount() == 2);
        assertEquals(3, BrandDao.getInstance().findAll().size());
        brands.getChildAt(1).findViewById(R.id.item_filter_child).performClick(); // Norde
        filter.findViewById(R.id.comfirm).performClick();
        assertTrue(filter.isFinishing());
        // Confirming stores the chosen brand and category ids as strings in SpUtils and finishes
        // the screen.
        assertEquals("2", SpUtils.get("KEY_FILTER_BRAND_ID", ""));
        assertEquals("1", SpUtils.get("KEY_FILTER_GOOD_ID", ""));
        // zone 4 has no category 1: its filter opens with no category chosen
        Intent zone4 = new Intent(filter, FilterActivity.class).putExtra("zoneId", "4").putExtra("goodId", "3");
        RecyclerView none = Robolectric.buildActivity(FilterActivity.class, zone4).setup().get().findViewById(R.id.activity_industry_child_rv);
        assertEquals(0, none.getAdapter().getItemCount());
        // the zone's 女装 list reloads with the brand: no Norde post in this zone
        waitFor(() -> all.getVisibility() == View.GONE);
        // Idling the main looper for one second also moves the clock forward. The zone then passes
        // the stored brand id to the new filter.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // past the button's double-tap guard
        zone.findViewById(R.id.filter_iv).performClick();
        intent = waitForStarted(FilterActivity.class);
        assertEquals("2", intent.getStringExtra("brandId"));
        FilterActivity again = Robolectric.buildActivity(FilterActivity.class, intent).setup().get();
        again.findViewById(R.id.reset).performClick();
        // Reset writes '0' for both kept ids rather than removing them.
        assertEquals("0", SpUtils.get("KEY_FILTER_BRAND_ID", ""));
        assertEquals("0", SpUtils.get("KEY_FILTER_GOOD_ID", ""));
    }
}
