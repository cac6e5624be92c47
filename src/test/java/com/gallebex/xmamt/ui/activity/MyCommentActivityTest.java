/*
 * Posts a comment on trend 3 through the API, then opens the comments screen from the Mine tab. It
 * waits until the screen shows both the comment text and the title of the trend it was left on.
 */
package com.gallebex.xmamt.ui.activity;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api2.ApiClient;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyCommentActivityTest extends AppTest {

    @Test
    public void listsMyComments() {
        signIn("13800000002");
        // The comment is made while signed in, so it belongs to the account whose screen is
        // opened.
        ApiClient.getApiService().insertComment("3", "鞋码偏大吗？").blockingFirst();
        MainActivity main = startApp();
        main.findViewById(R.id.tab5_rl).performClick();
        main.findViewById(R.id.activity_admin_comment).performClick();
        final MyCommentActivity comments = Robolectric.buildActivity(MyCommentActivity.class,
                waitForStarted(MyCommentActivity.class)).setup().get();
        waitFor(() -> findText(comments.getWindow().getDecorView(), "鞋码偏大吗？") != null
                && findText(comments.getWindow().getDecorView(), "运动鞋一手货源") != null);
    }
}
