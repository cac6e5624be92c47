/*
 * Drives profile completion after a first login. A freshly signed-in phone opens the screen with
 * that phone in its intent. The register tap is refused while no avatar is set. An avatar is then
 * picked through the gallery chooser, using a real PNG written to the cache, and a second tap
 * opens the main screen. The test then checks the login flag, the stored nickname, an avatar URL
 * under the server's files path, and a saved token equal to the stored user's token.
 */
package com.gallebex.xmamt.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.data.dao.UserInfoDao;
import com.gallebex.xmamt.util.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PerfectInfoActivityTest extends AppTest {

    /** After the first login, an avatar from the gallery and a nickname complete the profile. */
    @Test
    public void avatarAndNicknameCompleteTheProfile() throws Exception {
        String phone = "13700070005";
        // The phone must be signed in first, since the screen completes the profile of that
        // account.
        signIn(phone);
        PerfectInfoActivity screen = Robolectric.buildActivity(PerfectInfoActivity.class,
                new Intent().putExtra("phone", phone)).setup().get();
        EditText name = screen.findViewById(R.id.name_et);
        name.setText("阿星");
        // Only the nickname is set at this point, so the screen refuses with its missing-avatar
        // message.
        screen.findViewById(R.id.register_tv).performClick();
        assertEquals(screen.getString(R.string.edit_userinfo_headimg), ShadowToast.getTextOfLatestToast());

        // Storage permission is granted before the avatar tap so the chooser opens instead of a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.head_iv).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.dialog_upload_photo_picture).performClick();
        // The gallery intent is started from the dialog asynchronously, so the test waits until
        // one is queued before taking it.
        waitFor(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File photo = new File(screen.getCacheDir(), "avatar.png");
        // A real 64×64 PNG is written so the screen has an image it can decode and upload.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Idling the main looper lets the screen finish handling the gallery result before the
        // next tap.
        shadowOf(Looper.getMainLooper()).idle();
        // The two register taps are kept one second apart, as the login screen test does for its
        // repeated taps.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));

        screen.findViewById(R.id.register_tv).performClick();
        waitForStarted(MainActivity.class);
        assertEquals(true, SpUtils.get("KEY_IS_LOGIN", false));
        UserInfo saved = UserInfoDao.getInstance().getUserInfo();
        assertEquals("阿星", saved.getNickName());
        // The avatar URL is expected under the server's files path, made from the base URL by
        // replacing "api/method/" with "files/". For example, a base ending in "/api/method/"
        // gives a prefix ending in "/files/".
        assertTrue(saved.getHeadImg(), saved.getHeadImg().startsWith(server.baseUrl().replace("api/method/", "files/")));
        assertEquals(saved.getToken(), SpUtils.get("KEY_TOKEN", ""));
    }
}
