/*
 * Tests a shop's photo album grid against the test server: adding photos through the system
 * gallery, the nine-photo limit, and deleting a photo. The grid shows the stored photos plus an
 * add cell, so counts include that cell until the album is full. pickFromGallery taps the add
 * cell, chooses the gallery option, catches the GET_CONTENT request the screen started, and
 * answers it with temporary files. waitForCells waits until both the adapter and the laid-out grid
 * show the expected count. Each test destroys its screen at the end.
 */
package com.gallebex.xmamt.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api2.ApiClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class ShopPhotoActivityTest extends AppTest {

    @Test
    public void aCrownShopAddsAPhotoFromTheGalleryAndDeletesIt() throws Exception {
        // The album row may not be visible yet, so the test waits for it before tapping.
        MainActivity main = startApp("13800000001");
        final View albumRow = main.findViewById(R.id.rl_photo);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return albumRow.getVisibility() == View.VISIBLE;
            }
        });
        albumRow.performClick();
        // The controller is kept so the screen can be destroyed at the end.
        ActivityController<ShopPhotoActivity> screen = Robolectric.buildActivity(ShopPhotoActivity.class, waitForStarted(ShopPhotoActivity.class)).setup();
        ShopPhotoActivity album = screen.get();
        RecyclerView grid = album.findViewById(R.id.photo_rv);
        // the two seeded photos and the add cell
        waitForCells(grid, 3);

        pickFromGallery(album, grid, 1);
        // uploaded, then the grid reloads from the server
        waitForCells(grid, 4);

        // Deletes the cell at index 2 and confirms in the prompt; the grid then drops back to
        // three cells.
        grid.getChildAt(2).findViewById(R.id.public_image_view_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_base_cancel).performClick();
        waitForCells(grid, 3);
        // leaves the RxBus, which outlives the test
        screen.destroy();
    }

    @Test
    public void theAlbumStopsAtNinePhotos() throws Exception {
        signIn("13800000001");
        // Built directly, without going through the profile tab, for the shop that is signed in.
        ActivityController<ShopPhotoActivity> screen = Robolectric.buildActivity(ShopPhotoActivity.class).setup();
        ShopPhotoActivity album = screen.get();
        RecyclerView grid = album.findViewById(R.id.photo_rv);
        waitForCells(grid, 3);
        // of eight picked photos the gallery takes the seven that still fit
        pickFromGallery(album, grid, 8);
        waitForCells(grid, 9);
        // nine photos and no add cell
        assertEquals(View.VISIBLE, grid.getChildAt(8).findViewById(R.id.public_image_view_cancel).getVisibility());
        // One call per photo added above, so the album returns to its seeded state for later
        // tests.
        for (int i = 0; i < 7; i++) {
            ApiClient.getApiService().moveImagePhoto("2").blockingFirst();
        }
        screen.destroy();
    }

    private static void pickFromGallery(ShopPhotoActivity album, RecyclerView grid, int photos) throws Exception {
        // Granted up front, so picking goes on without a permission prompt.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The last cell is the add cell for as long as the album has room.
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.public_image_view).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_upload_photo_picture).performClick();
        final ShadowActivity shadow = Shadows.shadowOf(album);
        final ShadowActivity.IntentForResult[] pick = new ShadowActivity.IntentForResult[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                pick[0] = shadow.getNextStartedActivityForResult();
                // Skips any other for-result intents the screen started and keeps the first
                // GET_CONTENT one.
                while (pick[0] != null && !Intent.ACTION_GET_CONTENT.equals(pick[0].intent.getAction())) {
                    pick[0] = shadow.getNextStartedActivityForResult();
                }
                return pick[0] != null;
            }
        });
        ClipData clip = null;
        for (int i = 0; i < photos; i++) {
            File photo = File.createTempFile("album", ".png");
            FileOutputStream out = new FileOutputStream(photo);
            // Each temporary file holds just the four bytes written here; the clip declares them
            // as image/png.
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
            out.close();
            ClipData.Item item = new ClipData.Item(Uri.fromFile(photo));
            // ClipData needs its first item at construction, and the rest are appended, giving one
            // item per requested photo.
            if (clip == null) {
                clip = new ClipData("photos", new String[]{"image/png"}, item);
            } else {
                clip.addItem(item);
            }
        }
        Intent result = new Intent();
        result.setClipData(clip);
        // Delivers the clip as the gallery's result for the captured request.
        shadow.receiveResult(pick[0].intent, Activity.RESULT_OK, result);
    }

    private static void waitForCells(final RecyclerView grid, final int count) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Matching the child count as well ensures that getChildAt indexes used afterwards
                // refer to laid-out cells.
                return grid.getAdapter().getItemCount() == count && grid.getChildCount() == count;
            }
        });
    }
}
