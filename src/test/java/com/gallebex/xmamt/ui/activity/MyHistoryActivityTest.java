package com.gallebex.xmamt.ui.activity;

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
        MainActivity main = startApp();
        main.findViewById(R.id.tab5_rl).performClick();
        main.findViewById(R.id.activity_admin_history).performClick();
        final MyHistoryActivity history = Robolectric.buildActivity(MyHistoryActivity.class,
                waitForStarted(MyHistoryActivity.class)).setup().get();
        waitFor(() -> findText(history.getWindow().getDecorView(), "春季新款连衣裙到货") != null);
    }
}
