/*
 * Runs one end-to-end Robolectric scenario for a crown shop. From its my-videos grid the shop
 * opens the video picker, picks the clip written by clip(), titles and publishes it, and the
 * stored result is checked through the API client. The shop then deletes the video from the video
 * detail menu, and the grid is checked again. The my-videos controller is paused while other
 * screens are in front and resumed so the grid reloads, so the order of pause and resume calls
 * matters. clip() is shared with the other upload test, which needs a file the picker lists and
 * whose first frame the shadow decoder returns.
 */
package com.gallebex.xmamt.ui.activity;

import android.Manifest;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.aliyun.demo.crop.MediaActivity;
import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.bean.VideoBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import static com.gallebex.xmamt.ui.fragment.ShopProductFragmentTest.row;
import static com.gallebex.xmamt.ui.fragment.VideoGroundFragmentTest.videoGrid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UploadVideoAMTActivityTest extends AppTest {

    @Test
    public void aCrownShopPicksAVideoPublishesItAndDeletesIt() throws Exception {
        ActivityController<MyVideoActivity> myVideos = Robolectric.buildActivity(MyVideoActivity.class,
                MyVideoActivityTest.openMyVideos(startApp("13800000001"))).setup();
        // grid is fetched once an existing video with this title shows, and later steps look up
        // rows in it by content text.
        final RecyclerView grid = videoGrid(myVideos.get().getWindow().getDecorView(), "夹克细节一分钟看懂");
        File clip = clip();

        // the record button, past the storage permission, opens the video picker
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        myVideos.get().findViewById(R.id.record_video_iv).performClick();
        // The picker is built from the Intent the record tap started.
        MediaActivity media = launch(MediaActivity.class, waitForStarted(MediaActivity.class));
        myVideos.pause();
        // The file list is the first child of the view of the picker's first fragment; its first
        // item must be the clip's absolute path.
        ListView files = (ListView) ((ViewGroup) media.getSupportFragmentManager().getFragments().get(0).getView()).getChildAt(0);
        assertEquals(clip.getAbsolutePath(), files.getItemAtPosition(0));
        // Clicking that item starts the upload screen for the picked clip.
        Shadows.shadowOf(files).performItemClick(0);

        final UploadVideoAMTActivity upload = launch(UploadVideoAMTActivity.class, waitForStarted(UploadVideoAMTActivity.class));
        ((EditText) upload.findViewById(R.id.edittext)).setText("新款风衣走秀");
        upload.findViewById(R.id.publish_tv).performClick();
        leaveAndReturn(upload); // the upload goes on once the screen is back
        // The publish counts as done once the upload screen is finishing.
        waitFor(upload::isFinishing);
        // back on my videos, which reload
        myVideos.resume();
        // Resuming reloads the grid, so a row with the new title appears.
        waitFor(() -> row(grid, R.id.content_tv, "新款风衣走秀") != null);
        // stored with the clip's first frame as its cover
        Map<String, String> params = new HashMap<>();
        // The stored list for user 1001 is queried directly, and its first entry is taken as the
        // newly published video.
        params.put("user_id", "1001");
        VideoBean published = ApiClient.getApiService().listVideos(params).blockingFirst().getData().get(0);
        assertEquals("新款风衣走秀", published.getTitle());
        // Only the cover's file extension is checked, not its pixels.
        assertTrue(published.getPhoto().endsWith(".jpg"));

        // my own video: its menu deletes it, after a confirmation
        row(grid, R.id.content_tv, "新款风衣走秀").findViewById(R.id.rl).performClick();
        // The row's rl view opens the video detail for that video.
        final VideoDetailActivity feed = launch(VideoDetailActivity.class, waitForStarted(VideoDetailActivity.class));
        VideoDetailActivityTest.waitForText(feed, R.id.content_tv, "新款风衣走秀");
        RecyclerView menu = VideoDetailActivityTest.moreMenu(feed);
        // The first menu item is the delete action.
        menu.getChildAt(0).findViewById(R.id.item_dialog_recyclerview).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_base_cancel) != null);
        // As with the upgrade dialog, dialog_base_cancel is the confirming button.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_base_cancel).performClick();
        waitFor(feed::isFinishing);
        myVideos.resume();
        // Both halves must hold: the new video is gone and the older one remains, so an emptied
        // grid does not pass.
        waitFor(() -> row(grid, R.id.content_tv, "新款风衣走秀") == null && row(grid, R.id.content_tv, "夹克细节一分钟看懂") != null);
        myVideos.pause().stop().destroy();
    }

    /** A clip on the device (the decoder gives its first frame, the cover) for the video pickers to list. */
    static File clip() throws Exception {
        File clip = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "clip.mp4");
        FileOutputStream out = new FileOutputStream(clip);
        // The file content is a fixed handful of bytes; the frame the test needs comes from the
        // shadow registration below, not from decoding this file.
        out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        out.close();
        // Registers a 90 by 160 bitmap as the frame at time 1 for this path, which the shadowed
        // MediaMetadataRetriever returns for the clip.
        ShadowMediaMetadataRetriever.addFrame(clip.getAbsolutePath(), 1, Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888));
        return clip;
    }
}
