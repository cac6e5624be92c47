/*
 * Checks the browsing-history screen. Fetching two trends' details through the API records them,
 * newest first, so the list opens with trend 2. After trend 1 is viewed again, a refresh must put
 * it on top. firstTitle reads the title of the bound first row, or an empty string while none is
 * bound.
 */
package com.gallebex.xmamt.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api2.ApiClient;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyHistoryActivityTest extends AppTest {

    @Test
    public void browsingATrendRecordsItInMyHistory() {
        signIn("13900000069");
        ApiClient.getApiService().getDynamicDetails("1").blockingFirst();
        ApiClient.getApiService().getDynamicDetails("2").blockingFirst();
        MainActivity main = startApp();
        main.findViewById(R.id.tab5_rl).performClick();
        main.findViewById(R.id.activity_admin_history).performClick();
        final MyHistoryActivity history = Robolectric.buildActivity(MyHistoryActivity.class,
                waitForStarted(MyHistoryActivity.class)).setup().get();
        waitFor(() -> firstTitle(history).startsWith("清仓特价针织衫"));
        // browsing the dress again puts it first: a refresh of as many rows shows the new order
        ApiClient.getApiService().getDynamicDetails("1").blockingFirst();
        // onRefresh is called directly to reload the list without a swipe.
        history.onRefresh();
        waitFor(() -> firstTitle(history).startsWith("春季新款连衣裙到货"));
    }

    private static String firstTitle(MyHistoryActivity history) {
        RecyclerView.ViewHolder row = history.recyclerView.getRecyclerView().findViewHolderForAdapterPosition(0);
        // The empty string while row 0 is unbound lets the startsWith polls simply fail and retry.
        return row == null ? "" : ((TextView) row.itemView.findViewById(R.id.shop_notice)).getText().toString();
    }
}
