/*
 * Drives the home screen, signed in, into the buy-request screen of the first category and checks
 * what that screen lists. Under Robolectric, tapping the category's trend icon only records the
 * Intent. The test therefore builds the activity from that captured Intent itself, then reads its
 * list and its title.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.ui.fragment.HomeFragmentTest;
import com.gallebex.xmamt.ui.widget.PublicSwipeRecyclerView;
import com.gallebex.xmamt.ui.widget.PublicTitle;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class BuyTrendActivityTest extends AppTest {

    @Test
    public void theBuyIconListsTheCategorysBuyRequests() {
        signIn("13900000821");
        MainActivity main = startApp();
        HomeFragmentTest.firstCategory(main).getView().findViewById(R.id.trend_iv).performClick();
        Intent intent = waitForStarted(BuyTrendActivity.class);
        // The started screen is not launched by Robolectric, so it is built here from the recorded
        // Intent. setup() takes it through create, start and resume, so its views exist and its
        // first load has begun.
        BuyTrendActivity buy = Robolectric.buildActivity(BuyTrendActivity.class, intent).setup().get();
        final RecyclerView list = ((PublicSwipeRecyclerView) buy.findViewById(R.id.public_swipe_recyclerview)).getRecyclerView();
        // the one buy request of 女装; the next page is empty, so the "no more" footer follows it
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() > 0);
        // Child 0 is the single buy-request row, and the footer sits after it at adapter position
        // 1.
        assertEquals("求购：复古风连衣裙，要现货", ((TextView) list.getChildAt(0).findViewById(R.id.item_fragment_my_trend_content)).getText().toString());
        assertEquals("小林", ((TextView) list.getChildAt(0).findViewById(R.id.item_fragment_my_trend_nickname)).getText().toString());
        assertEquals("求购动态", ((PublicTitle) buy.findViewById(R.id.public_title_fl)).getTitleTv().getText().toString());
    }
}
