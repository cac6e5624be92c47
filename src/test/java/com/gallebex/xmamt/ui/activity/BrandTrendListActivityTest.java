package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.ui.widget.PublicSwipeRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static com.gallebex.xmamt.ui.fragment.ShopProductFragmentTest.products;
import static com.gallebex.xmamt.ui.fragment.ShopProductFragmentTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class BrandTrendListActivityTest extends AppTest {

    @Test
    public void aBrandTileListsThatBrandsProductsToOpen() {
        final RecyclerView brands = products(startApp("13900000077")).findViewById(R.id.rv_fragment_home_type);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for exactly two brand tiles, so the first child is present before it is
                // clicked.
                return brands.getChildCount() == 2;
            }
        });
        brands.getChildAt(0).findViewById(R.id.ll_tab_custom).performClick();
        Intent intent = waitForStarted(BrandTrendListActivity.class);
        // The first tile's Intent carries the brand name "Lumi".
        assertEquals("Lumi", intent.getStringExtra("brandName"));
        BrandTrendListActivity brand = Robolectric.buildActivity(BrandTrendListActivity.class, intent).setup().get();
        final RecyclerView list = ((PublicSwipeRecyclerView) brand.findViewById(R.id.public_swipe_recyclerview)).getRecyclerView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(list, R.id.shop_notice, "春季新款连衣裙到货，支持一件代发") != null;
            }
        });
        // the other brand's product of the category is not listed
        assertNull(row(list, R.id.shop_notice, "清仓特价针织衫，数量有限"));
        // Clicking the row's rl view opens the detail screen, which must get trend id "1".
        row(list, R.id.shop_notice, "春季新款连衣裙到货，支持一件代发").findViewById(R.id.rl).performClick();
        assertEquals("1", waitForStarted(TrendDetailActivity.class).getStringExtra("trendId"));
    }
}
