/*
 * Tests search from the main screen's search bar. An empty search is refused and the results pager
 * stays hidden. Tapping the first of four configured hot words fills the trends tab, and typing a
 * shop name then finds the shop while the trends tab drops the earlier result. A fresh search
 * screen then shows both terms in history, newest first, and the trash button hides the history
 * and empties the stored recent searches.
 */
package com.gallebex.xmamt.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.data.dao.SearchDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class SearchActivityTest extends AppTest {

    @Test
    public void searchesShopsAndTrendsKeepsAndClearsTheHistory() {
        signIn("13800000004");
        startApp().findViewById(R.id.search_ll).performClick();
        final SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                waitForStarted(SearchActivity.class)).setup().get();
        // an empty search is refused on the screen
        search.findViewById(R.id.tv_search).performClick();
        assertEquals(search.getString(R.string.input_keywords), ShadowToast.getTextOfLatestToast());
        // The results pager is shown only after a search runs, so it is not visible after a
        // refused one.
        assertNotEquals(View.VISIBLE, search.findViewById(R.id.vp).getVisibility());
        // a hot word from the config searches trends (tab 2) ...
        TagContainerLayout hot = search.findViewById(R.id.recommend_tag);
        assertEquals(4, hot.getChildCount());
        hot.getChildAt(0).performClick();
        // Fragment 0 holds shop results and fragment 1 holds trend results. Their views are kept
        // so later checks can search them.
        final View shops = search.getSupportFragmentManager().getFragments().get(0).getView();
        final View trends = search.getSupportFragmentManager().getFragments().get(1).getView();
        waitFor(() -> findText(trends, "春季新款连衣裙到货") != null);
        // ... and a typed name finds the shop (tab 1)
        ((EditText) search.findViewById(R.id.tv_shop__search)).setText("星桥");
        // The clock moves on a second so the typed search tap is not ignored after the hot-word
        // tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        search.findViewById(R.id.tv_search).performClick();
        waitFor(() -> findText(shops, "星桥旗舰店") != null && findText(trends, "春季新款") == null);

        // A new screen instance shows that the history is kept in storage rather than only in the
        // first screen.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        TagContainerLayout history = again.findViewById(R.id.activity_mylabel_tag);
        assertEquals("星桥", ((TextView) history.getChildAt(0)).getText().toString());
        // The tapped hot word was stored as "连衣裙", and it sits below the later typed term.
        assertEquals("连衣裙", ((TextView) history.getChildAt(1)).getText().toString());
        again.findViewById(R.id.iv_search_trash).performClick();
        assertEquals(View.GONE, again.findViewById(R.id.ll_search_history).getVisibility());
        // Clearing also empties the stored recent searches, not only the visible list.
        assertEquals(0, SearchDao.getInstance().findRecent().size());
    }
}
