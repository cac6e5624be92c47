/*
 * Checks the picker's video path. With the open-video flag stored as on, it launches the screen
 * and finds the media fragment once that fragment's view exists. It then taps the first row of the
 * fragment's list and expects the publish screen to start with the path of the clip made available
 * beforehand.
 */
package com.gallebex.xmamt.ui.activity;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.aliyun.demo.crop.MediaFragment;
import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.util.SpUtils;

import org.junit.Test;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;

/** Nothing in the app opens this screen; it runs when started by its own Intent. */
public class SelectPhotoActivityTest extends AppTest {

    @Test
    public void itsVideoTabListsTheDevicesClipsAndOpensThePublishScreen() throws Exception {
        // as the splash stores the config's open_video
        SpUtils.put("KEY_OPEN_VIDEO", 1);
        String clip = UploadVideoAMTActivityTest.clip().getAbsolutePath();
        final SelectPhotoActivity select = launch(SelectPhotoActivity.class, null);
        assertEquals(View.VISIBLE, select.findViewById(R.id.next_tv).getVisibility());
        // Single-slot holder, so the lambda can hand the fragment it finds out to the test.
        final Fragment[] media = new Fragment[1];
        waitFor(() -> {
            for (Fragment f : select.getSupportFragmentManager().getFragments()) {
                if (f instanceof MediaFragment && f.getView() != null) {
                    media[0] = f;
                }
            }
            return media[0] != null;
        });
        // The ListView is taken as the first child of the fragment's root view, so the layout must
        // keep it in that place.
        ListView files = (ListView) ((ViewGroup) media[0].getView()).getChildAt(0);
        Shadows.shadowOf(files).performItemClick(0);
        assertEquals(clip, waitForStarted(UploadVideoAMTActivity.class).getStringExtra("vidseo_path"));
    }
}
