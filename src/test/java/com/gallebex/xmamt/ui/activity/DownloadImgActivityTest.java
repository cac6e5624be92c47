/*
 * Opens the batch image-save screen with three image URLs from the test server, joined by '|'. It
 * checks the selection counter and checks that saving with nothing selected only shows a toast.
 * After selecting all, only the two images that exist should be written to the amt folder on
 * external storage. The test ends by checking that no app thread was left looping.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertEquals;

/** The batch save: nothing in the app opens this screen, so it runs from its own Intent. */
public class DownloadImgActivityTest extends AppTest {

    @Test
    public void selectedPhotosAreSavedAndNoneSelectedIsRefused() {
        // the middle photo is gone from the server: the others are still saved
        String photos = server.baseUrl().replace("api/method/", "img/photo-1_400x300.png") + "|"
                + server.baseUrl().replace("api/method/", "files/gone.png") + "|"
                + server.baseUrl().replace("api/method/", "img/photo-2_400x300.png");
        final DownloadImgActivity screen = launch(DownloadImgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DownloadImgActivity.class).putExtra("img", photos));
        TextView count = screen.findViewById(R.id.num_tv);
        // The counter reads selected over total, and the total is the number of '|'-separated
        // entries.
        assertEquals("0/3", count.getText().toString());
        screen.findViewById(R.id.download_tv).performClick();
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1)); // past the app's double-tap guard
        screen.findViewById(R.id.all_tv).performClick();
        assertEquals("3/3", count.getText().toString());
        // Advancing the clock again keeps the download tap outside the guard that followed the
        // select-all tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        screen.findViewById(R.id.download_tv).performClick();
        final File saved = new File(Environment.getExternalStorageDirectory(), "amt");
        waitFor(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        // Counting the folder's entries relies on it holding no files before this test.
        assertEquals(2, saved.list().length);
        assertNoAppThreadLeftLooping();
    }
}
