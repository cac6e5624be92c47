/*
 * Shows the profile screen for one account, either an ordinary user or a shop, whose id and type
 * come from the launching intent. initData fires the details request, and its success in onSuccess
 * drives everything else: it picks a count request by type, shows one of three layouts (user, shop
 * with vip 3, other shop), asks for location permission, and loads the first page of trends and of
 * videos. Each network reply comes back through onSuccess or onFailure, which tell requests apart
 * by the tag string each request object was built with. Dialog answers, permission results and
 * location fixes arrive as RxBus events handled by the methods marked RxSubscribe, matched by
 * their numeric codes. Paging counters, the trend and video lists, the loaded profile and the
 * pending like, collect or download target are fields that these callbacks share.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.bumptech.glide.Glide;
import com.chat.activity.ChatActivity;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.api.BusinessDataCountRequest;
import com.gallebex.xmamt.api.BusinessDynamicsRequest;
import com.gallebex.xmamt.api.LoginPresenter;
import com.gallebex.xmamt.api.BindWxOrQqRequest;
import com.gallebex.xmamt.api.LikeDynamicLoader;
import com.gallebex.xmamt.api.CollectDynamicLoader;
import com.gallebex.xmamt.api.SubmitApplicationLoader;
import com.gallebex.xmamt.api.UserDataCountRequest;
import com.gallebex.xmamt.api.FollowUserLoader;
import com.gallebex.xmamt.api.UserDetailsRequest;
import com.gallebex.xmamt.api.VideoListPresenter;
import com.gallebex.xmamt.bean.BusinessDetailsDataCount;
import com.gallebex.xmamt.bean.ShareInfoBean;
import com.gallebex.xmamt.bean.Trend;
import com.gallebex.xmamt.bean.UserDetailsDataCount;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.bean.VideoBean;
import com.gallebex.xmamt.data.dao.UserInfoDao;
import com.gallebex.xmamt.emoji.EmojiUtils;
import com.gallebex.xmamt.listener.ActivityResultListener;
import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.rxbus.EventThread;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.rxbus.RxSubscribe;
import com.gallebex.xmamt.ui.adapter.TrendAdapter2;
import com.gallebex.xmamt.ui.adapter.VideoGridAdapter;
import com.gallebex.xmamt.ui.base.BaseLoadingActivity;
import com.gallebex.xmamt.ui.dialog.HintDialog2;
import com.gallebex.xmamt.ui.dialog.PraiseDialog2;
import com.gallebex.xmamt.ui.dialog.RecyclerViewDialog;
import com.gallebex.xmamt.ui.widget.Banner;
import com.gallebex.xmamt.ui.widget.BannerClickListener;
import com.gallebex.xmamt.ui.widget.BaseInfo;
import com.gallebex.xmamt.ui.widget.DividerItemDecoration;
import com.gallebex.xmamt.ui.widget.ViewPagerLoad;
import com.gallebex.xmamt.ui.widget.LoadMoreListener;
import com.gallebex.xmamt.ui.widget.LoadMoreListener2;
import com.gallebex.xmamt.util.AppUtils;
import com.gallebex.xmamt.util.ClipboardUtils;
import com.gallebex.xmamt.util.DateUtils;
import com.gallebex.xmamt.util.ImageLoader;
import com.gallebex.xmamt.util.LocationHelper;
import com.gallebex.xmamt.util.LogUtil;
import com.gallebex.xmamt.util.NetworkUtil;
import com.gallebex.xmamt.util.PermissionUtils;
import com.gallebex.xmamt.util.ResourceUtils;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.ShareHelper;
import com.gallebex.xmamt.ui.dialog.ShareHelperFactory;
import com.gallebex.xmamt.util.SpUtils;
import com.gallebex.xmamt.util.StatusBarUtils;
import com.gallebex.xmamt.util.SystemUtils;
import com.gallebex.xmamt.util.ToastUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能描述: 用户详情界面
 */
public class UserDetailActivity extends BaseLoadingActivity implements SwipeRefreshLayout.OnRefreshListener, ActivityResultListener {
    /**
     * Log tag, used only when bitmapToBytes fails to close its stream.
     */
    private static final String TAG = "UserDetailActivity";

    //公共头
    Toolbar toolbar;
    /**
     * View fields are all assigned by findViewById in initView, so initListener and every callback
     * depend on initView having run first.
     */
    CollapsingToolbarLayout collapsingToolbar;
    AppBarLayout appBar;
    TextView titleText;
    TextView nicknameText;
    ImageView backButton;
    ImageView moreButton;
    RelativeLayout headLayout;
    /**
     * Follow button of the plain layout; its text, colour and top icon are switched together with
     * floatAttentionIcon each time the follow state changes.
     */
    TextView attentionText;
    LinearLayout tabLayout;

    TextView noticeText;
    /**
     * Sex and age widget, filled only for user profiles (type 1) and hidden for shops.
     */
    BaseInfo baseInfoView;
    RecyclerView trendList;
    ImageView headImage;
    NestedScrollView emptyScrollView;
    NestedScrollView contentScrollView;
    TextView emptyText;
    RelativeLayout emptyLayout;

    RecyclerView videoList;
    LinearLayout bottomLayout;
    LinearLayout huangguanBottomLayout;
    TextView addWxText;

    ImageView floatWxIcon;
    ImageView shopTypeIcon;
    TextView shopAuthText;

    //联系方式
    RelativeLayout contactLayout;
    TextView loginTimeText;
    TextView phoneText;
    TextView copyPhoneText;

    //tab1与浮动tab1
    RelativeLayout tab1Layout;
    /**
     * The plain tabs carry counts for users and for shops below vip 3, and onClick sends their
     * taps to different screens from the float tabs.
     */
    RelativeLayout tab2Layout;
    RelativeLayout tab3Layout;
    RelativeLayout tab4Layout;
    TextView tab1Title;
    TextView tab2Title;
    TextView tab3Title;
    TextView tab4Title;
    /**
     * Float tabs belong to the vip 3 shop layout; their titles are set only by
     * showHuangguanTabCounts.
     */
    RelativeLayout floatTab1Layout;
    RelativeLayout floatTab2Layout;
    RelativeLayout floatTab3Layout;
    RelativeLayout floatTab4Layout;
    TextView floatTab1Title;
    TextView floatTab2Title;
    TextView floatTab3Title;
    TextView floatTab4Title;

    /**
     * Shows the shop's dynamic count, styled in onSuccess when the business count arrives.
     */
    TextView tab1Summary;

    ImageView shareButton;

    TextView huangguanNicknameText;
    TextView huangguanNoticeText;
    /**
     * Looked up with the same id as headLayout, so both fields refer to one view.
     */
    RelativeLayout stickyHeadLayout;
    ImageView toTopButton;
    TextView qqText;
    TextView wxText;
    TextView chatText;
    ImageView floatQqIcon;
    ImageView floatChatIcon;
    ImageView floatAttentionIcon;

    RelativeLayout vipLayout;
    RelativeLayout huangguanLayout;
    RelativeLayout huangguanBgLayout;
    /**
     * Photo carousel shown only for vip 3 shops; initView sets its height to three quarters of the
     * screen width.
     */
    Banner headBanner;
    TextView photoCountText;

    /**
     * Pull-to-refresh container; showLoading and hideLoading turn its spinner on and off for every
     * request tag.
     */
    private SwipeRefreshLayout refreshLayout;
    /**
     * Scroll listener that pages the vertical trend list.
     */
    private LoadMoreListener2 refreshListener;
    /**
     * Scroll listener that pages the horizontal video list.
     */
    private LoadMoreListener loadMoreListener;
    /**
     * Result of the page-size test in the trend branch of onSuccess, passed to showTrends.
     */
    boolean hasMore;
    boolean trendLoadFlag;

    /**
     * Account id from the "user_id" extra; used for the details request and for every later video
     * page.
     */
    private String userId;
    /**
     * Starts as the "type" extra and is replaced by the loaded profile's type on details success;
     * "1" selects the user layout and user counts, any other value the shop ones.
     */
    String userType;
    /**
     * True when launched with "isSplash"; back then logs in or goes to EntryActivity instead of
     * simply finishing.
     */
    boolean fromSplash;
    /**
     * Index in trends of the item whose like or collect request is in flight; the adapter passes
     * that index as the click item.
     */
    int selectedPosition;
    /**
     * 1 when the trend was already liked at the moment the request was sent; the like branch of
     * onSuccess adjusts the count from it and flips it.
     */
    int likeState;
    /**
     * Same role as likeState, for the collect toggle.
     */
    int collectState;
    private Trend selectedTrend;
    BusinessDataCountRequest businessCountQuery;
    UserDataCountRequest userDetailsCountQuery;
    VideoListPresenter videoListPresenter;
    UserDetailsRequest userDetailPresenter;
    BusinessDynamicsRequest trendPresenter;
    LoginPresenter loginPresenter;

    /**
     * Trend page number, 1-based. loadTrends resets it to 1 for a fresh load and adds one for
     * load-more; empty or failed load-more replies step it back by one so the next scroll asks for
     * the same page.
     */
    int trendPage = 1;
    /**
     * Video page number, 1-based, advanced by the video scroll listener and stepped back when a
     * load-more reply is empty.
     */
    int videoPage = 1;
    /**
     * Null until the details request succeeds; most click handlers return at once while it is
     * null.
     */
    UserInfo userDetail;
    /**
     * Read once in initData; every login check in this class uses this copy, while the contact
     * handlers read AMTApplication.getCurrentUser for type and vip.
     */
    private UserInfo currentUser;
    /**
     * Only one of businessCount and userCount is ever requested for a given profile, chosen by its
     * type.
     */
    private BusinessDetailsDataCount businessCount;
    private UserDetailsDataCount userCount;
    /**
     * Set by loadTrends before each trend request; onSuccess and onFailure read it on arrival to
     * choose between replacing and appending, so only one trend request should be in flight at a
     * time.
     */
    boolean loadingMore = false;
    /**
     * Set by the video scroll listener; tells the video branch of onSuccess to append rather than
     * replace.
     */
    boolean videoLoadingMore = false;
    LikeDynamicLoader likePresenter;
    CollectDynamicLoader collectPresenter;
    /**
     * Each tag is handed to one request object and compared again in onSuccess and onFailure, so
     * every tag must stay distinct or replies would reach the wrong branch.
     */
    String userDetailRequestTag = "userInfoDetail";
    String trendRequestTag = "GetBusinessDynamic";
    String likeRequestTag = "postAddUserDynamicLike";
    String collectRequestTag = "postAddUserDynamicCollect";
    String attentionRequestTag = "fav";
    int tabIndex = 0;
    /**
     * Filled by locationResult only on a successful fix; otherwise both stay 0.
     */
    double latitude = 0;
    double longitude = 0;
    /**
     * Replaced by a non-empty first page and appended to by later pages; it stays null until a
     * first page arrives, and the adapter click handlers index into it.
     */
    List<Trend> trends;
    /**
     * Video list shown by videoAdapter, replaced or appended in the same way as trends.
     */
    List<VideoBean> videos;
    /**
     * Photo URLs of the trend being saved, filled before the storage permission request;
     * downloadTrendPhotos walks it by index.
     */
    List<String> downloadUrls;
    TrendAdapter2 trendAdapter;
    /**
     * Horizontal video grid; its taps come back to onClick with a VideoBean item.
     */
    private VideoGridAdapter videoAdapter;
    /**
     * Created lazily by the first follow tap or by the code 65 event, then reused.
     */
    FollowUserLoader attentionPresenter;

    TextView adText;

    private ArrayList<String> selectedPhotos = new ArrayList<>();
    String adRequestTag = "AdPost";

    /**
     * Created when location permission is granted and destroyed in onDestroy.
     */
    LocationHelper locationHelper;
    //店家入驻
    SubmitApplicationLoader shopPresenter;
    /**
     * Shop badge shown for shops with vip 1 to 3.
     */
    ImageView shopTag;
    /**
     * Created lazily by the contact handlers; its replies use addContactRequestTag, which
     * onSuccess has no branch for.
     */
    BindWxOrQqRequest addContactPresenter;
    String shopInRequestTag = "ShopIn";
    String addContactRequestTag = "AddToWxOrQq";

    String loginRequestTag = "login";
    String businessCountRequestTag = "BusinessDetailsDataCountPresenter";
    String userCountRequestTag = "UserDetailsDataCountPresenter";
    String videoRequestTag = "GetVideoListPresenter";

    /**
     * Profile photo URLs of a vip 3 shop, split on "|"; the banner page label and the
     * shared-element callback both index into it.
     */
    private String[] photoUrls;
    /**
     * Trend whose photos wait for the storage permission answer; write_neicun_permission reads its
     * title once permission is granted.
     */
    private Trend downloadTrend;

    /**
     * Reads the launch extras, captures the signed-in user and starts the details request;
     * everything else loads from that request's success.
     */
    @Override
    public void initData() {
        Intent intent = getIntent();
        currentUser = getUserinfo();
        // Registration lets the RxSubscribe methods receive their events; onDestroy unregisters,
        // and the two calls must stay paired.
        RxBus.getDefault().register(this);
        //如果是商家则为商家详情界面，否则为用户详情界面
        userId = intent.getStringExtra("user_id");
        // Sent with the details request; onSuccess later replaces it with the type the server
        // returns.
        userType = intent.getStringExtra("type");
        fromSplash = intent.getBooleanExtra("isSplash", false);
        StatusBarUtils.setTransparent(this);
        // The details reply returns under userDetailRequestTag and is handled by the first branch
        // of onSuccess.
        userDetailPresenter = new UserDetailsRequest(userDetailRequestTag, this);
        userDetailPresenter.queryUserType(true, userId, userType);


        // Both presenters have to exist before the details reply is handled, because that handler
        // calls loadTrends and loadVideos on them.
        trendPresenter = new BusinessDynamicsRequest(trendRequestTag, this);
        videoListPresenter = new VideoListPresenter(videoRequestTag, this);
    }

    @Override
    public void initListener() {
        // The toolbar title shows once the app bar has scrolled by at least the header height
        // minus the toolbar height; with a 600 px header and a 150 px toolbar, it appears after
        // 450 px of scroll and hides again below that.
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                //差值 头部高度 - 偏移值
                if (Math.abs(verticalOffset) >= headLayout.getHeight() - toolbar.getHeight()) {
                    //折叠状态
                    titleText.setVisibility(View.VISIBLE);
                } else {
                    //展开状态
                    titleText.setVisibility(View.GONE);
                }
            }
        });

        // Every button here routes its clicks to onClick(View, Object) on this activity, which
        // dispatches on the view id.
        ViewClickUtils.bindClick(backButton, this);
        ViewClickUtils.bindClick(moreButton, this);
        ViewClickUtils.bindClick(attentionText, this);
        ViewClickUtils.bindClick(wxText, this);
        ViewClickUtils.bindClick(qqText, this);
        ViewClickUtils.bindClick(chatText, this);
        ViewClickUtils.bindClick(floatAttentionIcon, this);
        ViewClickUtils.bindClick(floatWxIcon, this);
        ViewClickUtils.bindClick(floatQqIcon, this);
        ViewClickUtils.bindClick(floatChatIcon, this);
        ViewClickUtils.bindClick(adText, this);
        ViewClickUtils.bindClick(toTopButton, this);
        ViewClickUtils.bindClick(copyPhoneText, this);
        ViewClickUtils.bindClick(tab1Layout, this);
        ViewClickUtils.bindClick(tab2Layout, this);
        ViewClickUtils.bindClick(tab3Layout, this);
        ViewClickUtils.bindClick(tab4Layout, this);
        ViewClickUtils.bindClick(floatTab1Layout, this);
        ViewClickUtils.bindClick(floatTab2Layout, this);
        ViewClickUtils.bindClick(floatTab3Layout, this);
        ViewClickUtils.bindClick(floatTab4Layout, this);
        ViewClickUtils.bindClick(shareButton, this);
        ViewClickUtils.bindClick(addWxText, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Binds views and sets up both lists, the banner size, the trend click dispatcher and the
        // two paging scroll listeners.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);
        appBar = (AppBarLayout) findViewById(R.id.app_bar_layout);
        titleText = (TextView) findViewById(R.id.title_tv);
        nicknameText = (TextView) findViewById(R.id.nickname_tv);
        backButton = (ImageView) findViewById(R.id.back_iv);
        moreButton = (ImageView) findViewById(R.id.more_iv);
        headLayout = (RelativeLayout) findViewById(R.id.head_rl);
        attentionText = (TextView) findViewById(R.id.attention_tv);
        tabLayout = (LinearLayout) findViewById(R.id.tab_ll);
        noticeText = (TextView) findViewById(R.id.notice_tv);
        baseInfoView = (BaseInfo) findViewById(R.id.public_base_info);
        trendList = (RecyclerView) findViewById(R.id.rv);
        headImage = (ImageView) findViewById(R.id.head_iv);
        emptyScrollView = (NestedScrollView) findViewById(R.id.nestedscrollview);
        contentScrollView = (NestedScrollView) findViewById(R.id.nestedscrollview2);
        emptyText = (TextView) findViewById(R.id.public_empty_view);
        emptyLayout = (RelativeLayout) findViewById(R.id.public_empty_view_rl);
        videoList = (RecyclerView) findViewById(R.id.video_rv);
        bottomLayout = (LinearLayout) findViewById(R.id.activity_invitation_bottom_ll);
        huangguanBottomLayout = (LinearLayout) findViewById(R.id.activity_invitation_bottom_ll_huangguan);
        addWxText = (TextView) findViewById(R.id.add_wx);
        // Paints the add_wx button with a left-to-right gradient between two shades and a stroke
        // colour.
        ShapeDrawableUtils.setGradientBackgroundWithStroke(addWxText, 0, 0, 4, 0, R.color.color_2fe012, R.color.color_2fe012, R.color.color_05b00d, GradientDrawable.Orientation.LEFT_RIGHT);
        // The second argument sends video taps back to onClick, where R.id.public_image_view_video
        // carries a VideoBean item.
        videoAdapter = new VideoGridAdapter(this, this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        videoList.setHasFixedSize(true);
        videoList.setLayoutManager(manager);
        // Each trigger asks for the next page of 10 videos; videoLoadingMore is set first so that
        // the reply is appended to videos instead of replacing them.
        loadMoreListener = new LoadMoreListener(true) {
            @Override
            public void onLoadMore() {
                videoLoadingMore = true;
                if (videoLoadingMore) {
                    videoPage++;
                } else {
                    videoPage = 1;
                    loadMoreListener.resetLoading(true);
                }
                videoListPresenter.loadVideos(userId, videoPage, 10);
            }
        };
        // The listener is added before the adapter is set, so paging works from the first scroll.
        videoList.addOnScrollListener(loadMoreListener);
        videoList.setAdapter(videoAdapter);


        stickyHeadLayout = (RelativeLayout) findViewById(R.id.head_rl);
        toTopButton = (ImageView) findViewById(R.id.to_top);
        // The to-top button is always visible; its tap scrolls the trend list back to position 0.
        toTopButton.setVisibility(View.VISIBLE);
        qqText = (TextView) findViewById(R.id.qq_tv);
        wxText = (TextView) findViewById(R.id.wx_tv);
        chatText = (TextView) findViewById(R.id.chat_tv);
        shareButton = (ImageView) findViewById(R.id.share_iv);
        floatQqIcon = (ImageView) findViewById(R.id.qq_tv_h);
        floatWxIcon = (ImageView) findViewById(R.id.wx_tv_h);
        floatChatIcon = (ImageView) findViewById(R.id.chat_tv_h);
        floatAttentionIcon = (ImageView) findViewById(R.id.attention_tv_h);
        shopTag = (ImageView) findViewById(R.id.shop_tag);
        shopTypeIcon = (ImageView) findViewById(R.id.shop_type);
        shopAuthText = (TextView) findViewById(R.id.shop_auth);

        adText = (TextView) findViewById(R.id.ad_tv);
        contactLayout = (RelativeLayout) findViewById(R.id.rl);
        loginTimeText = (TextView) findViewById(R.id.login_content);
        phoneText = (TextView) findViewById(R.id.phone_tv);
        copyPhoneText = (TextView) findViewById(R.id.copy_tv);
        tab1Layout = (RelativeLayout) findViewById(R.id.tab1);
        tab2Layout = (RelativeLayout) findViewById(R.id.tab2);
        tab3Layout = (RelativeLayout) findViewById(R.id.tab3);
        tab4Layout = (RelativeLayout) findViewById(R.id.tab4);
        // Each tab holds a child with the same id tv_tab_title, so each title is searched inside
        // its own tab; a plain findViewById would find only the first one.
        tab1Title = (TextView) tab1Layout.findViewById(R.id.tv_tab_title);
        tab2Title = (TextView) tab2Layout.findViewById(R.id.tv_tab_title);
        tab3Title = (TextView) tab3Layout.findViewById(R.id.tv_tab_title);
        tab4Title = (TextView) tab4Layout.findViewById(R.id.tv_tab_title);
        floatTab1Layout = (RelativeLayout) findViewById(R.id.tab1_h);
        floatTab2Layout = (RelativeLayout) findViewById(R.id.tab2_h);
        floatTab3Layout = (RelativeLayout) findViewById(R.id.tab3_h);
        floatTab4Layout = (RelativeLayout) findViewById(R.id.tab4_h);
        floatTab1Title = (TextView) floatTab1Layout.findViewById(R.id.tv_tab_title);
        floatTab2Title = (TextView) floatTab2Layout.findViewById(R.id.tv_tab_title);
        floatTab3Title = (TextView) floatTab3Layout.findViewById(R.id.tv_tab_title);
        floatTab4Title = (TextView) floatTab4Layout.findViewById(R.id.tv_tab_title);

        tab1Summary = (TextView) findViewById(R.id.tv_tab1);

        huangguanNicknameText = (TextView) findViewById(R.id.nickname_tv_huangguan);
        huangguanNoticeText = (TextView) findViewById(R.id.notice_tv_huangguan);
        huangguanNoticeText = (TextView) findViewById(R.id.notice_tv_huangguan);


        vipLayout = (RelativeLayout) findViewById(R.id.vip_rl);
        huangguanLayout = (RelativeLayout) findViewById(R.id.huangguan_fl);
        huangguanBgLayout = (RelativeLayout) findViewById(R.id.huangguan_rl);
        headBanner = (Banner) findViewById(R.id.head_fl);
        photoCountText = (TextView) findViewById(R.id.num_tv);

        // Rounded dark translucent background for the "current/total" photo counter over the
        // banner.
        ShapeDrawableUtils.setStrokedRoundBackground(photoCountText, 0, 0, 23, R.color.color_50000000);
        // Banner height becomes screenWidth / 4 * 3 in integer math; a 1080 px screen gives 270 *
        // 3 = 810 px, and a 1082 px screen also gives 810 px because the division truncates first.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headBanner.getLayoutParams();
        params.height = SystemUtils.getScreenWidth() / 4 * 3;
        headBanner.setLayoutParams(params);

        ShapeDrawableUtils.setStrokedRoundBackground(shopAuthText, 0, 0, 15, R.color.color_ff3658);
        ShapeDrawableUtils.setStrokedRoundBackground(copyPhoneText, 1, R.color.color_ff3658, 2, 0);


        LinearLayoutManager trendLayoutManager = new LinearLayoutManager(this);
        trendList.setHasFixedSize(false);
        trendList.setLayoutManager(trendLayoutManager);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // Divider of 10 dp, coloured f5f5f5, between trend items.
        DividerItemDecoration decor = new DividerItemDecoration(this, 0, SystemUtils.dp2px(10.0F), ResourceUtils.getColor(R.color.color_f5f5f5));
        trendList.addItemDecoration(decor);
        // Trend item clicks are routed by the id of the view tapped, and the item type depends on
        // that id: a Trend for the item, zone, download, share and add_wx, an Integer position for
        // like and collect, and a "photoIndex|trendIndex" String for photos.
        trendAdapter = new TrendAdapter2(this, new OnItemClickListener() {
            @Override
            public void onClick(View view, Object item) {
                // A tap on the whole item opens the trend detail screen; selectedTrend is kept as
                // the last tapped trend.
                if (view.getId() == R.id.item_my_trend_rl) {
                    selectedTrend = (Trend) item;
                    Intent intent = new Intent(UserDetailActivity.this, TrendDetailActivity.class);
                    intent.putExtra("trendId", selectedTrend.getDynamic_id());
                    UserDetailActivity.this.startActivity(intent);
                } else if (view.getId() == R.id.public_empty_view)
                    onRefresh();
                else if (view.getId() == R.id.zone_tv) {
                    selectedTrend = (Trend) item;
                    Intent intent = new Intent(UserDetailActivity.this, ZoneActivity.class);
                    intent.putExtra("zoneId", selectedTrend.getZone_id());
                    intent.putExtra("goodId", selectedTrend.getGoods_class_id());
                    UserDetailActivity.this.startActivity(intent);

                } else if (view.getId() == R.id.public_title_left) {
                    finish();
                } else if (view.getId() == R.id.public_title_right) {
                    ResourceUtils.jumpTo(UserDetailActivity.this, ReleaseTrendActivity.class, false);
                } else if (view.getId() == R.id.item_fragment_my_trend_like) {
                    // A viewer counts as signed in only with a user object, a non-empty id, a
                    // non-empty mobile and a true KEY_IS_LOGIN flag; if any check fails, the entry
                    // screen opens from the bottom and the flag is written false so later checks
                    // agree.
                    if (currentUser == null || TextUtils.isEmpty(currentUser.getUserId()) || TextUtils.isEmpty(currentUser.getMobile()) || !(boolean) SpUtils.get("KEY_IS_LOGIN", false)) {
                        Intent intent = new Intent(UserDetailActivity.this, EntryActivity.class);
                        intent.putExtra("isLogin", true);
                        UserDetailActivity.this.startActivity(intent);
                        UserDetailActivity.this.overridePendingTransition(R.anim.pickerview_slide_in_bottom, R.anim.pickerview_slide_out_bottom);
                        SpUtils.put("KEY_IS_LOGIN", false);
                    } else {
                        // The position and the current like state are stored before the request,
                        // because the like reply carries no trend and onSuccess uses them to
                        // update the right item.
                        selectedPosition = (Integer) item;
                        if (likePresenter == null)
                            likePresenter = new LikeDynamicLoader(likeRequestTag, UserDetailActivity.this);
                        if (trends.get(selectedPosition).getDynamic_num().getMy_like() == 1) {
                            likeState = 1;
                        } else
                            likeState = 0;
                        likePresenter.load(trends.get(selectedPosition).getDynamic_id());
                    }
                } else if (view.getId() == R.id.item_fragment_my_trend_collect) {
                    if (currentUser == null || TextUtils.isEmpty(currentUser.getUserId()) || TextUtils.isEmpty(currentUser.getMobile()) || !(boolean) SpUtils.get("KEY_IS_LOGIN", false)) {
                        Intent intent = new Intent(UserDetailActivity.this, EntryActivity.class);
                        intent.putExtra("isLogin", true);
                        UserDetailActivity.this.startActivity(intent);
                        UserDetailActivity.this.overridePendingTransition(R.anim.pickerview_slide_in_bottom, R.anim.pickerview_slide_out_bottom);
                        SpUtils.put("KEY_IS_LOGIN", false);
                    } else {
                        selectedPosition = (Integer) item;
                        // Same flow as like: the loader is built lazily once, and collectState
                        // records whether the trend was already collected.
                        if (collectPresenter == null)
                            collectPresenter = new CollectDynamicLoader(collectRequestTag, UserDetailActivity.this);
                        if (trends.get(selectedPosition).getDynamic_num().getMy_collection() == 1)
                            collectState = 1;
                        else
                            collectState = 0;
                        collectPresenter.load(trends.get(selectedPosition).getDynamic_id());
                    }
                } else if (view.getId() == R.id.public_image_view) {
                    // A trend photo tap marks the next exit transition as a trend-photo one, which
                    // makes the shared-element callback map back to the trend's thumbnail grid.
                    isTrendPhoto = true;
                    // The item string is "photoIndex|trendIndex"; for "2|5", photoTrendIndex
                    // becomes 5 and the viewer opens on the third photo of the sixth trend.
                    photoTrendIndex = Integer.parseInt(((String) item).split("\\|")[1]);
                    clickedView = view;
                    // When the image viewer returns, onActivityReenter stores its extras, and this
                    // callback maps the "index" photo's URL to the matching thumbnail, taken as
                    // that child of the RecyclerView two levels above the tapped view.
                    // sharedElementArgs is cleared after use so a later transition cannot reuse an
                    // old index.
                    ActivityCompat.setExitSharedElementCallback(UserDetailActivity.this, new SharedElementCallback() {
                        @Override
                        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                            if (sharedElementArgs != null) {
                                int index = sharedElementArgs.getInt("index", 0);
                                sharedElements.clear();
                                names.clear();
                                if (isTrendPhoto) {
                                    sharedElements.put(trends.get(photoTrendIndex).getPhoto().split("\\|")[index], ((RecyclerView) (clickedView.getParent()).getParent()).getChildAt(index));
                                    sharedElementArgs = null;
                                } else if (photoUrls != null && photoUrls.length > 0) {
                                    sharedElements.put(photoUrls[index], clickedView);
                                    sharedElementArgs = null;
                                }
                            }
                        }
                    });
                    Intent intent;
                    intent = new Intent(UserDetailActivity.this, TouchImageViewActivity.class);
                    intent.putExtra("images", trends.get(Integer.parseInt(((String) item).split("\\|")[1])).getPhoto());
                    intent.putExtra("position", Integer.parseInt(((String) item).split("\\|")[0]));
                    intent.putExtra("isUserTrend", true);
                    intent.putExtra("vip", trends.get(Integer.parseInt(((String) item).split("\\|")[1])).getVip());
                    intent.putExtra("img", trends.get(Integer.parseInt(((String) item).split("\\|")[1])).getHead_img());
                    intent.putExtra("name", trends.get(Integer.parseInt(((String) item).split("\\|")[1])).getType() == 1 ? trends.get(Integer.parseInt(((String) item).split("\\|")[1])).getNickname() : trends.get(Integer.parseInt(((String) item).split("\\|")[1])).getName());
                    intent.putExtra("wx", trends.get(Integer.parseInt(((String) item).split("\\|")[1])).getWx());
                    intent.putExtra("userId", trends.get(Integer.parseInt(((String) item).split("\\|")[1])).getUser_business_id());
                    intent.putExtra("userType", trends.get(Integer.parseInt(((String) item).split("\\|")[1])).getType());
                    // The transition name is the URL of the tapped photo, the same string used as
                    // the key in onMapSharedElements, so enter and return transitions line up.
                    Bundle options = ActivityOptionsCompat.makeSceneTransitionAnimation(UserDetailActivity.this, view, trends.get(Integer.parseInt(((String) item).split("\\|")[1])).getPhoto().split("\\|")[Integer.parseInt(((String) item).split("\\|")[0])]).toBundle();
                    ActivityCompat.startActivity(UserDetailActivity.this, intent, options);
                } else if (view.getId() == R.id.item_fragment_my_trend_download) {
                    // The download path from the trend list; the outer onClick has a matching
                    // branch for taps that arrive there.
                    Trend trend = (Trend) item;
                    if (TextUtils.isEmpty(trend.getPhoto()))
                        return;
                    // Splits the trend's photo field on "|"; "a|b|c" gives three URLs, saved in
                    // that order by downloadTrendPhotos.
                    downloadUrls = new ArrayList<>();
                    String[] paths = trend.getPhoto().split("\\|");
                    for (int i = 0; i < paths.length; i++) {
                        downloadUrls.add(paths[i]);
                    }
                    // As in onClick: the code 112 answer downloads downloadTrend once storage
                    // permission is granted.
                    downloadTrend = trend;
                    PermissionUtils.requestPermission(UserDetailActivity.this, 112, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
                } else if (view.getId() == R.id.item_fragment_my_trend_share) {
                    //分享到微信
                    if (AppUtils.isWeixinInstalled(UserDetailActivity.this)) {
                        // The window root is captured from its drawing cache and scaled to width
                        // by width / 5 * 4; a 1080 px wide window gives a 1080 by 864 image for
                        // the share preview.
                        int width = UserDetailActivity.this.getWindow().getDecorView().getRootView().getWidth();
                        int height = width / 5 * 4;
                        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                        View v = UserDetailActivity.this.getWindow().getDecorView().getRootView();
                        v.setDrawingCacheEnabled(true);
                        v.buildDrawingCache();
                        bitmap = Bitmap.createScaledBitmap(v.getDrawingCache(), width, height, true);
                        Trend trend = (Trend) item;
                        ShareInfoBean shareInfoBean = new ShareInfoBean();
                        // The first URL in the photo field becomes the share image.
                        shareInfoBean.share_img = trend.getPhoto().split("\\|")[0];
                        shareInfoBean.share_intr = trend.getTitle();
                        shareInfoBean.share_title = trend.getTitle();
                        shareInfoBean.share_url = "http://www.trade.example/#/index";
                        shareInfoBean.share_bitmap = bitmap;
                        shareInfoBean.trend_id = trend.getDynamic_id();
                        shareTrend(shareInfoBean);
                    } else {
                        // Without the Weixin app installed, sharing stops here with a hint toast.
                        ToastUtils.show(getResources().getString(R.string.install_wx_hint));
                        return;
                    }
                } else if (view.getId() == R.id.add_wx) {
                    Trend trend = (Trend) item;
                    ClipboardUtils.copyToClipboard(UserDetailActivity.this, trend.getWx());
                    // Dialog code 89: confirming it raises event 89, which wxCopy handles by
                    // opening the Weixin app.
                    showConfirmDialog(89, getResources().getString(R.string.wx_copy_hint), getResources().getString(R.string.no), getResources().getString(R.string.yes), "2", true, false);
                }
            }
        }, false, false);
        // Cycles through four colours while the refresh spinner turns.
        refreshLayout.setColorSchemeResources(android.R.color.holo_purple,
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(this);
        ShapeDrawableUtils.setRoundBackground(tabLayout, 0, 0, 10, 10, 0, 0, R.color.color_ffffff);
        ShapeDrawableUtils.setRoundBackground(huangguanBgLayout, 0, 0, 10, 10, 0, 0, R.color.color_ffffff);
        trendList.setAdapter(trendAdapter);
        // Trend paging is skipped while the spinner shows; showLoading starts the spinner for any
        // request, so scrolling during a request does not fire another page.
        refreshListener = new LoadMoreListener2(true) {
            @Override
            public void onLoadMore() {
                if (!refreshLayout.isRefreshing())
                    loadTrends(true);
            }
        };
        trendList.addOnScrollListener(refreshListener);

    }


    /**
     * Handles taps on the header buttons, tabs, contact buttons and share, plus the video,
     * download, share and add_wx items passed with an item object.
     */
    @Override
    public void onClick(View v, Object item) {
        if (v.getId() == R.id.back_iv) {
            // Back from a splash launch: with a stored login flag and a network connection, it
            // logs in and the login branch of onSuccess opens MainActivity; otherwise it opens
            // EntryActivity. A normal launch just finishes.
            if (fromSplash) {
                if ((boolean) SpUtils.get("KEY_IS_LOGIN", false)) {
                    if (NetworkUtil.isNetworkAvailable(this)) {
                        loginPresenter = new LoginPresenter(loginRequestTag, this);
                        HashMap<String, String> hashMap = new HashMap<>();
                        loginPresenter.login(hashMap);
                    } else {
                        ResourceUtils.jumpTo(this, EntryActivity.class, true);
                    }

                } else {
                    ResourceUtils.jumpTo(this, EntryActivity.class, true);
                }
            } else
                finish();
        } else if (v.getId() == R.id.public_image_view_video) {
            // Video taps open the video detail screen, passing "2" as the trend type.
            VideoBean video = (VideoBean) item;
            Intent intent = new Intent(UserDetailActivity.this, VideoDetailActivity.class);
            intent.putExtra("trendId", video.getId());
            intent.putExtra("trendType", "2");
            startActivity(intent);
        } else if (v.getId() == R.id.to_top) {
            trendList.scrollToPosition(0);
        } else if (v.getId() == R.id.ad_tv) {
            // With no profile or no ad URL the user gets a toast; otherwise the URL opens in the
            // in-app web view, titled with the nickname.
            if (userDetail == null || TextUtils.isEmpty(userDetail.getAd_url())) {
                ToastUtils.show("暂无产品链接");
                return;
            }
            Intent intent = new Intent(UserDetailActivity.this, WebViewActivity.class);
            intent.putExtra("title", userDetail.getNickName());
            intent.putExtra("url", userDetail.getAd_url());
            startActivity(intent);
        } else if (v.getId() == R.id.more_iv) {
            // The report dialog is shown only once a profile is loaded, so moreClick can use
            // userDetail later.
            if (userDetail == null)
                return;
            showReportDialog();
        } else if (v.getId() == R.id.attention_tv || v.getId() == R.id.attention_tv_h) {
            if (currentUser == null || TextUtils.isEmpty(currentUser.getUserId()) || TextUtils.isEmpty(currentUser.getMobile()) || !(boolean) SpUtils.get("KEY_IS_LOGIN", false)) {
                Intent intent = new Intent(UserDetailActivity.this, EntryActivity.class);
                intent.putExtra("isLogin", true);
                UserDetailActivity.this.startActivity(intent);
                UserDetailActivity.this.overridePendingTransition(R.anim.pickerview_slide_in_bottom, R.anim.pickerview_slide_out_bottom);
                SpUtils.put("KEY_IS_LOGIN", false);
            } else {
                AMTApplication.getCurrentUser();
                if (userDetail == null)
                    return;
                // The follow reply toggles the stored follow flag and both follow icons in the
                // attention branch of onSuccess, so the same request serves both follow and
                // unfollow.
                if (attentionPresenter == null) {
                    attentionPresenter = new FollowUserLoader(attentionRequestTag, this);
                }
                attentionPresenter.load(userDetail.getUserId(), userDetail.getType() + "");
            }
        } else if (v.getId() == R.id.chat_tv || v.getId() == R.id.chat_tv_h) {
            // Chat, Weixin and QQ taps all do the same login check before acting.
            if (userDetail == null)
                return;
            if (currentUser == null || TextUtils.isEmpty(currentUser.getUserId()) || TextUtils.isEmpty(currentUser.getMobile()) || !(boolean) SpUtils.get("KEY_IS_LOGIN", false)) {
                Intent intent = new Intent(UserDetailActivity.this, EntryActivity.class);
                intent.putExtra("isLogin", true);
                UserDetailActivity.this.startActivity(intent);
                UserDetailActivity.this.overridePendingTransition(R.anim.pickerview_slide_in_bottom, R.anim.pickerview_slide_out_bottom);
                SpUtils.put("KEY_IS_LOGIN", false);
            } else {
                final UserInfo currentUser = AMTApplication.getCurrentUser();
                // Contact gating: for a user profile (type 1), the viewer must be a non-user with
                // vip 2 or 3. A type 1 viewer gets a toast, and a shop viewer with vip 0 or 1 gets
                // dialog 58, whose confirmation submits a shop application in shopCopyQQ. Shop
                // profiles skip the gate.
                if (userDetail.getType() == 1) {
                    if (currentUser.getType() == 1) {
                        ToastUtils.show("商家才可以联系用户");
                    } else if (currentUser.getVip() != 2 && currentUser.getVip() != 3) {
                        showConfirmDialog(58, getResources().getString(R.string.shop_copy_chat), getResources().getString(R.string.perfect_userinfo_exit_give_up), getResources().getString(R.string.to_move_into), "2", true, false);
                    } else {
                        // The chat screen gets the profile's number field as the chat id, plus the
                        // nickname and type.
                        ChatActivity.showChatActivity(this, userDetail.getNumber(), userDetail.getNickName(), userType);
                        Log.i("debugtag", "获取的极光用户名" + userDetail.getNumber());
                    }
                } else {
                    ChatActivity.showChatActivity(this, userDetail.getNumber(), userDetail.getNickName(), userType);
                    Log.i("debugtag", "获取的极光用户名" + userDetail.getNumber());
                }
            }
        } else if (v.getId() == R.id.wx_tv || v.getId() == R.id.wx_tv_h || v.getId() == R.id.add_wx) {
            // An empty Weixin id returns silently; onSuccess has already greyed the Weixin icon in
            // that case.
            if (userDetail == null)
                return;
            if (TextUtils.isEmpty(userDetail.getWx()))
                return;
            if (currentUser == null || TextUtils.isEmpty(currentUser.getUserId()) || TextUtils.isEmpty(currentUser.getMobile()) || !(boolean) SpUtils.get("KEY_IS_LOGIN", false)) {
                Intent intent = new Intent(UserDetailActivity.this, EntryActivity.class);
                intent.putExtra("isLogin", true);
                UserDetailActivity.this.startActivity(intent);
                UserDetailActivity.this.overridePendingTransition(R.anim.pickerview_slide_in_bottom, R.anim.pickerview_slide_out_bottom);
                SpUtils.put("KEY_IS_LOGIN", false);
            } else {
                final UserInfo currentUser = AMTApplication.getCurrentUser();
                // Same gate as chat; vip 2 or 3 shop viewers copy the id and get dialog 89, which
                // can open the Weixin app.
                if (userDetail.getType() == 1) {
                    if (currentUser.getType() == 1) {
                        ToastUtils.show("商家才可以添加用户微信");
                    } else if (currentUser.getVip() != 2 && currentUser.getVip() != 3) {
                        showConfirmDialog(58, getResources().getString(R.string.shop_copy_wx), getResources().getString(R.string.perfect_userinfo_exit_give_up), getResources().getString(R.string.to_move_into), "2", true, false);
                    } else {
                        ClipboardUtils.copyToClipboard(UserDetailActivity.this, userDetail.getWx());
                        showConfirmDialog(89, getResources().getString(R.string.wx_copy_hint), getResources().getString(R.string.no), getResources().getString(R.string.yes), "2", true, false);
                    }
                } else {
                    // For shop profiles, any signed-in viewer copies the Weixin id and gets dialog
                    // 89.
                    if (addContactPresenter == null)
                        addContactPresenter = new BindWxOrQqRequest(addContactRequestTag, UserDetailActivity.this);
                    ClipboardUtils.copyToClipboard(UserDetailActivity.this, userDetail.getWx());
                    showConfirmDialog(89, getResources().getString(R.string.wx_copy_hint), getResources().getString(R.string.no), getResources().getString(R.string.yes), "2", true, false);
                }
            }
        } else if (v.getId() == R.id.qq_tv || v.getId() == R.id.qq_tv_h) {
            if (userDetail == null)
                return;
            if (TextUtils.isEmpty(userDetail.getQq()))
                return;
            if (currentUser == null || TextUtils.isEmpty(currentUser.getUserId()) || TextUtils.isEmpty(currentUser.getMobile()) || !(boolean) SpUtils.get("KEY_IS_LOGIN", false)) {
                Intent intent = new Intent(UserDetailActivity.this, EntryActivity.class);
                intent.putExtra("isLogin", true);
                UserDetailActivity.this.startActivity(intent);
                UserDetailActivity.this.overridePendingTransition(R.anim.pickerview_slide_in_bottom, R.anim.pickerview_slide_out_bottom);
                SpUtils.put("KEY_IS_LOGIN", false);
            } else {
                final UserInfo currentUser = AMTApplication.getCurrentUser();
                // Same gate for QQ; a permitted viewer copies the QQ number and gets dialog 88,
                // handled by wxQQ.
                if (userDetail.getType() == 1) {
                    if (currentUser.getType() == 1) {
                        ToastUtils.show("商家才可以添加用户QQ");
                    } else if (currentUser.getVip() != 2 && currentUser.getVip() != 3) {
                        showConfirmDialog(58, getResources().getString(R.string.shop_copy_qq), getResources().getString(R.string.perfect_userinfo_exit_give_up), getResources().getString(R.string.to_move_into), "2", true, false);
                    } else {
                        ClipboardUtils.copyToClipboard(UserDetailActivity.this, userDetail.getQq());
                        showConfirmDialog(88, getResources().getString(R.string.qq_copy_hint), getResources().getString(R.string.no), getResources().getString(R.string.yes), "2", true, false);
                    }
                } else {
                    if (addContactPresenter == null)
                        addContactPresenter = new BindWxOrQqRequest(addContactRequestTag, UserDetailActivity.this);
                    // For shop profiles a bind request is sent with "2" before the number is
                    // copied; onSuccess has no branch for its tag, so its reply changes nothing on
                    // screen.
                    addContactPresenter.bindWxOrQq(userDetail.getUserId(), userDetail.getType() + "", "2");
                    ClipboardUtils.copyToClipboard(UserDetailActivity.this, userDetail.getQq());
                    showConfirmDialog(88, getResources().getString(R.string.qq_copy_hint), getResources().getString(R.string.no), getResources().getString(R.string.yes), "2", true, false);
                }
            }
        } else if (v.getId() == R.id.copy_tv) {
            // Copies the profile's full mobile number, while the label shows only its masked form.
            if (userDetail == null) return;
            AMTApplication.getCurrentUser();
            ClipboardUtils.copyToClipboard(this, userDetail.getMobile());
            ToastUtils.show("手机号码已复制到剪贴板");
        } else if (v.getId() == R.id.tab1 || v.getId() == R.id.tab1_h) {
            if (userDetail == null) return;
            AMTApplication.getCurrentUser();
            // For users, tab 1 opens the friends/favs/visitors screen at page 0 with the counts
            // and the profile, and does nothing until userCount has arrived. For shops it opens
            // MyAttentionActivity.
            if (TextUtils.equals(userType, "1")) {
                if (userCount == null) return;
                Intent intent = new Intent(UserDetailActivity.this, FriendsFavsVisitorsActivity.class);
                intent.putExtra("item", 0);
                intent.putExtra("userId", userDetail.getUserId());
                intent.putExtra("type", userDetail.getType() + "");
                intent.putExtra("numbers", userCount);
                intent.putExtra("user", userDetail);
                startActivity(intent);
            } else {
                Intent intent = new Intent(UserDetailActivity.this, MyAttentionActivity.class);
                intent.putExtra("type", userDetail.getType() + "");
                intent.putExtra("userId", userDetail.getUserId() + "");
                startActivity(intent);
            }
        } else if (v.getId() == R.id.tab2 || v.getId() == R.id.tab2_h) {
            // The float tab 2 of the vip 3 layout opens the video list; plain tab 2 opens page 1
            // of the friends screen for users or MyFansActivity for shops.
            if (v.getId() == R.id.tab2_h) {
                if (userDetail == null) return;
                Intent intent = new Intent(UserDetailActivity.this, MyVideoActivity.class);
                intent.putExtra("user_id", userDetail.getUserId());
                startActivity(intent);
            } else {
                if (userDetail == null) return;
                AMTApplication.getCurrentUser();
                if (TextUtils.equals(userType, "1")) {
                    if (userCount == null) return;
                    Intent intent = new Intent(UserDetailActivity.this, FriendsFavsVisitorsActivity.class);
                    intent.putExtra("item", 1);
                    intent.putExtra("userId", userDetail.getUserId());
                    intent.putExtra("type", userDetail.getType() + "");
                    intent.putExtra("numbers", userCount);
                    intent.putExtra("user", userDetail);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(UserDetailActivity.this, MyFansActivity.class);
                    intent.putExtra("type", userDetail.getType() + "");
                    intent.putExtra("userId", userDetail.getUserId() + "");
                    startActivity(intent);
                }
            }
        } else if (v.getId() == R.id.tab3 || v.getId() == R.id.tab3_h) {
            if (userDetail == null) return;
            // Float tab 3 opens the fans screen. Plain tab 3 opens page 2 of the friends screen
            // for users, or for shops shows the praise dialog with the like count, once
            // businessCount is loaded.
            if (v.getId() == R.id.tab3_h) {
                Intent intent = new Intent(UserDetailActivity.this, MyFansActivity.class);
                intent.putExtra("type", userDetail.getType() + "");
                intent.putExtra("userId", userDetail.getUserId() + "");
                startActivity(intent);
            } else {
                AMTApplication.getCurrentUser();
                if (TextUtils.equals(userType, "1")) {
                    if (userCount == null) return;
                    Intent intent = new Intent(UserDetailActivity.this, FriendsFavsVisitorsActivity.class);
                    intent.putExtra("item", 2);
                    intent.putExtra("userId", userDetail.getUserId());
                    intent.putExtra("type", userDetail.getType() + "");
                    intent.putExtra("numbers", userCount);
                    intent.putExtra("user", userDetail);
                    startActivity(intent);
                } else {
                    // Shops can reach the like count only after the business count reply, so the
                    // tap is ignored until then.
                    if (businessCount == null) return;
                    PraiseDialog2 praiseDialog = new PraiseDialog2(this, userDetail.getNickName(), businessCount.getLike_count() + "");
                    praiseDialog.showDialog();
                }
            }
        } else if (v.getId() == R.id.tab4 || v.getId() == R.id.tab4_h) {
            if (userDetail == null) return;
            // Float tab 4 shows the praise dialog; plain tab 4 acts only for users, opening page 3
            // of the friends screen.
            if (v.getId() == R.id.tab4_h) {
                if (businessCount == null) return;
                PraiseDialog2 praiseDialog = new PraiseDialog2(this, userDetail.getNickName(), businessCount.getLike_count() + "");
                praiseDialog.showDialog();
            } else {
                AMTApplication.getCurrentUser();
                if (TextUtils.equals(userType, "1")) {
                    if (userCount == null) return;
                    Intent intent = new Intent(UserDetailActivity.this, FriendsFavsVisitorsActivity.class);
                    intent.putExtra("item", 3);
                    intent.putExtra("userId", userDetail.getUserId());
                    intent.putExtra("type", userDetail.getType() + "");
                    intent.putExtra("numbers", userCount);
                    intent.putExtra("user", userDetail);
                    startActivity(intent);
                }
            }
        } else if (v.getId() == R.id.share_iv) {
            // Profile sharing builds the same scaled screenshot as trend sharing, with the
            // nickname as title and text and the profile id and type attached.
            if (userDetail == null) return;
            if (AppUtils.isWeixinInstalled(UserDetailActivity.this)) {
                int width = UserDetailActivity.this.getWindow().getDecorView().getRootView().getWidth();
                int height = width / 5 * 4;
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                View rootView = UserDetailActivity.this.getWindow().getDecorView().getRootView();
                rootView.setDrawingCacheEnabled(true);
                rootView.buildDrawingCache();
                bitmap = Bitmap.createScaledBitmap(rootView.getDrawingCache(), width, height, true);
                ShareInfoBean shareInfoBean = new ShareInfoBean();
                shareInfoBean.share_img = "http://ww1.sinaimg.cn/large/0065oQSqly1fsoe3k2gkkj30g50niwla.jpg";
                shareInfoBean.share_intr = userDetail.getNickName();
                shareInfoBean.share_title = userDetail.getNickName();
                shareInfoBean.share_url = "https://www.easemob.com/product/im";
                shareInfoBean.share_bitmap = bitmap;
                shareInfoBean.user_id = userDetail.getUserId();
                shareInfoBean.type = userDetail.getType() + "";
                shareTrend(shareInfoBean);
            } else {
                ToastUtils.show(getResources().getString(R.string.install_wx_hint));
                return;
            }
        } else if (v.getId() == R.id.item_fragment_my_trend_download) {
            // Same download path as the adapter branch: the photo list is prepared and the save
            // starts from event 112 once the permission answer arrives.
            downloadTrend = (Trend) item;
            if (TextUtils.isEmpty(downloadTrend.getPhoto()))
                return;
            downloadUrls = new ArrayList<>();
            String[] paths = downloadTrend.getPhoto().split("\\|");
            for (int i = 0; i < paths.length; i++) {
                downloadUrls.add(paths[i]);
            }
            // The answer to this request comes back as RxBus event 112, handled by
            // write_neicun_permission.
            PermissionUtils.requestPermission(this, 112, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
        } else if (v.getId() == R.id.item_fragment_my_trend_share) {
            //分享到微信
            if (AppUtils.isWeixinInstalled(UserDetailActivity.this)) {
                int width = UserDetailActivity.this.getWindow().getDecorView().getRootView().getWidth();
                int height = width / 5 * 4;
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                View rootView = UserDetailActivity.this.getWindow().getDecorView().getRootView();
                rootView.setDrawingCacheEnabled(true);
                rootView.buildDrawingCache();
                bitmap = Bitmap.createScaledBitmap(rootView.getDrawingCache(), width, height, true);
                Trend trend = (Trend) item;
                ShareInfoBean shareInfoBean = new ShareInfoBean();
                shareInfoBean.share_img = trend.getPhoto().split("\\|")[0];
                shareInfoBean.share_intr = trend.getTitle();
                shareInfoBean.share_title = trend.getTitle();
                shareInfoBean.share_url = "http://www.trade.example/#/index";
                shareInfoBean.share_bitmap = bitmap;
                shareInfoBean.trend_id = trend.getDynamic_id();
                shareTrend(shareInfoBean);
            } else {
                ToastUtils.show(getResources().getString(R.string.install_wx_hint));
                return;
            }
        } else if (v.getId() == R.id.add_wx) {
            Trend trend = (Trend) item;
            ClipboardUtils.copyToClipboard(UserDetailActivity.this, trend.getWx());
            showConfirmDialog(89, getResources().getString(R.string.wx_copy_hint), getResources().getString(R.string.no), getResources().getString(R.string.yes), "2", true, false);
        }
    }

    /**
     * Event 112 brings the storage permission answer: "1" starts saving the photos from index 0,
     * with the trend title after emoji parsing as the text later put on the clipboard; any other
     * value offers dialog 113 to open settings.
     */
    @RxSubscribe(code = 112, observeOnThread = EventThread.MAIN)
    public void write_neicun_permission(String type) {
        if ("1".equals(type))
            downloadTrendPhotos(0, EmojiUtils.parseEmoji(downloadTrend.getTitle()).toString());
        else
            showConfirmDialog(113, "存储权限被拒绝,是否去设置", getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2", true, false);
    }

    /**
     * Confirming dialog 113 sends "2", which opens this app's settings page.
     */
    @RxSubscribe(code = 113, observeOnThread = EventThread.MAIN)
    public void locationFailed(String type) {
        if (TextUtils.equals("2", type))
            ResourceUtils.openAppSettings(this);
    }

    /**
     * Saves one photo per call and then calls itself for the next index, so photos are saved
     * strictly in order. With three URLs the calls run for 0, 1 and 2; after index 2 the loading
     * dialog closes, a toast shows and the text goes to the clipboard.
     */
    private void downloadTrendPhotos(int index, String content) {
        // One loading dialog covers the whole chain; it is closed on the last index, on success or
        // error, and also when any single download fails.
        showLoadingDialog(R.string.loading_hint, false);
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(final ObservableEmitter<File> emitter) {
                try {
                    // Glide's get() blocks until the file is cached, which is why the chain
                    // subscribes on the io scheduler; Integer.MIN_VALUE for both sizes is Glide's
                    // value for the original image size.
                    emitter.onNext(Glide.with(UserDetailActivity.this)
                            .load(ImageLoader.getInstance().stripImageParams(downloadUrls.get(index)))
                            .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get());
                } catch (Exception ex) {
                    // The error path closes the dialog and passes the exception on, so the error
                    // consumer still decides whether the chain goes on.
                    closeLoadingDialog();
                    ex.printStackTrace();
                    // A failed fetch goes to the error consumer below, so the chain of downloads
                    // moves on to the next index.
                    emitter.onError(ex);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<File>() {
                            @Override
                            public void accept(File file) throws Exception {
                                //File文件对象
                                File fdir = Environment.getExternalStorageDirectory();
                                // Photos go into an "amt" folder at the root of external storage,
                                // created on first use.
                                File d = new File(fdir, "amt");
                                if (!d.exists())
                                    d.mkdirs();
                                //通知相册更新

                                String name = System.currentTimeMillis() + ".png";
                                // Each file is named by the current time in milliseconds plus
                                // ".png"; two saves in the same millisecond would share a name.
                                File df = new File(d, name);
                                // The media scanner broadcast asks the gallery to index this path.
                                UserDetailActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(df)));

                                //使用IO流将原图加载到指定地址
                                copyFile(file, df);
                                // Only the last index ends the chain; earlier ones hand the same
                                // clipboard text to the next call.
                                if (index == downloadUrls.size() - 1) {
                                    closeLoadingDialog();
                                    ToastUtils.show("下载成功并复制文字到剪贴板");
                                    ClipboardUtils.copyToClipboard(UserDetailActivity.this, content);
                                } else
                                    downloadTrendPhotos(index + 1, content);
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                // A failed photo is skipped: the chain moves to the next index, or
                                // closes the dialog if it was the last one, so no success toast or
                                // clipboard copy follows a failure on the last photo.
                                if (index == downloadUrls.size() - 1)
                                    closeLoadingDialog();
                                else
                                    downloadTrendPhotos(index + 1, content);
                            }
                        });
    }

    /**
     * Copies oldfile to newfile byte for byte; exceptions are only printed, so callers cannot tell
     * whether the copy worked.
     */
    public void copyFile(File oldfile, File newfile) {
        FileInputStream fileInputStream = null;
        FileOutputStream outputStream = null;
        try {
            fileInputStream = new FileInputStream(oldfile);
            outputStream = new FileOutputStream(newfile);
            // 1 KB buffer; the loop stops when read returns 0 or -1 and writes only the bytes
            // actually read.
            byte[] bytes = new byte[1024];
            int len;
            while ((len = fileInputStream.read(bytes)) > 0) {
                outputStream.write(bytes, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fileInputStream.close();
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 屏幕截图
     */
    public static Bitmap viewToBitmap(View v) {
        //由于onCreate方法内没有宽高，所以对view进行手动测量、布局。也可以通过MeasureSpec.UNSPECIFIED
        v.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The view is measured with UNSPECIFIED specs above, so it takes its natural size and is
        // laid out at that size before its drawing cache is built; this is needed when the view
        // has not been laid out yet.
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.buildDrawingCache();
        return v.getDrawingCache();
    }

    /**
     * 保存图片
     *
     * @param fileSize Bitmap大小(K)
     */
    public static Bitmap saveScreenshot(Bitmap bitmap, int fileSize) {
        // The bitmap is first encoded at quality 100. While the result is over fileSize KB, it is
        // re-encoded at 95, 90 and so on down to 5, so there are at most 19 retries. options
        // always holds the next quality to try, and its final value is used for the file written
        // below.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int options = 95;

        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        while (true) {
            byte[] baos = bos.toByteArray();
            // Size in whole KB, rounded down: a 204,799 byte encoding counts as 199 KB.
            int baosLength = baos.length / 1024;

            if (baosLength > fileSize) {

                bos.reset();
                bitmap.compress(Bitmap.CompressFormat.PNG, options, bos);
                if (options <= 5) {
                    //如果压缩分数小于5了仍然没达到我们指定的大小 就跳出
                    break;
                } else
                    options -= 5;//每次减少5
            } else {
                break;
            }
        }

        String dir = Environment.getExternalStorageDirectory().getPath();

        long currentTime = System.currentTimeMillis();
        // The file name is the formatted current time, including the trailing space of the
        // pattern, followed by "screenshot.jpg", at the root of external storage.
        String mTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ").format(new Date(currentTime));

        String path = dir + File.separator + mTime + "screenshot.jpg";

        File f = new File(path);

        // An existing file of that name is deleted first; otherwise the parent folders are
        // created.
        if (!f.exists()) {
            f.getParentFile().mkdirs();
        } else {
            f.delete();
        }

        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        bitmap.compress(Bitmap.CompressFormat.PNG, options, fOut);

        return bitmap;
    }

    /**
     * 图片压缩到指定大小
     */
    public static Bitmap compressToSize(Bitmap bitmap, double K) {
        // Returns null for a null or recycled bitmap. Otherwise it repeatedly scales both sides by
        // 1 / sqrt(size / K), so the pixel count shrinks in proportion to the size excess, until
        // the PNG size in KB is at most K. For example, 400 KB with K = 100 gives a factor of 2,
        // so 1000 by 800 becomes 500 by 400 and the size is measured again.
        if (null == bitmap) {
            return null;
        }

        if (bitmap.isRecycled()) {
            return null;
        }

        int ksize = bitmapToBytes(bitmap, false).length / 1024;

        while (ksize > K) {
            double per = ksize / K;
            double per_sqrt = Math.sqrt(per);
            double height = bitmap.getHeight() / per_sqrt;
            double width = bitmap.getWidth() / per_sqrt;
            bitmap = scaleBitmap(bitmap, width, height);

            ksize = bitmapToBytes(bitmap, false).length / 1024;
        }
        return bitmap;
    }

    /**
     * 按指定宽高缩放图片
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, double newWidth, double newHeight) {
        // Returns null for a null or recycled bitmap and for non-positive target sizes. Otherwise
        // the scale factors are target over source per axis, so 1000 wide to 500 wide gives 0.5,
        // and a new filtered bitmap of the target size is returned.
        if (null == bitmap) {
            return null;
        }

        if (bitmap.isRecycled()) {
            return null;
        }

        if (newWidth <= 0 || newHeight <= 0) {
            return null;
        }

        float width = bitmap.getWidth();
        float height = bitmap.getHeight();

        Matrix matrix = new Matrix();
        matrix.postScale((float) newWidth / width, (float) newHeight / height);

        return Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);
    }

    /**
     * 转换成byte[]
     *
     * @param needRecycle 是否需要回收
     */
    public static byte[] bitmapToBytes(final Bitmap bitmap, boolean needRecycle) {
        // Returns null for a null or recycled bitmap; otherwise the PNG bytes at quality 100. With
        // needRecycle the source is recycled right after encoding, so the caller must not draw or
        // encode it again.
        if (null == bitmap) {
            return null;
        }

        if (bitmap.isRecycled()) {
            return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bitmap.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return result;
    }

    /**
     * Built on the first share and reused for later ones.
     */
    private ShareHelper shareHelper;

    /**
     * Passes the share fields to the helper; trend shares leave user_id and type unset and fill
     * trend_id instead, which is not forwarded here.
     */
    private void shareTrend(ShareInfoBean shareInfoBean) {
        if (shareHelper == null) {
            shareHelper = ShareHelperFactory.createHelper(this);
        }
        shareHelper.share(shareInfoBean.share_title, shareInfoBean.share_intr, shareInfoBean.share_url, shareInfoBean.share_img, shareInfoBean.share_bitmap, shareInfoBean.user_id, shareInfoBean.type);
    }

    /**
     * Sends a JSON body by POST and streams the response into a local file in 1 KB chunks. All of
     * it runs on the calling thread, and Android throws NetworkOnMainThreadException if that is
     * the main thread. Errors are only printed.
     */
    public void fetchWxCode() {
        try {
            URL url = new URL("https://api.weixin.qq.com/wxa/getwxacodeunlimit?access_token=你的access_token");
            final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            final PrintWriter out = new PrintWriter(connection.getOutputStream());
            JSONObject requestJsonObject = new JSONObject();
            requestJsonObject.put("scene", "a=1234567890");
            requestJsonObject.put("page", "pages/index/index");
            requestJsonObject.put("width", 430);
            requestJsonObject.put("auto_color", true);

            out.write(requestJsonObject.toString());
            out.flush();
            BufferedInputStream bis = new BufferedInputStream(connection.getInputStream());
            File file = new File("/Users/Xxxx/Music/abc.png");
            OutputStream os = new FileOutputStream(file);
            int len;
            byte[] arr = new byte[1024];
            // The copy stops when read returns -1 and flushes after every chunk.
            while ((len = bis.read(arr)) != -1) {
                os.write(arr, 0, len);
                os.flush();
            }
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The report options come from the reportTrend string array; the 24 given to the dialog
     * matches the code moreClick subscribes to.
     */
    private void showReportDialog() {
        String[] features = this.getResources().getStringArray(R.array.reportTrend);
        RecyclerViewDialog dialog = new RecyclerViewDialog(this, features, 1, 24);
        dialog.showDialog();
    }

    /**
     * Every request, whatever its tag, shows the pull-to-refresh spinner.
     */
    @Override
    public void showLoading(String requestTag) {
        refreshLayout.setRefreshing(true);
    }

    @Override
    public void hideLoading(String requestTag) {
        refreshLayout.setRefreshing(false);
    }

    /**
     * Handles a failed request of any tag; replies that arrive after the screen started finishing
     * are ignored.
     */
    @Override
    public void onFailure(String requestTag, String errorCode, String e) {
        if (isFinishing())
            return;
        // Trend-request failures are checked first. A failed first page therefore shows the empty
        // view even when the error code is "10000". A failed load-more falls through to the later
        // branches, after the failed page is stepped back so the next scroll asks for it again.
        if (TextUtils.equals(requestTag, trendRequestTag) && loadingMore) trendPage--;
        if (TextUtils.equals(requestTag, trendRequestTag) && !loadingMore) {
            showEmptyView(requestTag);
        } else if (TextUtils.equals("10000", errorCode)) {
            Intent intent = new Intent(this, NoLoginActivity.class);
            startActivity(intent);
            finish();
        } else
            showToast(e);
    }

    /**
     * Dispatches each successful reply by its request tag. Replies that arrive while the activity
     * is finishing are dropped, so no view is touched after that.
     */
    @Override
    public void onSuccess(String requestTag, Object e) {
        if (isFinishing())
            return;
        if (TextUtils.equals(userDetailRequestTag, requestTag)) {
            userDetail = (UserInfo) e;
            userDetail.setUserId(userDetail.getUserId());
            // The server's type replaces the intent's type, and every later type check reads this
            // value.
            userType = userDetail.getType() + "";
            // Users (type "1") get the user count request and shops get the business count
            // request; their replies fill userCount or businessCount later.
            if (TextUtils.equals(userType, "1")) {
                userDetailsCountQuery = new UserDataCountRequest(userCountRequestTag, this);
                userDetailsCountQuery.queryByString(userDetail.getUserId());
            } else {
                businessCountQuery = new BusinessDataCountRequest(businessCountRequestTag, this);
                businessCountQuery.queryById(userDetail.getUserId());
            }
            // Three layouts: a user gets the plain header with four tabs; a vip 3 shop gets the
            // photo banner, the float tabs and the second bottom bar; any other shop gets the
            // plain header with tab 4 hidden.
            if (TextUtils.equals(userType, "1")) {
                bottomLayout.setVisibility(View.VISIBLE);
                huangguanBottomLayout.setVisibility(View.GONE);
                vipLayout.setVisibility(View.VISIBLE);
                huangguanLayout.setVisibility(View.GONE);
                contactLayout.setVisibility(View.GONE);
                tab4Layout.setVisibility(View.VISIBLE);
                // Zero placeholders stay on the four user tabs until the user count reply replaces
                // them.
                showUserTabCounts(0, 0, 0, 0);
                ImageLoader.getInstance().loadBackground(appBar, userDetail.getBackground(), R.mipmap.user_bg);
            } else {
                // Vip 3 shops show the banner layout; the contact row keeps whatever visibility
                // the layout file gives it.
                if (userDetail.getVip() == 3) {

                    bottomLayout.setVisibility(View.GONE);
                    huangguanBottomLayout.setVisibility(View.VISIBLE);
                    vipLayout.setVisibility(View.GONE);
                    huangguanLayout.setVisibility(View.VISIBLE);


                    if (!TextUtils.isEmpty(userDetail.getPhoto())) {
                        // With a photo field of "a|b|c" there are three URLs and the counter
                        // starts as "1/3".
                        photoUrls = userDetail.getPhoto().split("\\|");
                        if (photoUrls.length > 0) {
                            photoCountText.setText("1/" + photoUrls.length);
                            List<String> imgList = new ArrayList<>();
                            headBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                }

                                @Override
                                public void onPageSelected(int position) {
                                    // Only positions from 1 to the photo count update the counter;
                                    // with 3 photos, position 2 shows "2/3", while 0 or 4 leave it
                                    // unchanged.
                                    if (position <= photoUrls.length && position > 0) {
                                        photoCountText.setText(position + "/" + photoUrls.length);
                                    }

                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {

                                }
                            });
                            // The banner click listener is set again on each loop pass, so the
                            // last one set is the one kept; every copy behaves the same.
                            for (int i = 0; i < photoUrls.length; i++) {
                                imgList.add(photoUrls[i]);
                                headBanner.setOnBannerClickListener(new BannerClickListener() {
                                    @Override
                                    public void onBannerClick(View v, int position) {
                                        isTrendPhoto = false;
                                        photoTrendIndex = position;
                                        clickedView = v;
                                        // Same mapping as for trend photos, except that a banner
                                        // photo maps back to the tapped banner view under its URL.
                                        // Trend mapping applies here only if trends is non-empty.
                                        ActivityCompat.setExitSharedElementCallback(UserDetailActivity.this, new SharedElementCallback() {
                                            @Override
                                            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                                                if (sharedElementArgs != null) {
                                                    int index = sharedElementArgs.getInt("index", 0);
                                                    sharedElements.clear();
                                                    names.clear();
                                                    if (isTrendPhoto && trends != null && trends.size() > 0) {
                                                        sharedElements.put(trends.get(photoTrendIndex).getPhoto().split("\\|")[index], ((RecyclerView) (clickedView.getParent()).getParent()).getChildAt(index));
                                                        sharedElementArgs = null;
                                                    } else if (userDetail != null) {
                                                        sharedElements.put(photoUrls[index], clickedView);
                                                        sharedElementArgs = null;
                                                    }
                                                }
                                            }
                                        });
                                        Intent intent;
                                        intent = new Intent(UserDetailActivity.this, TouchImageViewActivity.class);
                                        intent.putExtra("images", userDetail.getPhoto());
                                        intent.putExtra("position", position);
                                        intent.putExtra("vip", userDetail.getVip());
                                        intent.putExtra("img", userDetail.getHeadImg());
                                        intent.putExtra("name", userDetail.getNickName());
                                        intent.putExtra("wx", userDetail.getWx());
                                        intent.putExtra("userId", userDetail.getUserId());
                                        intent.putExtra("userType", userDetail.getType());
                                        // The banner photo's URL is the transition name, matching
                                        // the key the callback puts into sharedElements.
                                        Bundle options = ActivityOptionsCompat.makeSceneTransitionAnimation(UserDetailActivity.this, v, photoUrls[position]).toBundle();
                                        ActivityCompat.startActivity(UserDetailActivity.this, intent, options);
                                    }
                                });
                            }
                            // The banner starts on its first page and turns every 3000 ms.
                            headBanner.setCurrentItem(0);
                            headBanner.setImageLoader(new ViewPagerLoad());
                            headBanner.setImages(imgList);
                            headBanner.setAutoPlay(true);
                            headBanner.setDelayTime(3000);
                            headBanner.start();
                        }
                    }
                    // The app bar background is cleared so the banner is the only header image.
                    appBar.setBackground(null);
                } else {
                    // Shops below vip 3 use their background image, with the default user_bg if it
                    // fails.
                    ImageLoader.getInstance().loadBackground(appBar, userDetail.getBackground(), R.mipmap.user_bg);
                    bottomLayout.setVisibility(View.VISIBLE);
                    huangguanBottomLayout.setVisibility(View.GONE);
                    vipLayout.setVisibility(View.VISIBLE);
                    huangguanLayout.setVisibility(View.GONE);
                    contactLayout.setVisibility(View.GONE);
                    tab4Layout.setVisibility(View.GONE);
                }
            }


            // Both times pass through the same pattern, so "now" loses its milliseconds and the
            // two dates differ by whole seconds. If the login time fails to parse, date stays null
            // and is still passed to getTimeDesc.
            Date date = null;
            Date date2 = null;
            DateFormat d2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                date = d2.parse(userDetail.getLogin_time());
                date2 = d2.parse(d2.format(new Date()));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            loginTimeText.setText(DateUtils.getTimeDesc(date2, date));
            if (!TextUtils.isEmpty(userDetail.getMobile())) {
                String phoneNum = userDetail.getMobile();
                // A number longer than 4 characters is shown as "****" plus everything from index
                // 7, so "13812345678" shows as "****5678"; a number of 4 characters or fewer is
                // shown in full.
                String phoneHint = ResourceUtils.getFormattedString(R.string.invitation_intr1, "手机号码:", phoneNum.length() > 4 ? "****" + (phoneNum.substring(7, phoneNum.length())) : phoneNum);
                Spannable sp = new SpannableString(phoneHint);
                ForegroundColorSpan fcs = new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_959595));
                // The first five characters of the formatted label are greyed.
                sp.setSpan(fcs, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                phoneText.setText(sp);
            }

            // An empty QQ or Weixin id gets a grey "no" icon; the matching click handlers return
            // silently in that case.
            if (TextUtils.isEmpty(userDetail.getQq())) {
                qqText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.user_qq_no, 0, 0);
                qqText.setTextColor(getResources().getColor(R.color.color_656565));
            } else {
                qqText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.user_qq, 0, 0);
                qqText.setTextColor(getResources().getColor(R.color.color_ffffff));
            }
            if (TextUtils.isEmpty(userDetail.getWx())) {
                wxText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.user_wx_no, 0, 0);
                wxText.setTextColor(getResources().getColor(R.color.color_656565));
            } else {
                wxText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.user_wx, 0, 0);
                wxText.setTextColor(getResources().getColor(R.color.color_ffffff));
            }

            // INVISIBLE rather than GONE keeps the ad button's space in the layout for user
            // profiles.
            if (userDetail.getType() == 1) {
                adText.setVisibility(View.INVISIBLE);
            } else {
                adText.setVisibility(View.VISIBLE);
            }

            // A follow value above 0 means already followed; both follow controls are drawn from
            // the same flag.
            if (userDetail.getIsAttention() > 0) {
                floatAttentionIcon.setImageResource(R.mipmap.user_attention_p_huangguan);
                attentionText.setText(R.string.has_attention);
                attentionText.setTextColor(getResources().getColor(R.color.color_656565));
                attentionText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.attention_pressed, 0, 0);
            } else {
                floatAttentionIcon.setImageResource(R.mipmap.user_attention_n_huangguan);
                attentionText.setText(R.string.attention);
                attentionText.setTextColor(getResources().getColor(R.color.color_ffffff));
                attentionText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.attention_normal, 0, 0);
            }


            Log.e("debugtag", "用户头像" + userDetail.getHeadImg());
            // The avatar loads as a circle, with the default headimg shown on failure.
            ImageLoader.getInstance().loadCircle(headImage, userDetail.getHeadImg(), R.mipmap.headimg);
            // Users show sex and age and no shop badges. Shops show badges by vip: 0 none, 1 gold,
            // 2 diamond with the auth label, 3 crown with the auth label. Other vip values leave
            // the layout defaults.
            if (userDetail.getType() == 1) {
                noticeText.setVisibility(View.GONE);
                baseInfoView.setSex(userDetail.getSex());
                baseInfoView.setAge(userDetail.getAge(), R.color.color_fefeff);
                shopTypeIcon.setVisibility(View.GONE);
                shopTag.setVisibility(View.GONE);
            } else {
                if (userDetail.getVip() == 0) {
                    shopAuthText.setVisibility(View.GONE);
                    shopTypeIcon.setVisibility(View.GONE);
                    shopTag.setVisibility(View.GONE);
                } else if (userDetail.getVip() == 1) {
                    shopAuthText.setVisibility(View.GONE);
                    shopTypeIcon.setVisibility(View.VISIBLE);
                    shopTag.setVisibility(View.VISIBLE);
                    shopTypeIcon.setImageResource(R.mipmap.shop_gold);
                } else if (userDetail.getVip() == 2) {
                    shopAuthText.setVisibility(View.VISIBLE);
                    shopTypeIcon.setVisibility(View.VISIBLE);
                    shopTag.setVisibility(View.VISIBLE);
                    shopTypeIcon.setImageResource(R.mipmap.shop_diamond);
                } else if (userDetail.getVip() == 3) {
                    shopAuthText.setVisibility(View.VISIBLE);
                    shopTypeIcon.setVisibility(View.VISIBLE);
                    shopTag.setVisibility(View.VISIBLE);
                    shopTypeIcon.setImageResource(R.mipmap.shop_huangguan);
                }

                // The announcement fills both the plain and the vip 3 notice; when empty, both are
                // hidden.
                if (!TextUtils.isEmpty(userDetail.getAnnouncement())) {
                    noticeText.setVisibility(View.VISIBLE);
                    noticeText.setText(userDetail.getAnnouncement());
                    huangguanNoticeText.setText(userDetail.getAnnouncement());
                } else {
                    noticeText.setVisibility(View.GONE);
                    huangguanNoticeText.setVisibility(View.GONE);
                }

                baseInfoView.setVisibility(View.GONE);
            }

            // The collapsed toolbar title always gets the full nickname; only the header names are
            // shortened below.
            titleText.setText(userDetail.getNickName());
            nicknameText.setText(userDetail.getNickName());
            huangguanNicknameText.setText(userDetail.getNickName());
            // Names of 6 or more characters are cut to 6 with "..." added, so a 6-character name
            // also shows the ellipsis; an 8-character name becomes its first 6 characters plus
            // "...".
            if (!TextUtils.isEmpty(userDetail.getNickName())) {
                if (userDetail.getNickName().length() >= 6) {
                    nicknameText.setText(userDetail.getNickName().substring(0, 6) + "...");
                    huangguanNicknameText.setText(userDetail.getNickName().substring(0, 6) + "...");
                } else {
                    nicknameText.setText(userDetail.getNickName());
                    huangguanNicknameText.setText(userDetail.getNickName());
                }
            }

            // Location permission uses request code 23; the answer comes back to
            // onPermissionResult.
            PermissionUtils.requestPermission(this, this, 23, new String[]{"android.permission.ACCESS_COARSE_LOCATION"});
            userType = userDetail.getType() + "";

            // The first trend page and the first video page are requested only now, once
            // userDetail exists; loadTrends returns at once without it.
            loadTrends(false);
            videoListPresenter.loadVideos(userDetail.getUserId(), videoPage, 10);
        } else if (TextUtils.equals(attentionRequestTag, requestTag)) {
            // The follow reply carries no state, so the stored flag is simply flipped: followed
            // becomes 0 with the normal icons, unfollowed becomes 1 with the pressed icons.
            if (userDetail.getIsAttention() > 0) {
                userDetail.setIsAttention(0);
                attentionText.setText(R.string.attention);
                attentionText.setTextColor(getResources().getColor(R.color.color_ffffff));
                attentionText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.attention_normal, 0, 0);
                floatAttentionIcon.setImageResource(R.mipmap.user_attention_n_huangguan);
            } else {
                floatAttentionIcon.setImageResource(R.mipmap.user_attention_p_huangguan);
                userDetail.setIsAttention(1);
                attentionText.setText(R.string.has_attention);
                attentionText.setTextColor(getResources().getColor(R.color.color_656565));
                attentionText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.attention_pressed, 0, 0);
            }
        } else if (TextUtils.equals(requestTag, trendRequestTag)) {
            // An empty first page shows the empty view and stops. An empty load-more page steps
            // trendPage back so the next scroll asks for the same page again, then falls through.
            List<Trend> result = (List<Trend>) e;
            if (result == null || result.isEmpty()) {
                if (!loadingMore) {
                    showEmptyView(requestTag);
                    return;
                }
                trendPage--;
            }
            // hasMore is true only for a non-null load-more page with fewer than 10 items. A first
            // page gives false; a full load-more page of 10 gives false; a load-more page of 4
            // gives true.
            hasMore = result == null || result.size() >= 10 || !loadingMore ? false : true;
            // Load-more appends to the list already shown; a first page replaces the list, so
            // refresh drops earlier pages.
            if (loadingMore) {
                if (result != null) trends.addAll(result);
            } else {
                trends = result;
            }
            showTrends(trends, loadingMore, trendLoadFlag, hasMore);
        } else if (TextUtils.equals(requestTag, likeRequestTag)) {
            // Counts are stored as strings, so they are parsed, changed by one and turned back
            // into text; "12" becomes "13" on like and "11" on unlike.
            if (likeState == 0) {
                trends.get(selectedPosition).getDynamic_num().setMy_like(1);
                trends.get(selectedPosition).getDynamic_num().setLike_count(Integer.toString(Integer.parseInt(trends.get(selectedPosition).getDynamic_num().getLike_count()) + 1));
                likeState = 1;
            } else if (likeState == 1) {
                likeState = 0;
                trends.get(selectedPosition).getDynamic_num().setMy_like(0);
                trends.get(selectedPosition).getDynamic_num().setLike_count(Integer.toString(Integer.parseInt(trends.get(selectedPosition).getDynamic_num().getLike_count()) - 1));
            }
            trendAdapter.notifyDataSetChanged();
        } else if (TextUtils.equals(requestTag, collectRequestTag)) {
            // Same toggle as like, applied to the collection flag and count of the same selected
            // trend.
            if (collectState == 0) {
                trends.get(selectedPosition).getDynamic_num().setMy_collection(1);
                trends.get(selectedPosition).getDynamic_num().setCollection_count(Integer.toString(Integer.parseInt(trends.get(selectedPosition).getDynamic_num().getCollection_count()) + 1));
                collectState = 1;
            } else if (collectState == 1) {
                collectState = 0;
                trends.get(selectedPosition).getDynamic_num().setMy_collection(0);
                trends.get(selectedPosition).getDynamic_num().setCollection_count(Integer.toString(Integer.parseInt(trends.get(selectedPosition).getDynamic_num().getCollection_count()) - 1));
            }
            trendAdapter.notifyDataSetChanged();
        } else if (TextUtils.equals(shopInRequestTag, requestTag)) {
            ToastUtils.show(R.string.shop_in_hint);
        } else if (TextUtils.equals(loginRequestTag, requestTag)) {
            // Login after a splash launch: the user is saved in memory and in the local store, the
            // push alias is set only if none is stored yet, the login flag is set, and
            // MainActivity replaces this screen.
            UserInfo info = (UserInfo) e;
            AMTApplication.setCurrentUser(info);
            UserInfoDao.getInstance().saveUserInfo(info);
            String oldAlias = ((String) SpUtils.get("KEY_ALIAS", ""));
            if (TextUtils.isEmpty(oldAlias)) {
                SpUtils.put("KEY_ALIAS", info.getUserId());
                JPushInterface.setAlias(this, 1, info.getUserId());
            }
            SpUtils.put("KEY_IS_LOGIN", true);
            ResourceUtils.jumpTo(this, MainActivity.class, true);
        } else if (TextUtils.equals(businessCountRequestTag, requestTag)) {
            // Vip 3 shops fill the four float tabs, including the video count; other shops fill
            // three plain tabs.
            businessCount = (BusinessDetailsDataCount) e;
            if (userDetail.getVip() == 3) {
                showHuangguanTabCounts(businessCount.getAttention_count(), businessCount.getVideo_count(), businessCount.getFan_count(), businessCount.getLike_count());
            } else {
                showShopTabCounts(businessCount.getAttention_count(), businessCount.getFan_count(), businessCount.getLike_count());
            }
            // In the summary, characters from index 3 to the end are shrunk to 11 sp and greyed,
            // while the first three keep the default style.
            String msg = ResourceUtils.getFormattedString(R.string.invitation_intr1, "示例商", businessCount.getDynamic_count());
            int msgLength = msg.length();
            Spannable sp = new SpannableString(msg);
            sp.setSpan(new AbsoluteSizeSpan(11, true), 3, msgLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_c0c1ca)), 3, msgLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tab1Summary.setText(sp);
        } else if (TextUtils.equals(userCountRequestTag, requestTag)) {
            // User counts replace the zero placeholders, in order fans, attention, comments,
            // collections.
            userCount = (UserDetailsDataCount) e;
            showUserTabCounts(userCount.getFan_count(), userCount.getAttention_count(), userCount.getComment_count(), userCount.getCollection_count());
        } else if (TextUtils.equals(videoRequestTag, requestTag)) {
            // An empty first video page leaves the list as it was. An empty load-more page steps
            // videoPage back so the next scroll retries it, then the existing list is handed to
            // the adapter again.
            List<VideoBean> result = (List<VideoBean>) e;
            if (result == null || result.isEmpty()) {
                if (!videoLoadingMore)
                    return;
                videoPage--;
            }
            if (videoLoadingMore) {
                if (result != null) videos.addAll(result);
            } else {
                videos = result;
            }
            videoAdapter.setVideos(videos);
        }
    }


    /**
     * Does nothing until a profile is loaded. A fresh load resets to page 1 and re-arms the scroll
     * listener; load-more moves to the next page. After three pages, a pull to refresh asks for
     * page 1 again.
     */
    private void loadTrends(boolean loadMore) {
        if (userDetail == null)
            return;
        loadingMore = loadMore;
        if (loadingMore) {
            trendPage++;
        } else {
            trendPage = 1;
            // Resetting the scroll listener lets it fire again after an earlier page run has
            // stopped it.
            refreshListener.resetLoading(true);
        }
        // The page size of 10 must match the 10 used by the hasMore test in onSuccess and the 10
        // passed to the adapter.
        trendPresenter.queryIdTypePage(true, trendPage, 10, userDetail.getUserId(), userType);
    }

    /**
     * Swaps from the empty view to the content view and hands the list to the adapter; the
     * adapter's own list replaces whatever it showed before.
     */
    private void showTrends(List<Trend> data, boolean loadingMore, boolean refresh, boolean hasMore) {
        emptyScrollView.setVisibility(View.GONE);
        contentScrollView.setVisibility(View.VISIBLE);
        trendAdapter.setTrends(data, false, refresh, hasMore, 10);

    }

    /**
     * Shows the no-data view; tapping it runs onRefresh, which asks for page 1 again.
     */
    public void showEmptyView(String tag) {
        contentScrollView.setVisibility(View.GONE);
        emptyScrollView.setVisibility(View.VISIBLE);
        emptyText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.wudingdan, 0, 0);
        emptyText.setText(getString(R.string.no_data));
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
    }

    /**
     * Pull to refresh and the empty view both restart the trend list from page 1.
     */
    @Override
    public void onRefresh() {
        loadTrends(false);
    }

    /**
     * Only type 0 from the report dialog acts: a signed-in viewer opens the report screen for this
     * profile, and others are sent to the entry screen.
     */
    @RxSubscribe(code = 24, observeOnThread = EventThread.MAIN)
    public void moreClick(int type) {
        if (type == 0) {
            if (currentUser == null || TextUtils.isEmpty(currentUser.getUserId()) || TextUtils.isEmpty(currentUser.getMobile()) || !(boolean) SpUtils.get("KEY_IS_LOGIN", false)) {
                Intent intent = new Intent(UserDetailActivity.this, EntryActivity.class);
                intent.putExtra("isLogin", true);
                UserDetailActivity.this.startActivity(intent);
                UserDetailActivity.this.overridePendingTransition(R.anim.pickerview_slide_in_bottom, R.anim.pickerview_slide_out_bottom);
                SpUtils.put("KEY_IS_LOGIN", false);
            } else {
                Intent intent = new Intent(UserDetailActivity.this, UserReportActivity.class);
                intent.putExtra("user_id", userDetail.getUserId());
                intent.putExtra("userType", userDetail.getType() + "");
                startActivity(intent);
            }
        }
    }

    //显示一个纯文本的对话框
    public void showConfirmDialog(int id, String msg, String cancel, String submit, Object data, boolean cancelable, boolean onlyOk) {
        // The id is the RxBus code that the dialog's answer is sent with, handled here by the
        // methods for codes 26, 58, 88, 89 and 113. Callers pass "2" as data, which is the value
        // locationFailed and locationFaile test before opening settings.
        HintDialog2 dialog = new HintDialog2(this, id, 0, msg, cancel, submit, onlyOk);
        dialog.setResultOnCancel(cancelable);
        dialog.setResult(data);
        dialog.show();
    }

    /**
     * Only request code 23 is handled here: a result of 1 starts location tracking, whose fix
     * comes back as event 25; any other result offers dialog 26 to open settings.
     */
    @Override
    public void onPermissionResult(int requestCode, int resultCode) {
        LogUtil.print("result==================" + resultCode);
        if (requestCode == 23) {
            if (resultCode == 1) {
                // The helper is built once, with 25 as the event code its fixes are delivered
                // under, and reused on later grants.
                if (locationHelper == null)
                    locationHelper = new LocationHelper(25);
                locationHelper.startLocation();
            } else {
                showConfirmDialog(26, getString(R.string.main_loaction_fail), getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2", true, false);
            }
        }
    }

    /**
     * Event 26 from the location dialog: "2" opens this app's settings page.
     */
    @RxSubscribe(code = 26, observeOnThread = EventThread.MAIN)
    public void locationFaile(String type) {
        if (TextUtils.equals("2", type))
            ResourceUtils.openAppSettings(this);
    }

    /**
     * Coordinates are kept only when the fix reports "success"; failed fixes leave the previous
     * values.
     */
    @RxSubscribe(code = 25, observeOnThread = EventThread.MAIN)
    public void locationResult(AMapLocation location) {
        if (location != null && "success".equals(location.getErrorInfo())) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
    }

    /**
     * Confirming dialog 89 opens the Weixin app's launcher activity directly by component, in a
     * new task, if the app is installed.
     */
    @RxSubscribe(code = 89, observeOnThread = EventThread.MAIN)
    public void wxCopy(String type) {
        if (AppUtils.isWeixinInstalled(this)) {
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        }
    }

    /**
     * Confirming dialog 58 submits a shop application with "1"; success shows the shop_in_hint
     * toast through onSuccess.
     */
    @RxSubscribe(code = 58, observeOnThread = EventThread.MAIN)
    public void shopCopyQQ(String type) {
        if (shopPresenter == null)
            shopPresenter = new SubmitApplicationLoader(shopInRequestTag, this);
        shopPresenter.load("1");
    }

    /**
     * Event 65 sends the same follow request as the follow button, but without the login check.
     */
    @RxSubscribe(code = 65, observeOnThread = EventThread.MAIN)
    public void attention(String type) {
        if (userDetail == null) return;
        if (attentionPresenter == null) {
            attentionPresenter = new FollowUserLoader(attentionRequestTag, this);
        }
        attentionPresenter.load(userDetail.getUserId(), userDetail.getType() + "");
    }

    /**
     * Confirming dialog 88 shows a hint and, if mobile QQ is installed, opens a chat with the
     * profile's QQ number through its URL scheme.
     */
    @RxSubscribe(code = 88, observeOnThread = EventThread.MAIN)
    public void wxQQ(String type) {
        ToastUtils.show(R.string.qq_hint);
        if (AppUtils.isAppInstalled(this, "com.tencent.mobileqq")) {//如果有手机QQ
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + userDetail.getQq();//uin是发送过去的qq号码
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops RxBus events from reaching this finished activity; the location
        // helper is stopped as well.
        RxBus.getDefault().unregister(this);
        if (locationHelper != null)
            locationHelper.destroyLocation();
        super.onDestroy();
    }

    /**
     * Chooses which mapping the exit shared-element callback uses: true for trend photos, false
     * for banner photos.
     */
    private boolean isTrendPhoto;
    //点击的view
    private View clickedView;
    //所选择照片位置编号
    private int photoTrendIndex;
    /**
     * Extras returned by the image viewer, including "index"; set in onActivityReenter and cleared
     * once the callback has used them.
     */
    private Bundle sharedElementArgs;

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // The extras are copied before the return transition maps its shared elements, so the
        // callback can read which photo the viewer ended on.
        sharedElementArgs = new Bundle(data.getExtras());

    }

    /**
     * Back follows the same rules as the back button: a splash launch logs in or goes to
     * EntryActivity, and a normal launch just finishes.
     */
    @Override
    public void onBackPressed() {
        if (fromSplash) {
            if ((boolean) SpUtils.get("KEY_IS_LOGIN", false)) {
                if (NetworkUtil.isNetworkAvailable(this)) {
                    loginPresenter = new LoginPresenter(loginRequestTag, this);
                    HashMap<String, String> hashMap = new HashMap<>();
                    loginPresenter.login(hashMap);
                } else {
                    ResourceUtils.jumpTo(this, EntryActivity.class, true);
                }

            } else {
                ResourceUtils.jumpTo(this, EntryActivity.class, true);
            }
        } else
            finish();
    }

    /**
     * Formats each count with its label through the invitation_intr string: the whole text at 15
     * sp, with the last two characters at 12 sp and grey. The same styling is repeated for all
     * four user tabs.
     */
    private void showUserTabCounts(int follows, int favs, int comments, int visitors) {
        String msg1 = ResourceUtils.getFormattedString(R.string.invitation_intr, follows, getString(R.string.user_tab1));
        int msgLength = msg1.length();
        Spannable sp = new SpannableString(msg1);
        sp.setSpan(new AbsoluteSizeSpan(15, true), 0, msgLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The last-two-characters rule assumes each tab label fills exactly the final two
        // characters of the formatted string.
        sp.setSpan(new AbsoluteSizeSpan(12, true), msgLength - 2, msgLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_959595)), msgLength - 2, msgLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tab1Title.setText(sp);

        String msg2 = ResourceUtils.getFormattedString(R.string.invitation_intr, favs, getString(R.string.user_tab2));
        msgLength = msg2.length();
        Spannable sp2 = new SpannableString(msg2);
        sp2.setSpan(new AbsoluteSizeSpan(15, true), 0, msgLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sp2.setSpan(new AbsoluteSizeSpan(12, true), msgLength - 2, msgLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sp2.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_959595)), msgLength - 2, msgLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tab2Title.setText(sp2);

        String msg3 = ResourceUtils.getFormattedString(R.string.invitation_intr, comments, getString(R.string.user_tab3));
        msgLength = msg3.length();
        Spannable sp3 = new SpannableString(msg3);
        sp3.setSpan(new AbsoluteSizeSpan(15, true), 0, msgLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sp3.setSpan(new AbsoluteSizeSpan(12, true), msgLength - 2, msgLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sp3.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_959595)), msgLength - 2, msgLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tab3Title.setText(sp3);

        String msg4 = ResourceUtils.getFormattedString(R.string.invitation_intr, visitors, getString(R.string.user_tab4));
        msgLength = msg4.length();
        Spannable sp4 = new SpannableString(msg4);
        sp4.setSpan(new AbsoluteSizeSpan(15, true), 0, msgLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sp4.setSpan(new AbsoluteSizeSpan(12, true), msgLength - 2, msgLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sp4.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_959595)), msgLength - 2, msgLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tab4Title.setText(sp4);
    }

    /**
     * Fills the four float tab titles of the vip 3 layout, with the same styling as the plain
     * tabs.
     */
    private void showHuangguanTabCounts(int vouchers, int videos, int follows, int like) {
        String msgFollow = ResourceUtils.getFormattedString(R.string.invitation_intr, vouchers, getString(R.string.huangguan_tab1));
        int msgLength = msgFollow.length();
        Spannable sp = new SpannableString(msgFollow);
        sp.setSpan(new AbsoluteSizeSpan(15, true), 0, msgLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sp.setSpan(new AbsoluteSizeSpan(12, true), msgLength - 2, msgLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_959595)), msgLength - 2, msgLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        floatTab1Title.setText(sp);

        String msgTrend = ResourceUtils.getFormattedString(R.string.invitation_intr, videos, getString(R.string.huangguan_tab2));
        msgLength = msgTrend.length();
        Spannable sp1 = new SpannableString(msgTrend);
        sp1.setSpan(new AbsoluteSizeSpan(15, true), 0, msgLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sp1.setSpan(new AbsoluteSizeSpan(12, true), msgLength - 2, msgLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sp1.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_959595)), msgLength - 2, msgLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        floatTab2Title.setText(sp1);

        String msgService = ResourceUtils.getFormattedString(R.string.invitation_intr, follows, getString(R.string.huangguan_tab3));
        msgLength = msgService.length();
        Spannable sp2 = new SpannableString(msgService);
        sp2.setSpan(new AbsoluteSizeSpan(15, true), 0, msgLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sp2.setSpan(new AbsoluteSizeSpan(12, true), msgLength - 2, msgLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sp2.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_959595)), msgLength - 2, msgLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        floatTab3Title.setText(sp2);

        String msgPraiseDialog = ResourceUtils.getFormattedString(R.string.invitation_intr, like, getString(R.string.huangguan_tab4));
        msgLength = msgPraiseDialog.length();
        Spannable sp3 = new SpannableString(msgPraiseDialog);
        sp3.setSpan(new AbsoluteSizeSpan(15, true), 0, msgLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sp3.setSpan(new AbsoluteSizeSpan(12, true), msgLength - 2, msgLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sp3.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_959595)), msgLength - 2, msgLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        floatTab4Title.setText(sp3);
    }

    /**
     * Fills the first three plain tabs for shops below vip 3; tab 4 is hidden for them in
     * onSuccess.
     */
    private void showShopTabCounts(int follows, int vouchers, int like) {
        String msgTrend = ResourceUtils.getFormattedString(R.string.invitation_intr, follows, getString(R.string.shop_tab1));
        int msgLength = msgTrend.length();
        Spannable sp = new SpannableString(msgTrend);
        sp.setSpan(new AbsoluteSizeSpan(15, true), 0, msgLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sp.setSpan(new AbsoluteSizeSpan(12, true), msgLength - 2, msgLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_959595)), msgLength - 2, msgLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tab1Title.setText(sp);

        String msgVoucher = ResourceUtils.getFormattedString(R.string.invitation_intr, vouchers, getString(R.string.shop_tab2));
        msgLength = msgVoucher.length();
        Spannable sp2 = new SpannableString(msgVoucher);
        sp2.setSpan(new AbsoluteSizeSpan(15, true), 0, msgLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sp2.setSpan(new AbsoluteSizeSpan(12, true), msgLength - 2, msgLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sp2.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_959595)), msgLength - 2, msgLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tab2Title.setText(sp2);

        String msgPraiseDialog = ResourceUtils.getFormattedString(R.string.invitation_intr, like, getString(R.string.shop_tab3));
        msgLength = msgPraiseDialog.length();
        Spannable sp5 = new SpannableString(msgPraiseDialog);
        sp5.setSpan(new AbsoluteSizeSpan(15, true), 0, msgLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sp5.setSpan(new AbsoluteSizeSpan(12, true), msgLength - 2, msgLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sp5.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_959595)), msgLength - 2, msgLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tab3Title.setText(sp5);
    }

    /**
     * Layout inflated by the base activity for this screen.
     */
    @Override
    protected int provideContentViewId() {
        return R.layout.activity_user_detail;
    }

    /**
     * Returns 0 as the style value passed to the base activity.
     */
    @Override
    protected int provideStyle() {
        return 0;
    }
}
