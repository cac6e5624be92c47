/*
 * Walks the post address picker from a location fix to a published post. A made-up fix is posted
 * on the RxBus, and the test waits until its city shows up in SpUtils before it opens the release
 * screen, so the picker has a city and a point to search around. The picker's list is checked for
 * nearby places and then narrowed by a typed keyword. Tapping the one result closes the dialog and
 * fills the address, its delete button and the stored latitude. The post is then published, found
 * with its address on the main screen, and removed.
 */
package com.gallebex.xmamt.ui.dialog;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.ui.activity.MainActivity;
import com.gallebex.xmamt.ui.activity.ReleaseTrendActivity;
import com.gallebex.xmamt.ui.activity.ReleaseTrendActivityTest;
import com.gallebex.xmamt.util.SpUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CityAddressDialogTest extends AppTest {

    @Test
    public void aPlaceNearbyBecomesThePostsAddress() throws Exception {
        final MainActivity main = startApp("13800000002");
        // the location SDK's fix, as LocationHelper hands it to MainActivity
        AMapLocation fix = new AMapLocation("lbs");
        fix.setLatitude(39.9085);
        fix.setLongitude(116.3975);
        fix.setCity("北京市");
        fix.setErrorInfo("success");
        // The fix is posted under event 44; the wait on KEY_CITY_NAME confirms that MainActivity
        // has taken it in.
        RxBus.getDefault().post(44, fix);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "北京市".equals(SpUtils.get("KEY_CITY_NAME", ""));
            }
        });
        main.findViewById(R.id.publish_trend_iv).performClick();
        final ReleaseTrendActivity release = launch(ReleaseTrendActivity.class, waitForStarted(ReleaseTrendActivity.class));
        release.findViewById(R.id.activity_release_trend_address).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        final RecyclerView places = dialog.findViewById(R.id.dialog_city_address_recycler);
        // places of the city within 2 km
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends only when there are exactly 3 places and a known one is among
                // them.
                return places.getAdapter().getItemCount() == 3 && findText(places, "王府井百货大楼") != null;
            }
        });
        // A place elsewhere in the same city must not be listed, so the filter is by distance and
        // not only by city.
        assertFalse(findText(places, "三里屯太古里") != null);
        ((EditText) dialog.findViewById(R.id.dialog_city_address_address_et)).setText("故宫");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both the adapter count and the laid-out children must be 1 before the first
                // child is tapped, so getChildAt(0) is the filtered row.
                return places.getAdapter().getItemCount() == 1 && places.getChildCount() == 1;
            }
        });
        places.getChildAt(0).findViewById(R.id.item_appointment_address).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The picker is expected to close itself after the choice, and it is still the
                // latest dialog.
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        final String position = "北京市东城区故宫博物院";
        assertEquals(position, ((TextView) release.findViewById(R.id.activity_release_trend_address)).getText().toString());
        assertEquals(View.VISIBLE, release.findViewById(R.id.activity_release_trend_delete).getVisibility());
        // The latitude is stored as a string, so the chosen place's value has to match as exact
        // text.
        assertEquals("39.916345", SpUtils.get("KEY_RELEASE_TREND_ADDRESS_LAT", ""));

        // System.nanoTime makes the title unique on each run, so the lookup and the removal hit
        // only this post.
        final String title = "到店自提 " + System.nanoTime();
        ReleaseTrendActivityTest.fillAndPublish(release, title);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The release screen must be finishing and the new title must appear in the main
                // window, both at once.
                return release.isFinishing() && findText(main.getWindow().getDecorView(), title) != null;
            }
        });
        assertTrue(findText(main.getWindow().getDecorView(), position) != null);
        // Removes the new post so later runs start from the same data.
        ReleaseTrendActivityTest.removeNewestPost(title);
    }
}
