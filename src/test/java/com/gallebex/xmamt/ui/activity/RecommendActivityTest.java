/*
 * Opens the recommended-shops screen as a seeded user and checks the first two rows are the two
 * seeded shops. It then taps follow on the first row, waits for its label to change to "已关注", and
 * asks the server whether user 1001, as type 2, is now followed.
 */
package com.gallebex.xmamt.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.widget.PublicSwipeRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class RecommendActivityTest extends AppTest {

    @Test
    public void listsRecommendedShopsAndFollowsOne() {
        signIn("13900000057");
        RecommendActivity screen = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        final RecyclerView list = ((PublicSwipeRecyclerView) screen.findViewById(R.id.public_swipe_recyclerview)).getRecyclerView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The test waits for position 1, so both rows checked below are bound.
                return list.findViewHolderForAdapterPosition(1) != null;
            }
        });
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("星桥旗舰店", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("南岸服饰", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.name_tv)).getText().toString());

        row.findViewById(R.id.attention_tv).performClick();
        // Following is asynchronous, so the test waits until the first row's label turns to the
        // followed text.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View first = list.findViewHolderForAdapterPosition(0).itemView;
                return "已关注".equals(((TextView) first.findViewById(R.id.attention_tv)).getText().toString());
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("user_id", "1001");
        params.put("type", "2");
        // An isAttention of 1 for user 1001 shows the follow reached the server for the shop in
        // the first row.
        assertEquals(1, ApiClient.getApiService().getUserDetails(params).blockingFirst().getData().getIsAttention());
    }
}
