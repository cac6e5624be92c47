/*
 * Schedules a trend from the shop's schedule screen through the release screen, then opens it and
 * deletes it from the schedule list. failOnRxErrors is called first. The unique title is how the
 * new row is found among other scheduled trends.
 */
package com.gallebex.xmamt.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.data.dao.ZoneDao;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TimeTrendActivityTest extends AppTest {

    @Test
    public void aShopSchedulesATrendOpensItAndDeletesIt() throws Exception {
        failOnRxErrors();
        final MainActivity main = startApp("13800000002");
        // the schedule has a tab per zone that the home page has stored
        waitFor(() -> !ZoneDao.getInstance().findAll().isEmpty());
        main.findViewById(R.id.rl_trend).performClick();
        final TimeTrendActivity schedule = launch(TimeTrendActivity.class, waitForStarted(TimeTrendActivity.class));
        schedule.findViewById(R.id.public_title_right).performClick();
        Intent open = waitForStarted(ReleaseTrendActivity.class);
        // isTime marks the release and detail screens as working on a scheduled trend.
        assertTrue(open.getBooleanExtra("isTime", false));
        final ReleaseTrendActivity release = launch(ReleaseTrendActivity.class, open);
        // nanoTime keeps the title unique, so itemShowing finds only this run's row.
        final String title = "明早十点上新 " + System.nanoTime();
        ReleaseTrendActivityTest.fillAndPublish(release, title);
        // the scheduled trend is listed under its zone
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The release screen finishing is not enough on its own; the list must also show
                // the row.
                return release.isFinishing() && itemShowing(schedule.getWindow().getDecorView(), R.id.rl, title) != null;
            }
        });
        final View row = itemShowing(schedule.getWindow().getDecorView(), R.id.rl, title);
        row.performClick();
        Intent detail = waitForStarted(TrendDetailActivity.class);
        assertTrue(detail.getBooleanExtra("isTime", false));

        // Lets a second of main-looper time pass, so the next tap does not fall within the
        // repeated-tap guard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.findViewById(R.id.btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // In this prompt the delete action sits on the cancel-id button.
        assertEquals("删除", ((TextView) confirm.findViewById(R.id.dialog_base_cancel)).getText().toString());
        confirm.findViewById(R.id.dialog_base_cancel).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Passes once the success toast appears and the row is off screen.
                return "动态删除成功".equals(ShadowToast.getTextOfLatestToast()) && !row.isShown();
            }
        });
    }
}
