/*
 * Checks the collections screen reached from the Mine tab. A trend is collected through the API
 * before start-up, and the screen must list it. Tapping its collected button must turn the label
 * back to collect and leave the server's first page of collections empty.
 */
package com.gallebex.xmamt.ui.activity;

import android.widget.TextView;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api2.ApiClient;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertTrue;

public class MyCollectActivityTest extends AppTest {

    @Test
    public void listsMyCollectionsAndUncollects() {
        signIn("13900000066");
        // Trend 2 is collected ahead of time so the list has exactly one row.
        ApiClient.getApiService().collectDynamic("2").blockingFirst();
        MainActivity main = startApp();
        main.findViewById(R.id.tab5_rl).performClick();
        main.findViewById(R.id.activity_admin_collect).performClick();
        final MyCollectActivity collect = Robolectric.buildActivity(MyCollectActivity.class,
                waitForStarted(MyCollectActivity.class)).setup().get();
        waitFor(() -> findText(collect.getWindow().getDecorView(), "清仓特价针织衫") != null);
        // The button view is kept, since the same view is checked again after the tap.
        final TextView button = findText(collect.getWindow().getDecorView(), "已收藏");
        button.performClick();
        waitFor(() -> "收藏".equals(button.getText().toString()));
        // Page 1 with size 10 is enough to see that no collection remains.
        Map<String, String> page = new HashMap<>();
        page.put("page", "1");
        page.put("size", "10");
        assertTrue(ApiClient.getApiService().listMyCollections(page).blockingFirst().getData().isEmpty());
    }
}
