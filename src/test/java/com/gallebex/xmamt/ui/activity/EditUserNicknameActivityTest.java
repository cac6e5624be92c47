/*
 * Walks the profile-completion screens after sign-in, once as a shop and once as a plain user,
 * then checks what the current user ends up holding. Each screen is built by hand from the Intent
 * the previous screen started, because Robolectric only records started activities. The find
 * helper searches a dialog's view tree for the number picker and its confirm button, which the
 * test does not reach by id.
 */
package com.gallebex.xmamt.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.util.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EditUserNicknameActivityTest extends AppTest {

    /**
     * Depth-first search from root for the first view of the given type. With a non-null text, the
     * view must also show exactly that text; with a null text, any instance of the type matches.
     * It returns null when nothing matches. A non-null text requires the type to be a TextView or
     * a subclass, because the view is cast to TextView to read its text.
     */
    private static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** As a shop: shop name → contacts → goods type from the picker → modifInfoOne → MainActivity. */
    @Test
    public void shopNameContactsAndTypeCompleteTheShop() {
        UserInfo user = signIn("13700070015");
        EditUserNicknameActivity name = Robolectric.buildActivity(EditUserNicknameActivity.class,
                new Intent().putExtra("isShop", true)).setup().get();
        // Next stays disabled while the name field is empty.
        assertFalse(name.findViewById(R.id.next_tv).isEnabled());
        ((EditText) name.findViewById(R.id.nickname_et)).setText("星光鞋铺");
        name.findViewById(R.id.next_tv).performClick();

        EditShopContactActivity contact = Robolectric.buildActivity(EditShopContactActivity.class,
                waitForStarted(EditShopContactActivity.class)).setup().get();
        assertFalse(contact.findViewById(R.id.next_tv).isEnabled());
        ((EditText) contact.findViewById(R.id.wx_et)).setText("star_wx");
        contact.findViewById(R.id.next_tv).performClick();

        EditShopTypeActivity type = Robolectric.buildActivity(EditShopTypeActivity.class,
                waitForStarted(EditShopTypeActivity.class)).setup().get();
        TextView typeTv = type.findViewById(R.id.type_tv);
        // the picker opens on a tap once the goods types are there (a tap with none stored loads them)
        waitFor(() -> {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
            typeTv.performClick();
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && find(latest.getWindow().getDecorView(), NumberPicker.class, null) != null;
        });
        Dialog picker = ShadowDialog.getLatestDialog();
        // The assertions below expect picker value 2 to show '鞋包' and to be saved as class id '3'.
        find(picker.getWindow().getDecorView(), NumberPicker.class, null).setValue(2);
        find(picker.getWindow().getDecorView(), TextView.class, "确定").performClick();
        assertEquals("鞋包", typeTv.getText().toString());
        type.findViewById(R.id.next_tv).performClick();
        waitForStarted(MainActivity.class);
        // The final step sets the login flag in SpUtils, and the current user carries all three
        // entries under the original user id.
        assertEquals(true, SpUtils.get("KEY_IS_LOGIN", false));
        UserInfo shop = AMTApplication.getCurrentUser();
        assertEquals(user.getUserId(), shop.getUserId());
        assertEquals("星光鞋铺", shop.getShopName());
        assertEquals("star_wx", shop.getWx());
        assertEquals("3", shop.getClassId());
    }

    /** As a user: nickname → sex → modifInfoOne → MainActivity. */
    @Test
    public void userNicknameAndSexCompleteTheProfile() {
        signIn("13700070016");
        EditUserNicknameActivity name = Robolectric.buildActivity(EditUserNicknameActivity.class).setup().get();
        ((EditText) name.findViewById(R.id.nickname_et)).setText("小雨");
        name.findViewById(R.id.next_tv).performClick();
        EditUserSexActivity sex = Robolectric.buildActivity(EditUserSexActivity.class,
                waitForStarted(EditUserSexActivity.class)).setup().get();
        sex.findViewById(R.id.fragment_edit_userinfo_one_sex_weman_tv).performClick();
        sex.findViewById(R.id.next_tv).performClick();
        waitForStarted(MainActivity.class);
        UserInfo saved = AMTApplication.getCurrentUser();
        assertEquals("小雨", saved.getNickName());
        // Tapping the woman option saves sex as 2.
        assertEquals(2, saved.getSex());
        // The sex screen finishes itself once it has started the main screen.
        assertTrue(sex.isFinishing());
    }
}
