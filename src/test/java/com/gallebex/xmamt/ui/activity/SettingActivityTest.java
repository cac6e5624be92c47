package com.gallebex.xmamt.ui.activity;

import android.widget.TextView;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

public class SettingActivityTest extends AppTest {

    @Test
    public void clearingTheCacheEmptiesItAndTheSizeShownDrops() throws Exception {
        signIn("13800000004");
        MainActivity main = startApp();
        File cached = new File(main.getCacheDir(), "image_manager_disk_cache/cached.0");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[3000]);
        main.findViewById(R.id.tab5_rl).performClick();
        main.findViewById(R.id.activity_admin_seeting).performClick();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                waitForStarted(SettingActivity.class)).setup().get();
        TextView size = setting.findViewById(R.id.activity_setting_cache).findViewById(R.id.item_activity_setting_right);
        assertNotEquals("0B", size.getText().toString());
        setting.findViewById(R.id.activity_setting_cache).performClick();
        assertEquals("0KB", size.getText().toString());
        assertFalse(cached.exists());
    }
}
