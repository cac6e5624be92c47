/*
 * Opens the posts screen from the main screen and reads post titles from its laid-out rows. The
 * test checks that a known post is listed. It then clicks the refresh button of the last row and
 * expects a success toast, with that post moved to the first row.
 */
package com.gallebex.xmamt.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

// a tall screen, so that every post of the list is laid out at once
@Config(qualifiers = "h2000dp")
public class MyPublishActivityTest extends AppTest {

    @Test
    public void myPostsAreListedAndRefreshBumpsOneToTheTop() {
        startApp("13800000001").findViewById(R.id.activity_admin_publish).performClick();
        final MyPublishActivity mine = launch(MyPublishActivity.class, waitForStarted(MyPublishActivity.class));
        // find returns the first RecyclerView in the window's view tree.
        final RecyclerView list = ReleaseTrendActivityTest.find(mine.getWindow().getDecorView(), RecyclerView.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return titles(list).size() >= 2;
            }
        });
        assertTrue(titles(list).contains("春季新款连衣裙到货，支持一件代发"));
        // The last title is used because moving it to the top is a visible change; the first post
        // would already be there.
        final String last = titles(list).get(titles(list).size() - 1);
        // itemShowing finds the row with this id whose content holds the given title.
        View refresh = itemShowing(list, R.id.item_my_trend_rl, last).findViewById(R.id.refresh_tv);
        // the adapter binds the button but leaves it hidden for every user type
        assertEquals(View.GONE, refresh.getVisibility());
        refresh.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "动态刷新成功".equals(ShadowToast.getTextOfLatestToast()) && last.equals(titles(list).get(0));
            }
        });
    }

    /**
     * Only laid-out children are read, and rows without a title view are skipped, so the result is
     * the visible posts' titles in screen order.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View title = list.getChildAt(i).findViewById(R.id.item_fragment_my_trend_content);
            if (title != null) {
                out.add(((TextView) title).getText().toString());
            }
        }
        return out;
    }
}
