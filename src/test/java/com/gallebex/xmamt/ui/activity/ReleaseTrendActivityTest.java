/*
 * Tests trend publishing from the main screen. One test fills the release form with text, one
 * gallery photo and the first zone and brand, publishes, and checks the trend shows in the feed,
 * then deletes it so later tests see the seeded feeds. Another checks that missing text and then
 * missing photos are refused. A third checks a gold shop is offered the same two zones in the
 * release picker and as schedule tabs. The static helpers fill the form, confirm picker dialogs
 * and search view trees, and the other tests can reuse the public ones.
 */
package com.gallebex.xmamt.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.bean.Trend;
import com.gallebex.xmamt.data.dao.ZoneDao;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class ReleaseTrendActivityTest extends AppTest {

    @Test
    public void aShopPublishesAPhotoTrendThatShowsInTheFeed() throws Exception {
        final MainActivity main = startApp("13800000002");
        main.findViewById(R.id.publish_trend_iv).performClick();
        Intent open = waitForStarted(ReleaseTrendActivity.class);
        // The seeded shop's publish button passes goodId "1" to the release screen.
        assertEquals("1", open.getStringExtra("goodId"));
        final ReleaseTrendActivity release = launch(ReleaseTrendActivity.class, open);
        // The nano-time suffix makes the title unique, so the feed search and the clean-up match
        // only this post.
        final String title = "新到连衣裙 " + System.nanoTime();
        fillAndPublish(release, title);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both conditions are needed: the release screen closes, and the new title appears
                // somewhere in the main screen's view tree.
                return release.isFinishing() && findText(main.getWindow().getDecorView(), title) != null;
            }
        });
        assertEquals("动态发布成功", ShadowToast.getTextOfLatestToast());
        // the server keeps the photo and serves it back by its URL
        assertEquals(64, ImageIO.read(new URL(removeNewestPost(title).getPhoto())).getWidth());
    }

    @Test
    public void aPostWithoutTextOrPhotoIsRefused() {
        startApp("13800000002").findViewById(R.id.publish_trend_iv).performClick();
        ReleaseTrendActivity release = launch(ReleaseTrendActivity.class, waitForStarted(ReleaseTrendActivity.class));
        View publish = release.findViewById(R.id.public_title_right);
        publish.performClick();
        assertEquals("描述下您发布的内容...", ShadowToast.getTextOfLatestToast());
        ((EditText) release.findViewById(R.id.activity_release_trend_et)).setText("只有文字");
        // Idling a second lets the text settle and keeps the second publish tap apart from the
        // first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        publish.performClick();
        // With text but no photo, the screen asks for at least one image and stays open.
        assertEquals("至少选择一张图片", ShadowToast.getTextOfLatestToast());
        assertFalse(release.isFinishing());
    }

    @Test
    public void aGoldShopIsOfferedTypeOneZonesOnlyWhenPostingAndScheduling() {
        MainActivity main = startApp("13800000003");
        // Zones are loaded into the local store asynchronously, and the picker is built from them,
        // so the test waits until some exist.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ZoneDao.getInstance().findAll().isEmpty();
            }
        });
        main.findViewById(R.id.publish_trend_iv).performClick();
        ReleaseTrendActivity release = launch(ReleaseTrendActivity.class, waitForStarted(ReleaseTrendActivity.class));
        release.findViewById(R.id.zone_content_tv).performClick();
        NumberPicker wheel = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class);
        // The gold shop sees only two zone names, in this order.
        assertEquals(Arrays.asList("新品上架", "特价清仓"), Arrays.asList(wheel.getDisplayedValues()));

        main.findViewById(R.id.rl_trend).performClick();
        TimeTrendActivity schedule = launch(TimeTrendActivity.class, waitForStarted(TimeTrendActivity.class));
        PagerAdapter tabs = ((ViewPager) schedule.findViewById(R.id.vp)).getAdapter();
        // The schedule screen shows the same two zones as tabs, in the same order.
        assertEquals(2, tabs.getCount());
        assertEquals("新品上架", tabs.getPageTitle(0));
        assertEquals("特价清仓", tabs.getPageTitle(1));
    }

    /**
     * Deletes the signed-in user's newest post, which has this title, and returns it: later tests
     * meet the seed's feeds again.
     */
    public static Trend removeNewestPost(String title) {
        // A page of size one returns only the newest release. The title check guards against
        // deleting a post other than the one just made.
        Map<String, String> page = new HashMap<>();
        page.put("page", "1");
        page.put("size", "1");
        Trend stored = ApiClient.getApiService().listMyReleases(page).blockingFirst().getData().get(0);
        assertEquals(title, stored.getTitle());
        ApiClient.getApiService().deleteMyRelease(stored.getDynamic_id()).blockingFirst();
        return stored;
    }

    /** Types the text, adds one photo from the gallery, picks the first zone and brand, publishes. */
    public static void fillAndPublish(final ReleaseTrendActivity release, String title) throws Exception {
        ((EditText) release.findViewById(R.id.activity_release_trend_et)).setText(title);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final RecyclerView photos = release.findViewById(R.id.activity_release_trend_rv);
        // The photo grid is populated asynchronously, and the test waits for its single starting
        // item before tapping it.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return photos.getChildCount() == 1;
            }
        });
        photos.getChildAt(0).findViewById(R.id.public_image_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_upload_photo_picture).performClick();
        // The chooser intent is started from the dialog callback, so the looper is idled before
        // the intent is taken.
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(release).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = new File(release.getCacheDir(), "dress.png");
        // The 64×48 PNG is what the feed test later reads back from the server at width 64.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(release).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The adapter's item count grows from one to two once the picked photo has been added.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return photos.getAdapter().getItemCount() == 2;
            }
        });
        // Each call may fail while a row's list is still loading, so both rows are retried until
        // each holds a choice.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return choose(release, R.id.zone_content_tv) && choose(release, R.id.brand_content_tv);
            }
        });
        // The one-second idle lets the last choice settle and spaces the publish tap from the
        // earlier taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        release.findViewById(R.id.public_title_right).performClick();
    }

    /** Opens the picker of this row and confirms its first item, once the row has a list. */
    static boolean choose(Activity screen, int row) {
        TextView rowView = screen.findViewById(row);
        // A row already holds a choice when its text is non-empty and does not start with the "请"
        // prompt, so it is left alone.
        if (!rowView.getText().toString().isEmpty() && !rowView.getText().toString().startsWith("请")) {
            return true;
        }
        // The previous latest dialog is kept so a stale dialog is not taken for the newly opened
        // picker.
        Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        rowView.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // False is returned when no new dialog opened, or when the dialog has no NumberPicker
        // because its list is not ready yet.
        if (picker == null || picker == before || find(picker.getWindow().getDecorView(), NumberPicker.class) == null) {
            return false;
        }
        // Confirming without turning the wheel keeps the picker's current value, which is its
        // first item.
        clickText(picker.getWindow().getDecorView(), "确定");
        return true;
    }

    /**
     * Walks the tree depth-first and clicks every TextView whose text equals the given text, not
     * only the first one.
     */
    static void clickText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    /**
     * Depth-first search that returns the first view of the given type, checking the root before
     * its children, or null when none matches.
     */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
