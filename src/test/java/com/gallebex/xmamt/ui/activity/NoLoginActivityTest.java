/*
 * Checks the screen shown for result code "10000", where a blocked user is told to contact
 * support. With WeChat registered in the package manager, tapping the contact row copies the
 * support WeChat id, and confirming the dialog starts an activity in the WeChat package.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NoLoginActivityTest extends AppTest {

    /** Code "10000": the blocked-account screen copies the support WeChat id and, on "yes", opens WeChat. */
    @Test
    public void contactSupportCopiesTheWeChatIdAndOpensWeChat() {
        // WeChat is registered as installed so the screen has a package to open once the dialog is
        // confirmed.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        NoLoginActivity screen = Robolectric.buildActivity(NoLoginActivity.class).setup().get();
        screen.findViewById(R.id.setting_tv).performClick();
        assertEquals("example_wx_id", clipboard());
        // The dialog's cancel id carries the "yes" label, so clicking it is the confirming choice.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_base_cancel).performClick(); // "是"
        Intent[] opened = new Intent[1];
        // A lambda cannot assign a local variable, so the started intent is captured in a
        // one-element array while the test waits for it.
        waitFor(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("com.tencent.mm", opened[0].getComponent().getPackageName());
    }
}
