/*
 * End-to-end tests of the trend detail screen and of the actions reachable from trend cards:
 * reading and paging comments, liking, collecting, commenting and replying, copying and reporting,
 * viewing and downloading photos, sharing, deleting, and contacting a shop. Data is set up through
 * the API, with publish and comment acting as a given phone. After that, home or openDetail signs
 * in the viewer and opens the newest home card, so every setup call must come before the viewer's
 * sign-in. The static helpers are package-visible, so other tests in this package can call them.
 */
package com.gallebex.xmamt.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.bean.Trend;
import com.gallebex.xmamt.data.dao.ZoneDao;
import com.gallebex.xmamt.ui.adapter.CommentAdapter;
import com.gallebex.xmamt.util.SpUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

public class TrendDetailActivityTest extends AppTest {

    /**
     * Test-server phone numbers used as sign-in identities: SHOP and SHOP3 write trends and
     * comments, and PERSON mostly views them.
     */
    static final String SHOP = "13800000002", SHOP3 = "13800000003", PERSON = "13800000004";

    /**
     * The user posts a trend in the first home category with placeholder photos fetched from the
     * server, as the release screen sends it (release_type 1 = scheduled, in zone 1); returns its id.
     */
    public static String publish(String phone, String title, int photos, boolean scheduled) {
        signIn(phone);
        // zone_id and release_type are both "1" for a scheduled trend and "0" otherwise.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("title", title).addFormDataPart("goods_class_id", "1")
                .addFormDataPart("zone_id", scheduled ? "1" : "0").addFormDataPart("release_type", scheduled ? "1" : "0");
        for (int i = 1; i <= photos; i++) {
            // The image URL comes from the API base URL by swapping its api/method/ segment for an
            // img path, so the base URL must contain that segment. For example, photo 2 becomes
            // .../img/photo-2_400x300.png.
            String url = server.baseUrl().replace("api/method/", "img/photo-" + i + "_400x300.png");
            try (Response png = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                // The parts are named image1, image2 and so on, numbered from 1.
                body.addFormDataPart("image" + i, "photo" + i + ".png", RequestBody.create(MediaType.parse("image/png"), png.body().bytes()));
            } catch (Exception e) {
                // A failed image fetch fails the test instead of publishing a trend with fewer
                // photos.
                throw new AssertionError(e);
            }
        }
        ApiClient.getApiService().publishRelease(body.build()).blockingFirst();
        Map<String, String> page = new HashMap<>();
        page.put("page", "1");
        page.put("size", "1");
        // A scheduled trend returns null without a list call. Otherwise the id is that of the
        // single entry on page 1 with size 1, which must be the trend just published.
        return scheduled ? null : ApiClient.getApiService().listMyReleases(page).blockingFirst().getData().get(0).getDynamic_id();
    }

    /**
     * Shorthand for an immediate trend with no photos.
     */
    static String publish(String phone, String title) {
        return publish(phone, title, 0, false);
    }

    /** The viewer (a guest with a refused session when null) starts the app; the newest home card, which must be this trend. */
    static MainActivity home(String viewer, String title) {
        // A guest is a fixed account whose stored token is then overwritten, so the server refuses
        // its session.
        signIn(viewer == null ? "13900000009" : viewer);
        if (viewer == null) {
            SpUtils.putString("KEY_TOKEN", "expired");
        }
        final MainActivity main = startApp();
        // Waits for a trend card to exist before reading its title.
        waitFor(() -> main.findViewById(R.id.item_my_trend_rl) != null);
        assertEquals(title, text(main, R.id.item_fragment_my_trend_content));
        return main;
    }

    /** Taps the first trend card of the screen and builds the detail it opens. */
    static TrendDetailActivity open(android.app.Activity list) {
        // The title is read from the list before the tap, so the detail can be matched against the
        // same card.
        String title = text(list, R.id.item_fragment_my_trend_content);
        list.findViewById(R.id.item_my_trend_rl).performClick();
        final TrendDetailActivity detail = launch(TrendDetailActivity.class, waitForStarted(TrendDetailActivity.class));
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
    static void chooseMenuRow(int row) {
        final RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.public_recyclerview_rv);
        // The menu's rows may not be bound yet when the dialog first shows.
        waitFor(() -> rows.findViewHolderForAdapterPosition(row) != null);
        rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.item_dialog_recyclerview).performClick();
        // Idling the main looper runs whatever the row's click posted.
        shadowOf(getMainLooper()).idle();
    }

    /** Types into the CommentDialog the screen shows and sends it. */
    static Dialog send(String comment) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.bottom_edit)).setText(comment);
        // Returns the dialog so callers can check whether it stayed open.
        dialog.findViewById(R.id.bottom_comment).performClick();
        return dialog;
    }

    static void comment(String phone, String id, String content) {
        // Signs in as this phone, which replaces the current user, so the viewer must sign in
        // again afterwards, as home does.
        signIn(phone);
        ApiClient.getApiService().insertComment(id, content).blockingFirst();
    }

    /** Taps the button of the prompt (HintDialog2) that shows this text. */
    static void confirm(String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clicks whichever of the two buttons carries the label; with no match nothing is clicked
        // and the prompt stays.
        for (int id : new int[]{R.id.dialog_base_sure, R.id.dialog_base_cancel}) {
            if (label.equals(((TextView) dialog.findViewById(id)).getText().toString())) {
                dialog.findViewById(id).performClick();
            }
        }
        shadowOf(getMainLooper()).idle();
    }

    static Trend stored(String id) {
        // Reads the trend back from the server, so counts are confirmed apart from what the screen
        // shows.
        return ApiClient.getApiService().getDynamicDetails(id).blockingFirst().getData();
    }

    /** The text of the first view with this id on the screen ("" while there is none). */
    static String text(android.app.Activity a, int id) {
        TextView view = a.findViewById(id);
        // Returning "" instead of null keeps the equals checks inside waitFor conditions from
        // throwing.
        return view == null ? "" : view.getText().toString();
    }

    @Test
    public void readsATrendAndPagesThroughItsComments() {
        String id = publish(SHOP, "J27 春款风衣");
        signIn(SHOP3);
        // Twelve comments by another account are posted before the viewer opens the trend.
        for (int i = 1; i <= 12; i++) {
            ApiClient.getApiService().insertComment(id, "评论" + i).blockingFirst();
        }
        final TrendDetailActivity detail = openDetail(PERSON, "J27 春款风衣");
        waitFor(() -> "最新评论（12）".equals(text(detail, R.id.activity_trend_detail_new_comment_title)));
        assertEquals("12", text(detail, R.id.item_fragment_my_trend_comment));
        RecyclerView list = detail.findViewById(R.id.activity_trend_detail_new_comment_rv);
        final CommentAdapter comments = (CommentAdapter) list.getAdapter();
        // At least ten appear on first load; scrolling to the last loaded one fetches the rest
        // until all twelve are listed.
        waitFor(() -> comments.getDataCount() >= 10);
        list.scrollToPosition(comments.getDataCount() - 1);
        waitFor(() -> comments.getDataCount() == 12);
    }

    @Test
    public void likesAndUnlikesFromTheListAndTheDetail() {
        String id = publish(SHOP, "J28 牛仔外套");
        MainActivity main = home(PERSON, "J28 牛仔外套");
        // Liked from the home card, after which the detail must show the same count of 1.
        click(main, R.id.item_fragment_my_trend_like);
        waitFor(() -> "1".equals(text(main, R.id.item_fragment_my_trend_like)));
        TrendDetailActivity detail = open(main);
        assertEquals("1", text(detail, R.id.item_fragment_my_trend_like));
        click(detail, R.id.item_fragment_my_trend_like);
        waitFor(() -> "0".equals(text(detail, R.id.item_fragment_my_trend_like)));
        // Unliking in the detail brings the server's like count back to 0.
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
        // The server's collection count must also be back to 0.
        assertEquals("0", stored(id).getDynamic_num().getCollection_count());
    }

    @Test
    public void aGuestIsSentToLogInToLikeCollectOrComment() {
        publish(SHOP, "J28 游客");
        MainActivity main = home(null, "J28 游客");
        click(main, R.id.item_fragment_my_trend_like);
        // Each action that needs a login opens entry with isLogin set instead of acting.
        assertTrue(waitForStarted(EntryActivity.class).getBooleanExtra("isLogin", false));
        TrendDetailActivity detail = open(main);
        for (int id : new int[]{R.id.item_fragment_my_trend_like, R.id.item_fragment_my_trend_collect, R.id.item_fragment_my_trend_comment}) {
            click(detail, id);
            assertTrue(waitForStarted(EntryActivity.class).getBooleanExtra("isLogin", false));
        }
        // The guest's taps left the like count unchanged, and the stored login flag ends false.
        assertEquals("0", text(detail, R.id.item_fragment_my_trend_like));
        assertEquals(false, SpUtils.get("KEY_IS_LOGIN", true));
    }

    @Test
    public void commentsOnATrend() {
        String id = publish(SHOP, "J30 羊毛大衣");
        TrendDetailActivity detail = openDetail(PERSON, "J30 羊毛大衣");
        click(detail, R.id.item_fragment_my_trend_comment);
        send("请问有黑色吗");
        // The new comment is shown on the screen and counted in the comment button, in the list
        // title and on the server.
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
        // An empty comment keeps the dialog open and shows a toast instead of sending.
        assertTrue(send("").isShowing());
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        // Idling first lets any pending send run, so a zero count proves that none went out.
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
        // Tapping a comment opens the dialog with a reply hint that names the comment's author.
        assertEquals("回复:步履鞋行", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.bottom_edit)).getHint().toString());
        send("很顺滑");
        // The reply shows in its own row with the author's name in front, and brings the trend's
        // comment total to 2.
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
        // The server's comment list shows one like on the comment.
        assertEquals(1, ApiClient.getApiService().listDynamicComments(page).blockingFirst().getData().get(0).getIs_comment_like_count());
    }

    @Test
    public void copiesOrReportsAComment() {
        String id = publish(SHOP, "J33 亚麻西装");
        comment(SHOP3, id, "微信多少");
        TrendDetailActivity detail = openDetail(PERSON, "J33 亚麻西装");
        waitFor(() -> "微信多少".equals(text(detail, R.id.item_comment_content)));
        detail.findViewById(R.id.item_comment_content).performLongClick();
        // Long-press menu: row 0 copies the comment text and row 1 reports.
        chooseMenuRow(0);
        assertEquals("微信多少", clipboard());
        detail.findViewById(R.id.item_comment_content).performLongClick();
        chooseMenuRow(1);
        // The report targets the trend's business user id.
        assertEquals(stored(id).getUser_business_id(), waitForStarted(UserReportActivity.class).getStringExtra("user_id"));
    }

    @Test
    public void viewsThePhotosFullScreenAndOpensTheAuthor() {
        String id = publish(SHOP, "J34 三件套", 2, false);
        TrendDetailActivity detail = openDetail(PERSON, "J34 三件套");
        RecyclerView photos = detail.findViewById(R.id.item_fragment_my_trend_rv);
        // Tapping the second photo opens the viewer at that photo, shown as 2/2.
        photos.getChildAt(1).findViewById(R.id.public_image_view).performClick();
        TouchImageViewActivity viewer = launch(TouchImageViewActivity.class, waitForStarted(TouchImageViewActivity.class));
        waitFor(() -> "2/2".equals(text(viewer, R.id.activity_touch_imageview_num)));
        assertEquals("南岸服饰", text(viewer, R.id.name_tv));
        // The WeChat button copies the shop's WeChat id, and the bottom bar opens the shop's page.
        viewer.findViewById(R.id.add_wx).performClick();
        assertEquals("nanan_fs", clipboard());
        viewer.findViewById(R.id.bottom_rl).performClick();
        assertEquals(stored(id).getUser_business_id(), waitForStarted(UserDetailActivity.class).getStringExtra("user_id"));
    }

    @Test
    public void downloadsAllPhotosAndCopiesTheText() {
        failOnRxErrors();
        publish(SHOP, "J35 套装两件", 2, false);
        TrendDetailActivity detail = openDetail(PERSON, "J35 套装两件");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final File dir = new File(Environment.getExternalStorageDirectory(), "amt");
        // Counts the files already in the folder, so only the two new downloads are expected.
        final int before = dir.isDirectory() ? dir.list().length : 0;
        click(detail, R.id.item_fragment_my_trend_download);
        waitFor(() -> dir.isDirectory() && dir.list().length == before + 2);
        // After downloading, the trend's text lands on the clipboard.
        waitFor(() -> "J35 套装两件".equals(clipboard()));
        assertNoAppThreadLeftLooping();
    }

    /** A trend deleted before its detail came: the header's download, share, WeChat and more buttons do nothing. */
    @Test
    public void aDeletedTrendsButtonsDoNothing() {
        signIn(PERSON);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        // Opening by id "0" leads the screen to the deleted-trend toast.
        TrendDetailActivity detail = launch(TrendDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TrendDetailActivity.class).putExtra("trendId", "0"));
        waitFor(() -> "该动态已删除".equals(ShadowToast.getTextOfLatestToast()));
        click(detail, R.id.item_fragment_my_trend_download);
        click(detail, R.id.item_fragment_my_trend_share);
        click(detail, R.id.add_wx);
        click(detail, R.id.public_title_right);
        // None of the buttons started an activity.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void sharesATrendAndAShop() {
        publish(SHOP, "J36 皮衣");
        TrendDetailActivity detail = openDetail(PERSON, "J36 皮衣");
        click(detail, R.id.item_fragment_my_trend_share);
        // Without WeChat installed, sharing only shows a toast.
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(detail.getPackageManager()).installPackage(wechat);
        click(detail, R.id.item_fragment_my_trend_share);
        // The share goes through a chooser whose wrapped intent carries the text, which starts
        // with the title.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("J36 皮衣"));
        // The share-success toast follows only after the main looper runs.
        shadowOf(getMainLooper()).idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        click(detail, R.id.item_my_trend_headimg);
        UserDetailActivity shop = launch(UserDetailActivity.class, waitForStarted(UserDetailActivity.class));
        // The shop's share button is tapped again on each check, until a share starts whose text
        // begins with the shop's name.
        waitFor(() -> {
            click(shop, R.id.share_iv);
            Intent next = shadowOf(shop).getNextStartedActivity();
            Intent shared = next == null ? null : (Intent) next.getParcelableExtra(Intent.EXTRA_INTENT);
            return shared != null && shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("南岸服饰");
        });
    }

    @Test
    public void reportsTheAuthorOfATrend() {
        String id = publish(SHOP, "J37 假货");
        TrendDetailActivity detail = openDetail(PERSON, "J37 假货");
        detail.findViewById(R.id.public_title_right).performClick();
        chooseMenuRow(0);
        Intent report = waitForStarted(UserReportActivity.class);
        // userType "2" is what the detail passes when reporting a trend's author.
        assertEquals("2", report.getStringExtra("userType"));
        UserReportActivity reasons = launch(UserReportActivity.class, report);
        reasons.findViewById(R.id.activity_user_report_title1).performClick();
        UserReportContentActivity content = launch(UserReportContentActivity.class, waitForStarted(UserReportContentActivity.class));
        content.findViewById(R.id.public_btn_tv).performClick();
        // Submitting with no reason selected shows the selection hint.
        assertEquals(content.getString(R.string.report_sel_hint), ShadowToast.getTextOfLatestToast());
        RecyclerView rows = content.findViewById(R.id.public_recyclerview_rv);
        waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_report).performClick();
        click(content, R.id.public_btn_tv);
        Intent result = waitForStarted(WithdrawalResultActivity.class);
        // The result screen opens with type 3, and the reporter gets a type 1 message that
        // mentions the report.
        assertEquals(3, result.getIntExtra("type", 0));
        Map<String, String> notes = new HashMap<>();
        notes.put("type", "1");
        assertTrue(ApiClient.getApiService().getMessageListByType(notes).blockingFirst().getData().get(0).getContent().contains("举报"));
    }

    @Test
    public void deletesMyTrend() {
        publish(SHOP, "J38 已售出");
        TrendDetailActivity detail = openDetail(SHOP, "J38 已售出");
        detail.findViewById(R.id.public_title_right).performClick();
        chooseMenuRow(0);
        confirm("确定");
        waitFor(detail::isFinishing);
        Map<String, String> page = new HashMap<>();
        page.put("page", "1");
        page.put("size", "1");
        // The newest release no longer has this title.
        assertFalse("J38 已售出".equals(ApiClient.getApiService().listMyReleases(page).blockingFirst().getData().get(0).getTitle()));
    }

    @Test
    public void deletesMyScheduledTrend() {
        publish(SHOP, "J38 定时上新", 0, true);
        MainActivity main = startApp();
        // the schedule has a tab per zone that the home page has stored
        waitFor(() -> main.findViewById(R.id.rl_trend).getVisibility() == View.VISIBLE && !ZoneDao.getInstance().findAll().isEmpty());
        main.findViewById(R.id.rl_trend).performClick();
        TimeTrendActivity schedule = launch(TimeTrendActivity.class, waitForStarted(TimeTrendActivity.class));
        waitFor(() -> schedule.findViewById(R.id.rl) != null);
        schedule.findViewById(R.id.rl).performClick();
        Intent open = waitForStarted(TrendDetailActivity.class);
        assertTrue(open.getBooleanExtra("isTime", false));
        TrendDetailActivity detail = launch(TrendDetailActivity.class, open);
        waitFor(() -> "J38 定时上新".equals(text(detail, R.id.item_fragment_my_trend_content)));
        detail.findViewById(R.id.public_title_right).performClick();
        chooseMenuRow(0);
        confirm("确定");
        waitFor(detail::isFinishing);
        Map<String, String> zone = new HashMap<>();
        zone.put("zone_id", "1");
        // Zone 1, where publish puts scheduled trends, ends up empty.
        assertTrue(ApiClient.getApiService().getMyTimingDynamics(zone).blockingFirst().getData().isEmpty());
    }

    /**
     * Registers an empty package with this name, so the app sees that app as installed.
     */
    static void install(String app) {
        PackageInfo info = new PackageInfo();
        info.packageName = app;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void copiesAShopsWeChatAndQqAndOpensThem() {
        publish(SHOP, "J39 运动套装");
        TrendDetailActivity detail = openDetail(PERSON, "J39 运动套装");
        install("com.tencent.mm");
        install("com.tencent.mobileqq");
        click(detail, R.id.wx_tv);
        // Tapping WeChat copies the id first, then the prompt's yes opens the WeChat package.
        assertEquals("nanan_fs", clipboard());
        confirm("是");
        assertEquals("com.tencent.mm", shadowOf(detail).getNextStartedActivity().getComponent().getPackageName());
        click(detail, R.id.qq_tv);
        assertEquals("20002", clipboard());
        confirm("是");
        assertEquals("QQ号已复制", ShadowToast.getTextOfLatestToast());
        // For QQ, yes shows a copied toast and opens a chat link for the copied number.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=20002", shadowOf(detail).getNextStartedActivity().getDataString());
    }

    @Test
    public void aShopBelowDiamondIsAskedToUpgradeForAUsersWeChat() {
        publish(PERSON, "J39 求购卫衣");
        signIn("13900000039");
        // The account registers a business between two sign-ins, and the second sign-in picks up
        // its new type.
        ApiClient.getApiService().enterBusiness("小铺", "1").blockingFirst();
        signIn("13900000039");
        MainActivity main = startApp();
        waitFor(() -> main.findViewById(R.id.trend_iv) != null);
        // The home screen's trend entry opens the buy-request list, where the personal post
        // appears.
        main.findViewById(R.id.trend_iv).performClick();
        BuyTrendActivity buy = launch(BuyTrendActivity.class, waitForStarted(BuyTrendActivity.class));
        waitFor(() -> "J39 求购卫衣".equals(text(buy, R.id.item_fragment_my_trend_content)));
        TrendDetailActivity detail = open(buy);
        click(detail, R.id.wx_tv);
        // The shop gets the upgrade prompt instead of the copied id, and the prompt's settle
        // button submits a settle request.
        assertEquals(detail.getString(R.string.shop_copy_wx),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_base_hint)).getText().toString());
        confirm("去入驻");
        waitFor(() -> "入驻申请已提交，客服会尽快与您联系".equals(ShadowToast.getTextOfLatestToast()));
    }
}
