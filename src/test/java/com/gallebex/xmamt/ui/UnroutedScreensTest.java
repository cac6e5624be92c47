package com.gallebex.xmamt.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.ui.dialog.PraiseDialog;
import com.gallebex.xmamt.ui.fragment.BlankFragment;
import com.gallebex.xmamt.ui.fragment.EmptyFragment;
import com.gallebex.xmamt.ui.fragment.HomeTrendFragment;
import com.gallebex.xmamt.ui.fragment.TrendFragment;
import com.gallebex.xmamt.ui.widget.PublicNoSwipeRecyclerView;
import com.gallebex.xmamt.ui.widget.PublicSwipeRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The screens nothing in the app opens still open when their own code creates them. */
public class UnroutedScreensTest extends AppTest {

    private AppCompatActivity host() {
        // Builds and sets up a new activity on each call, so every fragment or dialog gets a host
        // of its own.
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private <T extends Fragment> T open(T fragment, Bundle args) {
        fragment.setArguments(args);
        // commitNow attaches the fragment synchronously, so its view exists when open returns and
        // callers can look up its list at once. android.R.id.content is the host's root container.
        host().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Marks the fragment as shown to the user, after it has been added.
        fragment.setUserVisibleHint(true);
        return fragment;
    }

    private void waitForItems(final RecyclerView list) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A null adapter counts as not loaded yet. If no item arrives, waitFor fails the
                // test after its 30-second limit.
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            }
        });
    }

    @Test
    public void praiseDialogShowsAndClosesOnItsButton() {
        PraiseDialog dialog = new PraiseDialog(host());
        dialog.showDialog();
        assertTrue(dialog.isShowing());
        // The button is found through the latest dialog Robolectric recorded, which is the one
        // just shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.know_tv).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void oldTrendListsLoadTheirTrends() {
        // All arguments are put as strings. The second fragment opens on a new host, so each list
        // is waited for on its own.
        Bundle home = new Bundle();
        home.putString("goodId", "0");
        home.putString("type", "0");
        home.putString("zoneId", "0");
        home.putString("adPosition", "1");
        HomeTrendFragment homeTrends = open(new HomeTrendFragment(), home);
        waitForItems(((PublicNoSwipeRecyclerView) homeTrends.getView().findViewById(R.id.public_swipe_recyclerview)).getRecyclerView());

        Bundle user = new Bundle();
        user.putString("userId", "1001");
        user.putString("type", "2");
        TrendFragment userTrends = open(new TrendFragment(), user);
        waitForItems(((PublicSwipeRecyclerView) userTrends.getView().findViewById(R.id.public_swipe_recyclerview)).getRecyclerView());
    }

    @Test
    public void placeholderFragmentsOpen() {
        // A null Bundle is passed as the arguments. The test only requires that a view was
        // created.
        assertNotNull(open(new BlankFragment(), null).getView());
        assertNotNull(open(new EmptyFragment(), null).getView());
    }
}
