/*
 * Checks the list of likes received on the signed-in shop's trends. The shop posts a text-only
 * trend through the API and looks up its id as its newest release. Two users like it, then the
 * shop signs back in and opens the screen. The first row is expected to list both likers with the
 * count and the trend's title, and tapping it opens that trend.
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

import okhttp3.MultipartBody;

import static org.junit.Assert.assertEquals;

public class ReceivePraiseActivityTest extends AppTest {

    @Test
    public void showsWhoLikedMyTrendAndOpensIt() {
        // the shop 步履鞋行 posts a trend, two users like it
        signIn("13800000003");
        // The trend is posted as a multipart form with only a title part.
        ApiClient.getApiService().publishRelease(new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("title", "新款跑鞋到货").build()).blockingFirst();
        Map<String, String> page = new HashMap<>();
        page.put("page", "1");
        page.put("size", "1");
        // A page of size one returns just the newest release, which is the trend posted above.
        String trendId = ApiClient.getApiService().listMyReleases(page).blockingFirst().getData().get(0).getDynamic_id();
        signIn("13900000155");
        ApiClient.getApiService().likeDynamic(trendId).blockingFirst();
        signIn("13900000255");
        ApiClient.getApiService().likeDynamic(trendId).blockingFirst();
        // The shop signs back in so the screen shows the likes it has received.
        signIn("13800000003");

        ReceivePraiseActivity screen = Robolectric.buildActivity(ReceivePraiseActivity.class).setup().get();
        final RecyclerView list = ((PublicSwipeRecyclerView) screen.findViewById(R.id.public_swipe_recyclerview)).getRecyclerView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.findViewHolderForAdapterPosition(0) != null;
            }
        });
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The likers are listed newest first, so the second liker comes before the first, followed
        // by the total of 2.
        assertEquals("用户0255 用户0155 共2人赞了你", ((TextView) row.findViewById(R.id.praise_content)).getText().toString());
        assertEquals("新款跑鞋到货", ((TextView) row.findViewById(R.id.shop_notice)).getText().toString());

        row.performClick();
        assertEquals(trendId, waitForStarted(TrendDetailActivity.class).getStringExtra("trendId"));
    }
}
