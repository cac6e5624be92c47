/*
 * Checks the Find tab's shops and products pages for goods class 1, and holds lookups that other
 * tests import. products opens a page, and page polls the nested fragment managers for a
 * ShopProductFragment view by type and goodId. row finds a bound RecyclerView row by the text of
 * one of its TextViews. Each check first waits for the lists, tab strip and banner, because they
 * fill only after their requests answer.
 */
package com.gallebex.xmamt.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.data.dao.BrandDao;
import com.gallebex.xmamt.ui.activity.MainActivity;
import com.gallebex.xmamt.ui.activity.TrendDetailActivity;
import com.gallebex.xmamt.ui.activity.UserDetailActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ShopProductFragmentTest extends AppTest {

    @Test
    public void theShopsTabShowsACategorysBannerRecommendedShopsAndShopsToFollowAndOpen() {
        MainActivity main = startApp("13900000075");
        main.findViewById(R.id.tab2_rl).performClick();
        View page = page(main, 1, "1");
        // The banner container's first child is taken as its ViewPager. Its adapter stays null
        // until banner data arrives, which the wait below uses as the signal.
        final ViewPager banner = (ViewPager) ((ViewGroup) page.findViewById(R.id.vp_shop_banner)).getChildAt(0);
        final RecyclerView strip = page.findViewById(R.id.rv_fragment_home_type);
        final RecyclerView shops = page.findViewById(R.id.rv);
        // the shops banner, the two recommended shops and the category's shops (getBrandBusiness)
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The three parts load separately, so the wait needs all of them at once: the
                // named shop row, exactly two entries in the strip and a banner adapter.
                return row(shops, R.id.name_tv, "南岸服饰") != null && strip.getChildCount() == 2 && banner.getAdapter() != null;
            }
        });
        assertEquals(1, banner.getAdapter().getCount());

        // Two taps toggle following on and back off. Each tap is followed by a wait, because the
        // label changes only after the follow request answers.
        row(shops, R.id.name_tv, "星桥旗舰店").findViewById(R.id.attention_tv).performClick();
        waitForFollow(shops, "已关注");
        row(shops, R.id.name_tv, "星桥旗舰店").findViewById(R.id.attention_tv).performClick();
        waitForFollow(shops, "关注");

        row(shops, R.id.name_tv, "星桥旗舰店").findViewById(R.id.rl).performClick();
        // Both the shop row and the strip's second entry open UserDetailActivity, each with its
        // own user id.
        assertEquals("1001", waitForStarted(UserDetailActivity.class).getStringExtra("user_id"));
        strip.getChildAt(1).findViewById(R.id.ll_tab_custom).performClick();
        assertEquals("1002", waitForStarted(UserDetailActivity.class).getStringExtra("user_id"));
    }

    @Test
    public void theProductsTabShowsACategorysBannerBrandsAndProductsToOpen() {
        MainActivity main = startApp("13900000076");
        View page = products(main);
        final ViewPager banner = (ViewPager) ((ViewGroup) page.findViewById(R.id.vp_shop_banner)).getChildAt(0);
        final RecyclerView brands = page.findViewById(R.id.rv_fragment_home_type);
        final RecyclerView trends = page.findViewById(R.id.rv);
        // the products banner, the category's two brands (kept in ykbrand) and its shops' products
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return trends.getChildCount() > 0 && brands.getChildCount() == 2
                        && banner.getAdapter() != null;
            }
        });
        assertEquals(1, banner.getAdapter().getCount());
        // The strip must match what BrandDao stored for goods class 1, which ties what is shown to
        // the local cache.
        assertEquals(2, BrandDao.getInstance().findByGoodsId("1").size());
        assertEquals("Norde", ((TextView) brands.getChildAt(1).findViewById(R.id.tv_tab)).getText().toString());

        // other tests post products too: the newest is first
        trends.getChildAt(0).findViewById(R.id.rl).performClick();
        // Only non-emptiness is checked, since posts from other tests change which trend comes
        // first.
        assertFalse(waitForStarted(TrendDetailActivity.class).getStringExtra("trendId").isEmpty());
    }

    /** Opens the Find tab's "Products" and returns the first category's page (women's wear). */
    public static View products(MainActivity main) {
        main.findViewById(R.id.tab2_rl).performClick();
        // Waiting for the shops page first ensures FindFragment has its view and tab layout before
        // the tab is clicked.
        page(main, 1, "1");
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FindFragment) {
                // The tab layout's first child holds the tab views. Its child 1 is the second tab,
                // whose click switches Find to the products pages.
                ViewGroup tabs = f.getView().findViewById(R.id.activity_tab_layout);
                ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
            }
        }
        return page(main, 2, "1");
    }

    /** The shown row of the list whose text view of this id reads text, or null. */
    public static View row(RecyclerView list, int id, String text) {
        // Only attached children are scanned, so a row that is scrolled away or not yet bound
        // gives null instead of failing.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            if (view != null && text.equals(view.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static void waitForFollow(final RecyclerView shops, final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Assumes the shop row is still shown. If row returned null, this line would throw
                // rather than keep waiting.
                TextView follow = row(shops, R.id.name_tv, "星桥旗舰店").findViewById(R.id.attention_tv);
                return text.equals(follow.getText().toString());
            }
        });
    }

    /** The view of the Find page of this type (1 shops, 2 products) and goods class, once shown. */
    public static View page(final MainActivity main, final int type, final String goodId) {
        // The array carries the match out of the Callable. waitFor keeps polling until find
        // returns a view.
        final View[] found = new View[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                found[0] = find(main.getSupportFragmentManager(), type, goodId);
                return found[0] != null;
            }
        });
        return found[0];
    }

    private static View find(FragmentManager manager, int type, String goodId) {
        for (Fragment f : manager.getFragments()) {
            // A fragment whose view is not created yet is skipped even when its arguments match,
            // so callers never get a null view.
            if (f instanceof ShopProductFragment && f.getView() != null && f.getArguments().getInt("type") == type
                    && goodId.equals(f.getArguments().getString("goodId"))) {
                return f.getView();
            }
            // Nested pages are searched only inside fragments that are added. Other fragments
            // yield null here and the loop moves on.
            View inner = f.isAdded() ? find(f.getChildFragmentManager(), type, goodId) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
