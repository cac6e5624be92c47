/*
 * Likes trend 5 through the API, then opens the likes screen from the Mine tab. It waits until the
 * liked trend's title appears on that screen.
 */
package com.gallebex.xmamt.ui.activity;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api2.ApiClient;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyPraiseActivityTest extends AppTest {

    @Test
    public void listsMyLikes() {
        signIn("13900000068");
        ApiClient.getApiService().likeDynamic("5").blockingFirst();
        MainActivity main = startApp();
        main.findViewById(R.id.tab5_rl).performClick();
        main.findViewById(R.id.activity_admin_like).performClick();
        final MyPraiseActivity likes = Robolectric.buildActivity(MyPraiseActivity.class,
                waitForStarted(MyPraiseActivity.class)).setup().get();
        waitFor(() -> findText(likes.getWindow().getDecorView(), "男士休闲夹克上新") != null);
    }
}
