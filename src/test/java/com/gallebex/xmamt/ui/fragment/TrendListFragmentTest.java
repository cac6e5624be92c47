/*
 * Checks that, after a download on the home category's All trend list, a download on the list at
 * pager index 1 still works. A download is detected when the trend's text reaches the clipboard,
 * which the test watches through a listener. The storage permission is granted beforehand. The
 * test also fails on unhandled Rx errors and at the end requires that no app thread is left
 * looping.
 */
package com.gallebex.xmamt.ui.fragment;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.gallebex.xmamt.ui.activity.TrendDetailActivityTest.publish;
import static com.gallebex.xmamt.ui.fragment.HomeFragmentTest.child;
import static com.gallebex.xmamt.ui.fragment.HomeFragmentTest.firstCategory;
import static com.gallebex.xmamt.ui.fragment.HomeFragmentTest.listOf;
import static org.robolectric.Shadows.shadowOf;

/** The home category's trend lists (All / Crown / Following) all hear one storage-permission answer. */
public class TrendListFragmentTest extends AppTest {

    @Test
    public void theCrownListStillDownloadsAfterADownloadOnTheAllList() {
        failOnRxErrors();
        // Publishes a new trend whose text the second list's first row is later expected to copy.
        publish("13800000001", "J35 皇冠单图", 1, false);
        final List<String> copied = new CopyOnWriteArrayList<>();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The listener records item 0 of each new primary clip. The CopyOnWriteArrayList lets the
        // waits read the list while callbacks add to it.
        clipboard.addPrimaryClipChangedListener(() -> copied.add(clipboard.getPrimaryClip().getItemAt(0).getText().toString()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeItemFragment women = firstCategory(startApp("13900000813"));
        // the one-photo knit on the All list, below the new trend and the dress
        final RecyclerView all = listOf(child(women, TrendListFragment.class, 0));
        // A RecyclerView binds holders only for positions in view, so position 2 has no holder
        // until it is scrolled to.
        all.scrollToPosition(2);
        waitFor(() -> all.findViewHolderForAdapterPosition(2) != null);
        all.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_fragment_my_trend_download).performClick();
        waitFor(() -> copied.contains("清仓特价针织衫，数量有限"));
        ((ViewPager) women.getView().findViewById(R.id.view_pager)).setCurrentItem(1);
        // Moves the simulated clock on by one second after the page switch, so work the switch
        // scheduled with a delay comes due before the second list's first row is tapped.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        listOf(child(women, TrendListFragment.class, 1)).getChildAt(0).findViewById(R.id.item_fragment_my_trend_download).performClick();
        waitFor(() -> copied.contains("J35 皇冠单图"));
        assertNoAppThreadLeftLooping();
    }
}
