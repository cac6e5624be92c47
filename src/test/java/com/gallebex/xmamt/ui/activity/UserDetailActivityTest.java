/*
 * Robolectric tests of the user detail page for shops and for a personal user, covering profile
 * fields, tab counters, copy buttons, links, chat, share, follow and like. open builds the page
 * from user_id and type and waits until it has trends or a visible scroll view. tab, count and
 * likeOf read the tab titles and the first trend row, which the tests compare before and after an
 * action. A counter is the number on the first line of a tab title. A follow or like is checked by
 * reopening the page and expecting that number plus one.
 */
package com.gallebex.xmamt.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chat.activity.ChatActivity;
import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class UserDetailActivityTest extends AppTest {

    /** The page as the app opens it (avatars, lists, banners): user_id and type; waits for the profile and its trends (or none). */
    static UserDetailActivity open(String userId, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class)
                .putExtra("user_id", userId).putExtra("type", type);
        final UserDetailActivity page = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
        // The page is ready when trends has been set or the scroll view is visible, so a page with
        // no trends still passes through the second condition.
        waitFor(() -> page.trends != null || page.findViewById(R.id.nestedscrollview).getVisibility() == View.VISIBLE);
        return page;
    }

    /**
     * Reads the title text inside the tab view with the given id; a title is a count, a newline,
     * then a label.
     */
    static String tab(UserDetailActivity page, int id) {
        return ((TextView) page.findViewById(id).findViewById(R.id.tv_tab_title)).getText().toString();
    }

    static int count(UserDetailActivity page, int id) {
        // Parses the part before the first newline; a title of 12, a newline and a label gives 12.
        // An empty title would not parse, which is why tests wait for a non-empty tab first.
        return Integer.parseInt(tab(page, id).split("\n")[0]);
    }

    static TextView likeOf(RecyclerView trends) {
        // The like count of the first trend row; this needs that row to be bound, since the holder
        // lookup is not null-checked.
        return trends.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_fragment_my_trend_like);
    }

    @Test
    public void crownShopPageShowsProfileBannerCountsTrendsAndVideos() {
        signIn("13900000451");
        final UserDetailActivity page = open("1001", "2");
        final RecyclerView videos = page.findViewById(R.id.video_rv);
        // The video list and the video tab both fill in after loading, so both are awaited before
        // any assertion.
        waitFor(() -> videos.getAdapter().getItemCount() > 0 && !tab(page, R.id.tab2_h).isEmpty());
        assertEquals("星桥旗舰店", ((TextView) page.findViewById(R.id.nickname_tv_huangguan)).getText().toString());
        assertEquals("1/2", ((TextView) page.findViewById(R.id.num_tv)).getText().toString());
        // The phone is shown masked, with only its last four digits kept.
        assertEquals("手机号码:****0001", ((TextView) page.findViewById(R.id.phone_tv)).getText().toString());
        // The video tab's count must equal the number of items in the video adapter.
        assertEquals(videos.getAdapter().getItemCount() + "\n视频", tab(page, R.id.tab2_h));
        RecyclerView trends = page.findViewById(R.id.rv);
        TextView jacket = shown(trends, "男士休闲夹克上新");
        assertNotNull(jacket);
        // a trend's download asks for storage first
        trends.findContainingItemView(jacket).findViewById(R.id.item_fragment_my_trend_download).performClick();
        // Only the permission request is checked; no download runs.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, Shadows.shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
        View cell = videos.findViewHolderForAdapterPosition(0).itemView;
        // Neither the add nor the cancel icon is shown on the first video cell of this page.
        assertFalse(cell.findViewById(R.id.public_image_view_add).isShown() || cell.findViewById(R.id.public_image_view_cancel).isShown());
        cell.findViewById(R.id.public_image_view_video).performClick();
        assertEquals("2", waitForStarted(VideoDetailActivity.class).getStringExtra("trendType"));
    }

    @Test
    public void shopPageCopiesPhoneWeChatAndQqOpensLinkAndChatAndShares() {
        signIn("13900000453");
        UserDetailActivity page = open("1001", "2");
        assertTrue(page.findViewById(R.id.copy_tv).isShown());
        page.findViewById(R.id.copy_tv).performClick();
        // Each copy button puts one field of the shop on the clipboard: its phone, then its WeChat
        // id, then its QQ number.
        assertEquals("13800000001", clipboard());
        page.findViewById(R.id.wx_tv_h).performClick();
        assertEquals("xq_flagship", clipboard());
        page.findViewById(R.id.qq_tv_h).performClick();
        assertEquals("20001", clipboard());
        page.findViewById(R.id.ad_tv).performClick();
        assertEquals("https://www.trade.example/#/shop/1001", waitForStarted(WebViewActivity.class).getStringExtra("url"));
        page.findViewById(R.id.chat_tv_h).performClick();
        assertEquals("amt1001", waitForStarted(ChatActivity.class).getStringExtra("targetId"));
        // sharing goes to WeChat: refused without it, a share sheet with it
        page.findViewById(R.id.share_iv).performClick();
        // With no WeChat package installed, the share is refused with the install hint toast.
        assertEquals(page.getString(R.string.install_wx_hint), ShadowToast.getTextOfLatestToast());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        Shadows.shadowOf(page.getPackageManager()).installPackage(weChat);
        // Advances the main looper's clock by a second and runs anything due by then, before the
        // second share tap.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.findViewById(R.id.share_iv).performClick();
        Intent chooser = Shadows.shadowOf(page).getNextStartedActivity();
        // Earlier taps in this test also started activities, so queued Intents are skipped until
        // the chooser.
        while (!Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
            chooser = Shadows.shadowOf(page).getNextStartedActivity();
        }
        // The wrapped share Intent's text must begin with the shop name.
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).startsWith("星桥旗舰店"));
    }

    @Test
    public void onlyGoldenShopsAndUpContactAPersonalUser() {
        signIn("13900000452");
        // user 1004 with type 1 is a personal user's page.
        UserDetailActivity page = open("1004", "1");
        page.findViewById(R.id.chat_tv).performClick();
        assertEquals("商家才可以联系用户", ShadowToast.getTextOfLatestToast());

        // a gold shop is asked to upgrade; accepting files the application
        signIn("13800000003");
        page = open("1004", "1");
        page.findViewById(R.id.chat_tv).performClick();
        Dialog upgrade = ShadowDialog.getLatestDialog();
        // The hint is searched for anywhere in the dialog's decor view rather than by id.
        assertNotNull(shown(upgrade.getWindow().getDecorView(), page.getString(R.string.shop_copy_chat)));
        upgrade.findViewById(R.id.dialog_base_cancel).performClick();
        final String hint = page.getString(R.string.shop_in_hint);
        // showedToast checks every toast shown, not only the latest, so a later toast cannot hide
        // it.
        waitFor(() -> ShadowToast.showedToast(hint));
    }

    @Test
    public void followAndUnfollowAShopFromItsPageAndTheMineCounterFollows() {
        signIn("13900000461");
        // The main screen stays alive so its following counter can be watched; it starts at 0 for
        // this user.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        final TextView following = main.get().findViewById(R.id.activity_admin_attention).findViewById(R.id.tv_tab_title);
        waitFor(() -> following.getText().toString().equals("0\n关注"));

        final UserDetailActivity page = open("1002", "2");
        waitFor(() -> !tab(page, R.id.tab2).isEmpty());
        // tab2 holds the shop's fan count, kept to compare after following.
        int fans = count(page, R.id.tab2);
        final TextView attention = page.findViewById(R.id.attention_tv);
        attention.performClick();
        waitFor(() -> attention.getText().toString().equals("已关注"));
        // The counter is only expected to change after the main screen has been paused and
        // resumed.
        main.pause().resume();
        waitFor(() -> following.getText().toString().equals("1\n关注"));

        // A reopened page loads again, so its fan count and follow label show what was stored.
        final UserDetailActivity again = open("1002", "2");
        waitFor(() -> !tab(again, R.id.tab2).isEmpty());
        assertEquals(fans + 1, count(again, R.id.tab2));
        final TextView attention2 = again.findViewById(R.id.attention_tv);
        assertEquals("已关注", attention2.getText().toString());
        // A second tap unfollows: the label goes back and main's counter returns to 0.
        attention2.performClick();
        waitFor(() -> attention2.getText().toString().equals("关注"));
        main.pause().resume();
        waitFor(() -> following.getText().toString().equals("0\n关注"));
    }

    @Test
    public void aShopsThirdTabShowsItsLikesInThePraiseDialog() {
        signIn("13900000462");
        UserDetailActivity page = open("1002", "2");
        waitFor(() -> !tab(page, R.id.tab3).isEmpty());
        // tab3 holds the shop's like total.
        int likes = count(page, R.id.tab3);
        final RecyclerView trends = page.findViewById(R.id.rv);
        // liked is the first trend's count before the tap plus one; for example, 5 shown means 6
        // is expected after liking.
        final int liked = Integer.parseInt(likeOf(trends).getText().toString()) + 1;
        likeOf(trends).performClick();
        waitFor(() -> likeOf(trends).getText().toString().equals("" + liked));

        final UserDetailActivity again = open("1002", "2");
        waitFor(() -> !tab(again, R.id.tab3).isEmpty());
        // Liking one trend raises the total on a reopened page by one.
        assertEquals(likes + 1, count(again, R.id.tab3));
        // Tapping the third tab opens the praise dialog, whose name line carries the shop name and
        // the new total.
        again.findViewById(R.id.tab3).performClick();
        Dialog praise = ShadowDialog.getLatestDialog();
        assertTrue(praise.isShowing());
        assertEquals("南岸服饰给" + (likes + 1) + "点赞", ((TextView) praise.findViewById(R.id.name_tv)).getText().toString());
        // know_tv closes the dialog.
        praise.findViewById(R.id.know_tv).performClick();
        assertFalse(praise.isShowing());
    }
}
