/*
 * Checks the videos screen in two roles. A crown shop opening its own videos from Mine must see
 * the my-videos title and the record button, and tapping a video opens its detail with the video
 * id and user 1001. Another user opening that shop's videos from its page must see the TA title
 * with the record button invisible. openMyVideos is the shared route through the Mine tab; the
 * grid and row lookups come from the video and shop product tests.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.ui.widget.PublicTitle;

import org.junit.Test;

import static com.gallebex.xmamt.ui.fragment.ShopProductFragmentTest.row;
import static com.gallebex.xmamt.ui.fragment.VideoGroundFragmentTest.videoGrid;
import static com.gallebex.xmamt.ui.fragment.VideoGroundFragmentTest.videoId;
import static com.gallebex.xmamt.ui.fragment.VideoGroundFragmentTest.videoTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class MyVideoActivityTest extends AppTest {

    @Test
    public void aCrownShopSeesItsOwnVideosAndOpensOne() {
        MyVideoActivity mine = launch(MyVideoActivity.class, openMyVideos(startApp("13800000001")));
        assertEquals("我的视频", ((PublicTitle) mine.findViewById(R.id.public_title_fl)).getTitleTv().getText().toString());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.record_video_iv).getVisibility());
        // videoGrid is given the window and a video title and returns the grid used for that
        // title; row then finds the item whose content_tv matches a text.
        RecyclerView grid = videoGrid(mine.getWindow().getDecorView(), "夹克细节一分钟看懂");
        assertNotNull(row(grid, R.id.content_tv, "旗舰店实拍视频"));

        row(grid, R.id.content_tv, "夹克细节一分钟看懂").findViewById(R.id.rl).performClick();
        Intent detail = waitForStarted(VideoDetailActivity.class);
        // videoId maps the title to its id, which must arrive as the trendId extra.
        assertEquals(videoId("夹克细节一分钟看懂"), detail.getStringExtra("trendId"));
        assertEquals("1001", detail.getStringExtra("userId"));
    }

    @Test
    public void aCrownShopsPageOpensItsVideosWithoutTheRecordButton() {
        View ground = videoTab(startApp("13900000081"));
        // Tapping the head image of a video row opens the uploader's shop page.
        row(videoGrid(ground, "夹克细节一分钟看懂"), R.id.content_tv, "夹克细节一分钟看懂").findViewById(R.id.head_iv).performClick();
        final UserDetailActivity shop = launch(UserDetailActivity.class, waitForStarted(UserDetailActivity.class));
        // The crown frame showing marks the shop page as loaded before its videos tab is tapped.
        waitFor(() -> shop.findViewById(R.id.huangguan_fl).getVisibility() == View.VISIBLE);
        shop.findViewById(R.id.tab2_h).performClick();
        Intent intent = waitForStarted(MyVideoActivity.class);
        assertEquals("1001", intent.getStringExtra("user_id"));
        MyVideoActivity videos = launch(MyVideoActivity.class, intent);
        assertEquals("TA的视频", ((PublicTitle) videos.findViewById(R.id.public_title_fl)).getTitleTv().getText().toString());
        // INVISIBLE rather than GONE, so the button keeps its place in the layout.
        assertEquals(View.INVISIBLE, videos.findViewById(R.id.record_video_iv).getVisibility());
        videoGrid(videos.getWindow().getDecorView(), "夹克细节一分钟看懂");
    }

    /** Taps Mine's "videos" row (a crown shop's) and returns the Intent it starts. */
    static Intent openMyVideos(final MainActivity main) {
        main.findViewById(R.id.tab5_rl).performClick();
        // The videos row is polled because it is hidden until the Mine tab has loaded.
        waitFor(() -> main.findViewById(R.id.activity_admin_video).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.activity_admin_video).performClick();
        return waitForStarted(MyVideoActivity.class);
    }
}
