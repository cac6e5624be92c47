/*
 * Drives the video feed end to end. Each test opens a video from the video square through
 * openVideo, then taps controls and waits for counters, dialogs, the clipboard or started
 * activities to show the result. Likes and collections are checked on screen and again by
 * refetching the video through stored, so a toggle that only changed a label would fail.
 * openVideo, moreMenu and waitForText are static so other test classes can reuse them.
 */
package com.gallebex.xmamt.ui.activity;

import android.app.Dialog;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.bean.VideoBean;
import com.gallebex.xmamt.ui.adapter.ListVideoAdapter;
import com.gallebex.xmamt.ui.widget.PublicSwipeRecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static com.gallebex.xmamt.ui.fragment.ShopProductFragmentTest.row;
import static com.gallebex.xmamt.ui.fragment.VideoGroundFragmentTest.videoGrid;
import static com.gallebex.xmamt.ui.fragment.VideoGroundFragmentTest.videoTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class VideoDetailActivityTest extends AppTest {

    @Test
    public void aVideoPlaysInTheFeedAndIsLikedAndCollected() {
        VideoDetailActivity feed = openVideo(startApp("13800000004"), "旗舰店实拍视频");
        RecyclerView pages = feed.findViewById(R.id.recyclerView);
        // Layout position 0 is the opened video; its holder must already exist and be playing
        // right after the feed shows, with no tap.
        assertTrue(((ListVideoAdapter.ListVideoHolder) pages.findViewHolderForLayoutPosition(0)).videoView.isPlaying());

        feed.findViewById(R.id.like_tv).performClick();
        waitForText(feed, R.id.like_tv, "1");
        feed.findViewById(R.id.collect_tv).performClick();
        waitForText(feed, R.id.collect_tv, "1");
        // The trendId extra the feed was started with is the key used to refetch the same video
        // from the server.
        VideoBean stored = stored(feed.getIntent().getStringExtra("trendId"));
        // These per-user counts come back from the server, so 1 here means the like and the
        // collection were stored, not only drawn.
        assertEquals(1, stored.getMy_like_count());
        assertEquals(1, stored.getMy_collection_count());

        // a second tap, a second later (the buttons ignore one within half a second), takes both back
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        feed.findViewById(R.id.like_tv).performClick();
        waitForText(feed, R.id.like_tv, "0");
        feed.findViewById(R.id.collect_tv).performClick();
        waitForText(feed, R.id.collect_tv, "0");
        // After the undo only the like is rechecked on the server; the collection is checked
        // through its label alone.
        assertEquals(0, stored(feed.getIntent().getStringExtra("trendId")).getMy_like_count());

        // a pull to refresh ends when the list comes
        final SwipeRefreshLayout pull = feed.findViewById(R.id.public_swipe_recyclerview);
        // The indicator is switched on by hand and onRefresh is called directly instead of through
        // a gesture, so the wait tests that the activity clears it once the list arrives.
        pull.setRefreshing(true);
        feed.onRefresh();
        waitFor(() -> !pull.isRefreshing());
    }

    @Test
    public void aVideoIsCommentedAndTheCommentLikedAndRepliedTo() {
        VideoDetailActivity feed = openVideo(startApp("13800000004"), "夹克细节一分钟看懂");
        feed.findViewById(R.id.comment_tv).performClick();
        // The comment panel is a dialog, and the latest dialog shown is taken to be the panel just
        // opened.
        Dialog comments = ShadowDialog.getLatestDialog();
        // The list sits inside a PublicSwipeRecyclerView wrapper, so the inner RecyclerView is
        // taken out for the row lookups below.
        final RecyclerView list = ((PublicSwipeRecyclerView) comments.findViewById(R.id.public_swipe_recyclerview)).getRecyclerView();
        EditText input = comments.findViewById(R.id.bottom_edit);
        input.setText("做工怎么样？");
        comments.findViewById(R.id.bottom_comment).performClick();
        waitFor(() -> row(list, R.id.item_comment_content, "做工怎么样？") != null);
        // The feed's own comment counter follows the dialog: it reads 1 after the first post and 2
        // after the reply.
        waitForText(feed, R.id.comment_tv, "1");

        final TextView praise = row(list, R.id.item_comment_content, "做工怎么样？").findViewById(R.id.item_comment_praise);
        praise.performClick();
        // praise is captured once and its text is reread on each check until the count reads 1.
        waitFor(() -> "1".equals(praise.getText().toString()));

        // a tap on the comment turns the next one into a reply to it
        row(list, R.id.item_comment_content, "做工怎么样？").findViewById(R.id.item_comment_content).performClick();
        input.setText("面料是纯棉的");
        // The clock moves on a second before the second send, as it does between the repeated like
        // taps.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        comments.findViewById(R.id.bottom_comment).performClick();
        // The reply row's text puts a prefix naming the earlier comment's author ahead of the
        // typed words, and the whole string is matched.
        waitFor(() -> row(list, R.id.item_comment_content, "回复小林：面料是纯棉的") != null);
        waitForText(feed, R.id.comment_tv, "2");
    }

    @Test
    public void anotherShopsVideoIsReportedAndItsWeChatCopied() {
        // Another account opens the same video as the previous test, so the video belongs to a
        // different shop and the menu offers the report entry.
        VideoDetailActivity feed = openVideo(startApp("13900000180"), "夹克细节一分钟看懂");
        feed.findViewById(R.id.add_wx).performClick();
        // The add_wx tap copies the shop's WeChat id straight to the clipboard, with no dialog in
        // between.
        assertEquals("xq_flagship", clipboard());

        // not my video: the menu offers a report of its shop
        RecyclerView menu = moreMenu(feed);
        assertEquals("举报", ((TextView) menu.getChildAt(0).findViewById(R.id.item_dialog_recyclerview)).getText().toString());
        menu.getChildAt(0).findViewById(R.id.item_dialog_recyclerview).performClick();
        // The report screen is started with the shop's user id, not with the video's id.
        assertEquals("1001", waitForStarted(UserReportActivity.class).getStringExtra("user_id"));
    }

    /** Opens the video square and taps the video of this title; returns its feed once shown. */
    static VideoDetailActivity openVideo(MainActivity main, String title) {
        // The tile is found by its title text in the square's grid, and the tap goes to its rl
        // child.
        row(videoGrid(videoTab(main), title), R.id.content_tv, title).findViewById(R.id.rl).performClick();
        // waitForStarted yields the intent the square fired and launch builds the feed from it, so
        // the feed sees the same extras, trendId included.
        VideoDetailActivity feed = launch(VideoDetailActivity.class, waitForStarted(VideoDetailActivity.class));
        // Returns only once the feed's caption equals the title, so callers read loaded data.
        waitForText(feed, R.id.content_tv, title);
        return feed;
    }

    /** Taps "more" and returns the menu's list once shown. */
    static RecyclerView moreMenu(VideoDetailActivity feed) {
        feed.findViewById(R.id.more_iv).performClick();
        final RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(R.id.public_recyclerview_rv);
        // The wait needs exactly one entry; a menu showing more entries would time out here.
        waitFor(() -> menu.getChildCount() == 1);
        return menu;
    }

    static void waitForText(final VideoDetailActivity feed, final int id, final String text) {
        // The view is looked up again on each check and its text compared as a string, so counts
        // are matched as text such as "1".
        waitFor(() -> text.equals(((TextView) feed.findViewById(id)).getText().toString()));
    }

    /** The video as the server now answers it to the signed-in user. */
    private static VideoBean stored(String id) {
        // Asks the paid-video list for this single id and takes its first item; an empty answer
        // would throw at get(0).
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        return ApiClient.getApiService().listPayVideos(params).blockingFirst().getData().get(0);
    }
}
