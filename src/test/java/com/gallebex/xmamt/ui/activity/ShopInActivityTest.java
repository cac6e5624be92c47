/*
 * Walks a personal user through registering a business from the profile tab. The form needs both a
 * name and a category before its next button enables. Submitting opens the success screen and
 * closes the form. It also changes the user's type to 2, both on the server and in the local user
 * store.
 */
package com.gallebex.xmamt.ui.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.data.dao.UserInfoDao;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ShopInActivityTest extends AppTest {

    @Test
    public void aPersonalUserRegistersABusiness() {
        signIn("13900000062");
        MainActivity main = startApp();
        main.findViewById(R.id.tab5_rl).performClick();
        main.findViewById(R.id.rl_shop).performClick();
        ShopInActivity shopIn = Robolectric.buildActivity(ShopInActivity.class,
                waitForStarted(ShopInActivity.class)).setup().get();
        TextView next = shopIn.findViewById(R.id.next_tv);
        ((EditText) shopIn.findViewById(R.id.name_et)).setText("林记小铺");
        // A name alone leaves the next button disabled.
        assertFalse(next.isEnabled());
        // the category comes from the picker over the categories the app stored at start
        shopIn.findViewById(R.id.type_tv).performClick();
        // choose is given a picker position; the label check and the class id "3" below pin which
        // category that position is.
        choose(2);
        assertEquals("鞋包", ((TextView) shopIn.findViewById(R.id.type_tv)).getText().toString());
        waitFor(next::isEnabled);
        next.performClick();
        waitForStarted(SubmitSucActivity.class);
        assertTrue(shopIn.isFinishing());
        // An empty map fetches the details of the user who is signed in.
        UserInfo stored = ApiClient.getApiService().getUserDetails(new HashMap<>()).blockingFirst().getData();
        assertEquals(2, stored.getType());
        assertEquals("林记小铺", stored.getShopName());
        assertEquals("3", stored.getClassId());
        assertEquals(2, UserInfoDao.getInstance().getUserInfo().getType());
    }
}
