/*
 * Starts the brand-shops screen from a hand-built Intent carrying a good id, a brand id and a
 * brand name. It waits for a named shop row to load, taps that row, and checks that the shop's
 * user page is started with the shop's user id.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.ui.widget.PublicSwipeRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static com.gallebex.xmamt.ui.fragment.ShopProductFragmentTest.row;
import static org.junit.Assert.assertEquals;

/** Nothing in the app opens this screen; it runs when started by its own Intent. */
public class BuyUserActivityTest extends AppTest {

    @Test
    public void listsTheShopsSellingABrandAndOpensOne() {
        signIn("13900000079");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyUserActivity.class)
                .putExtra("goodId", "3").putExtra("brandId", "4").putExtra("brandName", "Stride");
        BuyUserActivity brand = Robolectric.buildActivity(BuyUserActivity.class, intent).setup().get();
        final RecyclerView list = ((PublicSwipeRecyclerView) brand.findViewById(R.id.public_swipe_recyclerview)).getRecyclerView();
        // The row is polled rather than read at once because the list fills from an asynchronous
        // request after setup. row returns null until a row with that name has been bound.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(list, R.id.name_tv, "步履鞋行") != null;
            }
        });
        // The tap goes to the row's rl view, which is the part that opens the user page.
        row(list, R.id.name_tv, "步履鞋行").findViewById(R.id.rl).performClick();
        assertEquals("1003", waitForStarted(UserDetailActivity.class).getStringExtra("user_id"));
    }
}
