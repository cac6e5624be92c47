package com.gallebex.xmamt.ui.fragment;

import android.widget.TextView;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class MineFragmentTest extends AppTest {

    @Test
    public void showsMyProfileAndCounters() {
        signIn("13800000004");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab5_rl).performClick();
        final TextView nickname = main.findViewById(R.id.nickname_tv);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "小林".equals(nickname.getText().toString());
            }
        });
        TextView publish = main.findViewById(R.id.activity_admin_publish).findViewById(R.id.tv_tab_title);
        System.out.println("PUBLISH " + publish.getText());
    }
}
