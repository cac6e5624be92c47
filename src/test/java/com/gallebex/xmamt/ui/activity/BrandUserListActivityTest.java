/*
 * Starts BrandUserListActivity from its own Intent for brand Lumi and checks that only the shop
 * selling it is listed. It then clicks the shop's follow button twice. After each click it waits
 * until the button's text shows the new state.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.ui.widget.PublicSwipeRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static com.gallebex.xmamt.ui.fragment.ShopProductFragmentTest.row;
import static org.junit.Assert.assertNull;

/** Nothing in the app opens this screen; it runs when started by its own Intent. */
public class BrandUserListActivityTest extends AppTest {

    @Test
    public void listsTheShopsSellingABrandAndFollowsOne() {
        signIn("13900000078");
        // All ids and the name are passed as string extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrandUserListActivity.class)
                .putExtra("goodId", "1").putExtra("brandId", "1").putExtra("brandName", "Lumi");
        BrandUserListActivity brand = Robolectric.buildActivity(BrandUserListActivity.class, intent).setup().get();
        final RecyclerView list = ((PublicSwipeRecyclerView) brand.findViewById(R.id.public_swipe_recyclerview)).getRecyclerView();
        waitForFollow(list, "关注");
        // the category's other shop sells no Lumi
        assertNull(row(list, R.id.name_tv, "南岸服饰"));
        // The first click follows the shop and the second unfollows it. Each click waits for the
        // row's text to change before the next one.
        row(list, R.id.name_tv, "星桥旗舰店").findViewById(R.id.attention_tv).performClick();
        waitForFollow(list, "已关注");
        row(list, R.id.name_tv, "星桥旗舰店").findViewById(R.id.attention_tv).performClick();
        waitForFollow(list, "关注");
    }

    /**
     * Finds the row again on every poll instead of keeping one view. The button text must match
     * exactly, and waitFor fails after its time limit.
     */
    private static void waitForFollow(final RecyclerView list, final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(list, R.id.name_tv, "星桥旗舰店") != null
                        && text.equals(((TextView) row(list, R.id.name_tv, "星桥旗舰店").findViewById(R.id.attention_tv)).getText().toString());
            }
        });
    }
}
