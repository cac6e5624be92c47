/*
 * Drives the app from sign-in to the Find tab's products page, then taps the chat button on the
 * first product and checks that ChatActivity starts aimed at that product's owner and trend. The
 * goods classes must be stored before MainActivity is built, because Find makes one page per
 * class. So the test first waits for GoodsDao to fill. It then polls the nested fragment managers
 * until the products list has bound its first row.
 */
package com.gallebex.xmamt.ui.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.chat.activity.ChatActivity;
import com.chat.model.TrendChat;
import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.data.dao.GoodsDao;
import com.gallebex.xmamt.ui.activity.MainActivity;
import com.gallebex.xmamt.ui.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class ShopProductFragmentChatTest extends AppTest {

    /** The products page (type 2) shown under Find, searched through the nested pages. */
    private static ShopProductFragment productsPage(FragmentManager manager) {
        for (Fragment page : manager.getFragments()) {
            // A page matches only if it is a products page with its user-visible hint set, so a
            // products page of another, offscreen goods class is passed over. Otherwise the search
            // descends depth first into the page's child fragments.
            if (page instanceof ShopProductFragment && page.getArguments().getInt("type") == 2 && page.getUserVisibleHint()) {
                return (ShopProductFragment) page;
            }
            ShopProductFragment found = productsPage(page.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theChatButtonOfAProductOpensTheChatAboutIt() {
        signIn("13900000350");
        // the app's start loads the goods classes that Find makes its pages of
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Polls until the splash start has stored at least one goods class, since a MainActivity
        // built earlier would leave Find with no pages.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !GoodsDao.getInstance().findAll().isEmpty();
            }
        });
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab2_rl).performClick();
        // Find → "商品"
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof FindFragment) {
                ((ViewPager) page.getView().findViewById(R.id.vp)).setCurrentItem(1);
            }
        }
        // The one-element array carries the found list out of the anonymous Callable, which can
        // only capture final locals.
        final RecyclerView[] list = new RecyclerView[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ShopProductFragment page = productsPage(main.getSupportFragmentManager());
                list[0] = page == null ? null : (RecyclerView) page.getView().findViewById(R.id.rv);
                // An adapter alone is not enough: position 0 must have a bound view holder before
                // its button can be clicked.
                return list[0] != null && list[0].findViewHolderForAdapterPosition(0) != null;
            }
        });
        list[0].findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn).performClick();
        Intent chat = waitForStarted(ChatActivity.class);
        // the newest product of the first goods class: trend 1 of 星桥旗舰店
        assertEquals("amt1001", chat.getStringExtra("targetId"));
        assertEquals("1", ((TrendChat) chat.getParcelableExtra("trendChat")).getTrendId());
    }
}
