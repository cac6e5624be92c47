package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.ui.widget.PublicSwipeRecyclerView;
import com.gallebex.xmamt.ui.widget.PublicTitle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static com.gallebex.xmamt.ui.fragment.ShopProductFragmentTest.row;
import static com.gallebex.xmamt.ui.fragment.VideoGroundFragmentTest.videoTab;
import static org.junit.Assert.assertEquals;

public class MyVideoActivityTest extends AppTest {

    @Test
    public void aCrownShopSeesItsOwnVideosAndOpensOne() {
        MyVideoActivity mine = openMyVideos(startApp("13800000001")).get();
        assertEquals("我的视频", ((PublicTitle) mine.findViewById(R.id.public_title_fl)).getTitleTv().getText().toString());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.record_video_iv).getVisibility());
        RecyclerView grid = waitForVideos(mine);

        row(grid, R.id.content_tv, "夹克细节一分钟看懂").findViewById(R.id.rl).performClick();
        Intent detail = waitForStarted(VideoDetailActivity.class);
        assertEquals("7", detail.getStringExtra("trendId"));
        assertEquals("1001", detail.getStringExtra("userId"));
    }

    @Test
    public void aCrownShopsPageOpensItsVideosWithoutTheRecordButton() {
        View ground = videoTab(startApp("13900000081"));
        final RecyclerView square = ((PublicSwipeRecyclerView) ground.findViewById(R.id.public_swipe_recyclerview)).getRecyclerView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(square, R.id.content_tv, "夹克细节一分钟看懂") != null;
            }
        });
        row(square, R.id.content_tv, "夹克细节一分钟看懂").findViewById(R.id.head_iv).performClick();
        final UserDetailActivity shop = Robolectric.buildActivity(UserDetailActivity.class, waitForStarted(UserDetailActivity.class)).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shop.findViewById(R.id.huangguan_fl).getVisibility() == View.VISIBLE;
            }
        });
        shop.findViewById(R.id.tab2_h).performClick();
        Intent intent = waitForStarted(MyVideoActivity.class);
        assertEquals("1001", intent.getStringExtra("user_id"));
        MyVideoActivity videos = Robolectric.buildActivity(MyVideoActivity.class, intent).setup().get();
        assertEquals("TA的视频", ((PublicTitle) videos.findViewById(R.id.public_title_fl)).getTitleTv().getText().toString());
        assertEquals(View.INVISIBLE, videos.findViewById(R.id.record_video_iv).getVisibility());
        waitForVideos(videos);
    }

    /** Opens Mine's "videos" row of a crown shop. */
    static ActivityController<MyVideoActivity> openMyVideos(MainActivity main) {
        main.findViewById(R.id.tab5_rl).performClick();
        final View videosRow = main.findViewById(R.id.activity_admin_video);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return videosRow.getVisibility() == View.VISIBLE;
            }
        });
        videosRow.performClick();
        return Robolectric.buildActivity(MyVideoActivity.class, waitForStarted(MyVideoActivity.class)).setup();
    }

    /** The grid once it shows the crown shop's two videos. */
    private static RecyclerView waitForVideos(MyVideoActivity screen) {
        final RecyclerView grid = ((PublicSwipeRecyclerView) screen.findViewById(R.id.public_swipe_recyclerview)).getRecyclerView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(grid, R.id.content_tv, "夹克细节一分钟看懂") != null && row(grid, R.id.content_tv, "连衣裙上身效果，实拍视频") != null;
            }
        });
        return grid;
    }
}
