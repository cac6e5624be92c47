/*
 * Walks the label picker opened from the post screen. Four custom labels are entered through the
 * dialog; the fourth must be refused with a toast, leaving three in the user's tag history.
 * Confirming finishes the picker and hands the three labels back to the post screen, whose tag row
 * is read with texts. On a second visit the intent carries the chosen labels, the history section
 * shows three entries, and the bin hides it and empties the stored history.
 */
package com.gallebex.xmamt.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.data.dao.TagHistoryDao;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyLabelActivityTest extends AppTest {

    @Test
    public void customLabelsUpToThreeGoBackToThePostAndStayInHistory() {
        startApp("13800000002").findViewById(R.id.publish_trend_iv).performClick();
        ReleaseTrendActivity release = launch(ReleaseTrendActivity.class, waitForStarted(ReleaseTrendActivity.class));
        release.findViewById(R.id.tag_rl).performClick();
        Intent open = waitForStarted(MyLabelActivity.class);
        // The picker is opened with 47 under the rxcode extra.
        assertEquals(47, open.getIntExtra("rxcode", 0));
        MyLabelActivity labels = launch(MyLabelActivity.class, open);
        for (String label : new String[]{"爆款", "现货", "包邮", "新款"}) {
            // The main looper is advanced a second before each tap, so the taps are spaced one
            // second apart.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            labels.findViewById(R.id.activity_mylabel_custom).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.dialog_custom_label_et)).setText(label);
            dialog.findViewById(R.id.dialog_custom_label_sure).performClick();
            // Idling runs the work posted by the confirm button before the next label is entered.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only three labels fit, so the fourth add must leave this toast as the latest.
        assertEquals("最多只能选择3个标签", ShadowToast.getTextOfLatestToast());
        assertEquals(3, TagHistoryDao.getInstance().findByUserId(AMTApplication.getCurrentUser().getUserId()).size());
        labels.findViewById(R.id.public_title_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(labels.isFinishing());
        // The post screen's tag group must hold one TextView per label, in the order entered.
        assertEquals(Arrays.asList("爆款", "现货", "包邮"), texts(release.findViewById(R.id.activity_mylabel_tag)));

        // the history shows on the next visit, and the bin clears it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        release.findViewById(R.id.tag_rl).performClick();
        open = waitForStarted(MyLabelActivity.class);
        // The chosen labels come back joined by commas with no spaces.
        assertEquals("爆款,现货,包邮", open.getStringExtra("label"));
        labels = launch(MyLabelActivity.class, open);
        assertEquals(View.VISIBLE, labels.findViewById(R.id.history_rl).getVisibility());
        assertEquals(3, texts(labels.findViewById(R.id.activity_history_tag)).size());
        labels.findViewById(R.id.iv_trash).performClick();
        assertEquals(View.GONE, labels.findViewById(R.id.history_rl).getVisibility());
        assertTrue(TagHistoryDao.getInstance().findByUserId(AMTApplication.getCurrentUser().getUserId()).isEmpty());
    }

    private static List<String> texts(ViewGroup tags) {
        // Each child is cast to TextView, so the group must hold only text views.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tags.getChildCount(); i++) {
            out.add(((TextView) tags.getChildAt(i)).getText().toString());
        }
        return out;
    }
}
