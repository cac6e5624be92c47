/*
 * Edits the signed-in user's profile from the fifth tab of the main screen. The screen is first
 * shown to load the seeded nickname, sex and birthday. An empty nickname is refused with a toast.
 * Then a new nickname, a WeChat id, sex index 0 and year 1990 are entered and saved. The test
 * waits for the screen to finish and reads the profile back from the server to check what it
 * stored.
 */
package com.gallebex.xmamt.ui.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.bean.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PerfectUserInfoActivityTest extends AppTest {

    @Test
    public void editsAndSavesTheProfile() {
        signIn("13800000004");
        MainActivity main = startApp();
        main.findViewById(R.id.tab5_rl).performClick();
        main.findViewById(R.id.edit_tv).performClick();
        // Robolectric only records started intents, so the recorded intent is used to build the
        // edit screen here.
        final PerfectUserInfoActivity edit = Robolectric.buildActivity(PerfectUserInfoActivity.class,
                waitForStarted(PerfectUserInfoActivity.class)).setup().get();
        final EditText nickname = edit.findViewById(R.id.nickname_et);
        // The profile loads asynchronously, so the test waits for the seeded nickname before
        // checking the other fields.
        waitFor(() -> "小林".equals(nickname.getText().toString()));
        TextView sex = edit.findViewById(R.id.sex_content_tv);
        assertEquals("女", sex.getText().toString());
        assertEquals("1996-05-20", ((TextView) edit.findViewById(R.id.birthday_content_tv)).getText().toString());

        // an empty nickname is refused on the screen
        nickname.setText("");
        edit.findViewById(R.id.public_title_right).performClick();
        assertEquals(edit.getString(R.string.edit_userinfo_nickname), ShadowToast.getTextOfLatestToast());
        // The clock moves on a second so the next save tap is handled separately from the refused
        // one.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        nickname.setText("林小满");
        ((EditText) edit.findViewById(R.id.wx_et)).setText("lin_wx");
        sex.performClick();
        // Picking index 0 shows "男", which the server stores as sex 1.
        choose(0);
        assertEquals("男", sex.getText().toString());
        edit.findViewById(R.id.birthday_content_tv).performClick();
        choose(1990);
        edit.findViewById(R.id.public_title_right).performClick();
        waitFor(edit::isFinishing);
        // Calling with empty parameters reads back the signed-in user's own profile.
        UserInfo stored = ApiClient.getApiService().getUserDetails(new HashMap<>()).blockingFirst().getData();
        assertEquals("林小满", stored.getNickName());
        assertEquals("lin_wx", stored.getWx());
        assertEquals(1, stored.getSex());
        // Only the year is checked, because the test sets only the year through the picker.
        assertTrue(stored.getDate_birth().startsWith("1990-"));
    }
}
