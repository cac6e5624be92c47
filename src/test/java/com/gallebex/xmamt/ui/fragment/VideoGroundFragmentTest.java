/*
 * Checks the video tab: its banner has one page, the record button is hidden for this user, and
 * tapping a video opens VideoDetailActivity with that video's server id and trend type "2". The
 * helpers are shared with other tests. videoTab taps the tab and returns the VideoGroundFragment's
 * view. videoGrid waits until a titled row is bound. videoId asks the API directly for the id to
 * compare against.
 */
package com.gallebex.xmamt.ui.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.bean.VideoBean;
import com.gallebex.xmamt.ui.activity.MainActivity;
import com.gallebex.xmamt.ui.activity.VideoDetailActivity;
import com.gallebex.xmamt.ui.widget.PublicSwipeRecyclerView;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static com.gallebex.xmamt.ui.fragment.ShopProductFragmentTest.row;
import static org.junit.Assert.assertEquals;

public class VideoGroundFragmentTest extends AppTest {

    @Test
    public void theVideoTabShowsTheBannerAndTheVideosAndOpensOne() {
        View ground = videoTab(startApp("13900000079"));
        // The banner's ViewPager is the container's first child. Its adapter appears only once
        // banner data has loaded, which the wait below relies on.
        final ViewPager banner = (ViewPager) ((ViewGroup) ground.findViewById(R.id.vp_shop_banner)).getChildAt(0);
        RecyclerView grid = videoGrid(ground, "夹克细节一分钟看懂");
        waitFor(() -> banner.getAdapter() != null);
        assertEquals(1, banner.getAdapter().getCount());
        // a personal user gets no record button
        assertEquals(View.GONE, ground.findViewById(R.id.record_video_iv).getVisibility());

        row(grid, R.id.content_tv, "旗舰店实拍视频").findViewById(R.id.rl).performClick();
        Intent detail = waitForStarted(VideoDetailActivity.class);
        assertEquals(videoId("旗舰店实拍视频"), detail.getStringExtra("trendId"));
        // The detail screen gets the type as the text "2", not a number.
        assertEquals("2", detail.getStringExtra("trendType"));
    }

    /** Taps the video tab and returns the video square's view. */
    public static View videoTab(MainActivity main) {
        main.findViewById(R.id.tab3_rl).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoGroundFragment) {
                return f.getView();
            }
        }
        // Fails at once instead of polling, so the fragment must already be attached right after
        // the tab click.
        throw new AssertionError("no video square");
    }

    /** The grid of videos under root, once it shows the video of this title. */
    public static RecyclerView videoGrid(View root, final String title) {
        // The rows live in the inner RecyclerView that PublicSwipeRecyclerView wraps, not in the
        // wrapper itself.
        final RecyclerView grid = ((PublicSwipeRecyclerView) root.findViewById(R.id.public_swipe_recyclerview)).getRecyclerView();
        waitFor(() -> row(grid, R.id.content_tv, title) != null);
        return grid;
    }

    /** The server's id of the video of this title. */
    public static String videoId(String title) {
        Map<String, String> params = new HashMap<>();
        // The request asks for size 100. The title must be among the videos this one response
        // returns, or the AssertionError below is thrown.
        params.put("size", "100");
        // blockingFirst waits on the calling thread for the first response, so the id is known
        // before any assertion compares it.
        for (VideoBean video : ApiClient.getApiService().listVideos(params).blockingFirst().getData()) {
            if (title.equals(video.getTitle())) {
                return video.getId();
            }
        }
        throw new AssertionError("no video " + title);
    }
}
