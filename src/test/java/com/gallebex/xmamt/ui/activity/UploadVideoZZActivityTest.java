/*
 * Starts the upload screen directly, passing a clip path under the vidseo_path extra. It then
 * publishes the clip with a title and checks through the API client that the first video listed
 * for user 1001 has that title. The signed-in number and user id 1001 go together in the data the
 * app loads.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.widget.EditText;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api2.ApiClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** Nothing in the app opens this screen; it runs when started by its own Intent. */
public class UploadVideoZZActivityTest extends AppTest {

    @Test
    public void publishesAPickedClipWithItsTitle() throws Exception {
        signIn("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadVideoZZActivity.class)
                .putExtra("vidseo_path", UploadVideoAMTActivityTest.clip().getAbsolutePath());
        // The clip comes from the same helper the picker test uses, so a frame is registered for
        // its path.
        final UploadVideoZZActivity upload = launch(UploadVideoZZActivity.class, intent);
        ((EditText) upload.findViewById(R.id.edittext)).setText("围巾配色合集");
        upload.findViewById(R.id.publish_tv).performClick();
        leaveAndReturn(upload); // the upload goes on once the screen is back
        // The upload is treated as done once the screen is finishing; only then is the stored list
        // read.
        waitFor(upload::isFinishing);
        Map<String, String> params = new HashMap<>();
        params.put("user_id", "1001");
        assertEquals("围巾配色合集", ApiClient.getApiService().listVideos(params).blockingFirst().getData().get(0).getTitle());
    }
}
