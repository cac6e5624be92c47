package com.gallebex.xmamt.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.data.dao.ChatBgDao;
import com.gallebex.xmamt.ui.widget.PublicTitle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ConversationActivityTest extends AppTest {

    /** The background tile `item` of the group `group` on the setting screen. */
    private static View tile(ChatBackgroundSettingActivity screen, int group, int item) {
        RecyclerView groups = screen.findViewById(R.id.activity_chat_bg_rv);
        // The main looper is idled first so the RecyclerView lays out its rows.
        // findViewHolderForAdapterPosition returns null for positions that are not yet bound.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        View row = groups.findViewHolderForAdapterPosition(group).itemView;
        // A negative item means the group row's own image is the tile, as the gallery test uses
        // for group 2. Otherwise the tile is taken from the row's nested list.
        if (item < 0) {
            return row.findViewById(R.id.public_image_view);
        }
        return ((RecyclerView) row.findViewById(R.id.rv)).findViewHolderForAdapterPosition(item).itemView
                .findViewById(R.id.public_image_view);
    }

    @Test
    public void theConversationOffersTheFollowAndSetsItsBackground() {
        UserInfo me = signIn("13900000058");
        // The screen's title is checked against the same name that the Intent carries in both its
        // Uri and its extras.
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.gallebex.xmamt/conversation/private?targetId=1002&title=南岸服饰"))
                .putExtra("type", "2").putExtra("name", "南岸服饰");
        final ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
        PublicTitle title = conversation.findViewById(R.id.public_title_fl);
        assertEquals("南岸服饰", title.getTitleTv().getText().toString());

        // not followed yet: the banner (hidden until the peer's details come) offers it
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return conversation.findViewById(R.id.attention_tv).isShown();
            }
        });
        conversation.findViewById(R.id.attention_tv).performClick();
        // The network-status view is waited on until it is hidden before the server is queried
        // through the same ApiService. Once the follow is stored, the server reports isAttention
        // as 1.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return conversation.findViewById(R.id.rc_layout_network).getVisibility() == View.GONE;
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("user_id", "1002");
        params.put("type", "2");
        assertEquals(1, ApiClient.getApiService().getUserDetails(params).blockingFirst().getData().getIsAttention());

        // more → "设置聊天背景"
        title.getRightTv().performClick();
        // The looper is idled before the menu click so the dialog list's holder at position 1
        // exists. It is idled again after the click so the started setting screen is recorded.
        RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(R.id.public_recyclerview_rv);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        menu.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_dialog_recyclerview).performClick();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult setting = Shadows.shadowOf(conversation).getNextStartedActivityForResult();
        assertEquals(ChatBackgroundSettingActivity.class.getName(), setting.intent.getComponent().getClassName());

        // The setting screen is built from the recorded Intent so that the same Intent can later
        // go to receiveResult and match the conversation's request.
        ChatBackgroundSettingActivity screen = Robolectric.buildActivity(ChatBackgroundSettingActivity.class, setting.intent).setup().get();
        // Selecting group 1, tile 2 is what makes the confirm button in the title appear.
        tile(screen, 1, 2).performClick();
        TextView sure = screen.findViewById(R.id.public_title_right);
        assertTrue(sure.isShown());
        assertEquals("确定", sure.getText().toString());
        sure.performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        // After this preset is confirmed, the stored record for the user must report number 5.
        assertEquals(5, ChatBgDao.getInstance().findByUser(me).getChatNum());
        // applied on the conversation when it gets the result
        byte[] saved = ChatBgDao.getInstance().findByUser(me).getChatBg();
        // The top-left pixel of the stored image serves as a fingerprint. The background is
        // recognised by comparing that one pixel instead of whole bitmaps.
        final int color = BitmapFactory.decodeByteArray(saved, 0, saved.length).getPixel(0, 0);
        final View chat = conversation.findViewById(R.id.conversation_ll);
        // receiveResult matches the Intent to the recorded request and calls the conversation's
        // onActivityResult with RESULT_OK.
        Shadows.shadowOf(conversation).receiveResult(setting.intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> chat.getBackground() instanceof BitmapDrawable && ((BitmapDrawable) chat.getBackground()).getBitmap().getPixel(0, 0) == color);
        // opened again and confirmed untouched, the screen keeps that background
        Robolectric.buildActivity(ChatBackgroundSettingActivity.class, setting.intent).setup().get().findViewById(R.id.public_title_right).performClick();
        // Confirming with no new pick leaves both the number and the image as they were.
        assertEquals(5, ChatBgDao.getInstance().findByUser(me).getChatNum());
    }

    @Test
    public void aPhotoFromTheGalleryBecomesTheCustomBackground() throws Exception {
        UserInfo me = signIn("13900000158");
        // WRITE_EXTERNAL_STORAGE is granted through the shadow application, so any permission
        // check the screen makes passes.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bg.png");
        // The file holds four header bytes padded with zeros to 64 bytes. The last assertion
        // compares exactly these bytes.
        byte[] bytes = Arrays.copyOf(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, 64);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(bytes);
        }
        ChatBackgroundSettingActivity screen = Robolectric.buildActivity(ChatBackgroundSettingActivity.class).setup().get();
        tile(screen, 2, -1).performClick();
        // The dialog's picture option starts a pick for a result. Idling the looper runs that
        // start so it can be read back from the shadow.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_upload_photo_picture).performClick();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent pick = Shadows.shadowOf(screen).getNextStartedActivityForResult().intent;
        // The result carries the file's Uri as its data, and the screen reads that Uri to load the
        // photo.
        Shadows.shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        screen.findViewById(R.id.public_title_right).performClick();
        // A custom photo is recorded as number 6, and its bytes must come back unchanged, byte for
        // byte.
        assertEquals(6, ChatBgDao.getInstance().findByUser(me).getChatNum());
        assertArrayEquals(bytes, ChatBgDao.getInstance().findByUser(me).getChatBg());
    }
}
