package com.gallebex.xmamt.ui.activity;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.adapter.CommentAdapter;

import com.gallebex.xmamt.bean.Trend;
import com.gallebex.xmamt.util.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

public class TrendDetailActivityTest extends AppTest {

    static final String SHOP = "13800000002", SHOP3 = "13800000003", PERSON = "13800000004";

    /** A shop of the first home category posts a trend, as the release screen sends it; returns its id. */
    static String publish(String phone, String title) {
        signIn(phone);
        ApiClient.getApiService().publishRelease(new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("title", title).addFormDataPart("goods_class_id", "1")
                .addFormDataPart("release_type", "0").build()).blockingFirst();
        Map<String, String> page = new HashMap<>();
        page.put("page", "1");
        page.put("size", "1");
        return ApiClient.getApiService().listMyReleases(page).blockingFirst().getData().get(0).getDynamic_id();
    }

    /** The viewer (a guest with a refused session when null) starts the app; the newest home card, which must be this trend. */
    static MainActivity home(String viewer, String title) {
        signIn(viewer == null ? "13900000009" : viewer);
        if (viewer == null) {
            SpUtils.putString("KEY_TOKEN", "expired");
        }
        final MainActivity main = startApp();
        waitFor(() -> main.findViewById(R.id.item_my_trend_rl) != null);
        assertEquals(title, text(main, R.id.item_fragment_my_trend_content));
        return main;
    }

    /** Taps the first trend card of the screen and builds the detail it opens. */
    static TrendDetailActivity open(android.app.Activity list) {
        String title = text(list, R.id.item_fragment_my_trend_content);
        list.findViewById(R.id.item_my_trend_rl).performClick();
        final TrendDetailActivity detail = Robolectric.buildActivity(TrendDetailActivity.class,
                waitForStarted(TrendDetailActivity.class)).setup().get();
        waitFor(() -> title.equals(text(detail, R.id.item_fragment_my_trend_content)));
        return detail;
    }

    static TrendDetailActivity openDetail(String viewer, String title) {
        return open(home(viewer, title));
    }

    /** Clicks a view again after the app's double-click guard (500 ms). */
    static void click(android.app.Activity a, int id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        a.findViewById(id).performClick();
    }

    /** Picks a row of the bottom menu (RecyclerViewDialog) the screen shows. */
    static void choose(int row) {
        final RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.public_recyclerview_rv);
        waitFor(() -> rows.findViewHolderForAdapterPosition(row) != null);
        rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.item_dialog_recyclerview).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Types into the CommentDialog the screen shows and sends it. */
    static Dialog send(String comment) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.bottom_edit)).setText(comment);
        dialog.findViewById(R.id.bottom_comment).performClick();
        return dialog;
    }

    static String comment(String phone, String id, String content) {
        signIn(phone);
        ApiClient.getApiService().insertComment(id, content).blockingFirst();
        return content;
    }

    static Trend stored(String id) {
        return ApiClient.getApiService().getDynamicDetails(id).blockingFirst().getData();
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void readsATrendAndPagesThroughItsComments() {
        String id = publish(SHOP, "J27 春款风衣");
        signIn(SHOP3);
        for (int i = 1; i <= 12; i++) {
            ApiClient.getApiService().insertComment(id, "评论" + i).blockingFirst();
        }
        final TrendDetailActivity detail = openDetail(PERSON, "J27 春款风衣");
        waitFor(() -> "最新评论（12）".equals(text(detail, R.id.activity_trend_detail_new_comment_title)));
        assertEquals("12", text(detail, R.id.item_fragment_my_trend_comment));
        RecyclerView list = detail.findViewById(R.id.activity_trend_detail_new_comment_rv);
        final CommentAdapter comments = (CommentAdapter) list.getAdapter();
        waitFor(() -> comments.getDataCount() >= 10);
        list.scrollToPosition(comments.getDataCount() - 1);
        waitFor(() -> comments.getDataCount() == 12);
    }

    @Test
    public void likesAndUnlikesFromTheListAndTheDetail() {
        String id = publish(SHOP, "J28 牛仔外套");
        MainActivity main = home(PERSON, "J28 牛仔外套");
        click(main, R.id.item_fragment_my_trend_like);
        waitFor(() -> "1".equals(text(main, R.id.item_fragment_my_trend_like)));
        TrendDetailActivity detail = open(main);
        assertEquals("1", text(detail, R.id.item_fragment_my_trend_like));
        click(detail, R.id.item_fragment_my_trend_like);
        waitFor(() -> "0".equals(text(detail, R.id.item_fragment_my_trend_like)));
        assertEquals("0", stored(id).getDynamic_num().getLike_count());
    }

    @Test
    public void collectsAndUncollectsFromTheListAndTheDetail() {
        String id = publish(SHOP, "J29 针织开衫");
        MainActivity main = home(PERSON, "J29 针织开衫");
        click(main, R.id.item_fragment_my_trend_collect);
        waitFor(() -> "1".equals(text(main, R.id.item_fragment_my_trend_collect)));
        TrendDetailActivity detail = open(main);
        assertEquals("1", text(detail, R.id.item_fragment_my_trend_collect));
        click(detail, R.id.item_fragment_my_trend_collect);
        waitFor(() -> "0".equals(text(detail, R.id.item_fragment_my_trend_collect)));
        assertEquals("0", stored(id).getDynamic_num().getCollection_count());
    }

    @Test
    public void aGuestIsSentToLogInToLikeCollectOrComment() {
        publish(SHOP, "J28 游客");
        MainActivity main = home(null, "J28 游客");
        click(main, R.id.item_fragment_my_trend_like);
        assertTrue(waitForStarted(EntryActivity.class).getBooleanExtra("isLogin", false));
        TrendDetailActivity detail = open(main);
        for (int id : new int[]{R.id.item_fragment_my_trend_like, R.id.item_fragment_my_trend_collect, R.id.item_fragment_my_trend_comment}) {
            click(detail, id);
            assertTrue(waitForStarted(EntryActivity.class).getBooleanExtra("isLogin", false));
        }
        assertEquals("0", text(detail, R.id.item_fragment_my_trend_like));
        assertEquals(false, SpUtils.get("KEY_IS_LOGIN", true));
    }

    @Test
    public void commentsOnATrend() {
        String id = publish(SHOP, "J30 羊毛大衣");
        TrendDetailActivity detail = openDetail(PERSON, "J30 羊毛大衣");
        click(detail, R.id.item_fragment_my_trend_comment);
        send("请问有黑色吗");
        waitFor(() -> "请问有黑色吗".equals(text(detail, R.id.item_comment_content)));
        assertEquals("1", text(detail, R.id.item_fragment_my_trend_comment));
        assertEquals("最新评论（1）", text(detail, R.id.activity_trend_detail_new_comment_title));
        assertEquals("1", stored(id).getDynamic_num().getComment_count());
    }

    @Test
    public void anEmptyCommentIsRefusedOnTheScreen() {
        String id = publish(SHOP, "J30 空评论");
        TrendDetailActivity detail = openDetail(PERSON, "J30 空评论");
        click(detail, R.id.item_fragment_my_trend_comment);
        assertTrue(send("").isShowing());
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        shadowOf(getMainLooper()).idle();
        assertEquals("0", stored(id).getDynamic_num().getComment_count());
    }

    @Test
    public void repliesToAComment() {
        String id = publish(SHOP, "J31 真丝衬衫");
        comment(SHOP3, id, "面料怎么样");
        TrendDetailActivity detail = openDetail(PERSON, "J31 真丝衬衫");
        waitFor(() -> "面料怎么样".equals(text(detail, R.id.item_comment_content)));
        click(detail, R.id.item_comment_content);
        assertEquals("回复:步履鞋行", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.bottom_edit)).getHint().toString());
        send("很顺滑");
        waitFor(() -> "回复步履鞋行：很顺滑".equals(text(detail, R.id.item_comment_content)));
        assertEquals("2", text(detail, R.id.item_fragment_my_trend_comment));
    }

    @Test
    public void likesAComment() {
        String id = publish(SHOP, "J32 棉麻长裙");
        comment(SHOP3, id, "颜色很正");
        TrendDetailActivity detail = openDetail(PERSON, "J32 棉麻长裙");
        waitFor(() -> "颜色很正".equals(text(detail, R.id.item_comment_content)));
        click(detail, R.id.item_comment_praise);
        waitFor(() -> "1".equals(text(detail, R.id.item_comment_praise)));
        Map<String, String> page = new HashMap<>();
        page.put("dynamic_id", id);
        assertEquals(1, ApiClient.getApiService().listDynamicComments(page).blockingFirst().getData().get(0).getIs_comment_like_count());
    }

    @Test
    public void copiesOrReportsAComment() {
        String id = publish(SHOP, "J33 亚麻西装");
        comment(SHOP3, id, "微信多少");
        TrendDetailActivity detail = openDetail(PERSON, "J33 亚麻西装");
        waitFor(() -> "微信多少".equals(text(detail, R.id.item_comment_content)));
        detail.findViewById(R.id.item_comment_content).performLongClick();
        choose(0);
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("微信多少", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        detail.findViewById(R.id.item_comment_content).performLongClick();
        choose(1);
        assertEquals(stored(id).getUser_business_id(), waitForStarted(UserReportActivity.class).getStringExtra("user_id"));
    }
}
