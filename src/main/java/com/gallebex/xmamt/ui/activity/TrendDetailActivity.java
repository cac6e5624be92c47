/*
 * Shows one posted trend with its photos, counters, tags and a paged comment list, and carries out
 * the viewer's actions on it: like, collect, comment, reply, contact, download, share, report and
 * delete. initData reads the trend id from the launching Intent, builds the request objects, and
 * fires the detail request and the first comment page. Each request object is built with a string
 * tag and this activity, and its results come back through onSuccess, onFailure, showLoading and
 * hideLoading keyed by that tag. Many clicks open a dialog carrying a numeric code, and the choice
 * returns through RxBus to the @RxSubscribe method with the same code, so RxBus registration in
 * initData and unregistration in onDestroy must bracket that flow. Fields such as likeState,
 * collectState, commentPosition and isReplying hold the state of an action until its tagged
 * success arrives.
 */
package com.gallebex.xmamt.ui.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chat.activity.ChatActivity;
import com.chat.model.TrendChat;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api.DeleteTimingDynamicRequest;
import com.gallebex.xmamt.api.InsertCommentReplyLoader;
import com.gallebex.xmamt.api.DynamicPageRequest;
import com.gallebex.xmamt.api.BindWxOrQqRequest;
import com.gallebex.xmamt.api.DynamicDetailsRequest;
import com.gallebex.xmamt.api.LikeDynamicLoader;
import com.gallebex.xmamt.api.CollectDynamicLoader;
import com.gallebex.xmamt.api.LikeCommentLoader;
import com.gallebex.xmamt.api.DeleteMyReleaseLoader;
import com.gallebex.xmamt.api.SubmitApplicationLoader;
import com.gallebex.xmamt.api.SubmitApplicationLoader;
import com.gallebex.xmamt.api.InsertCommentLoader;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.ShareInfoBean;
import com.gallebex.xmamt.bean.Trend;
import com.gallebex.xmamt.bean.TrendComment;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.bean.Zone;
import com.gallebex.xmamt.data.dao.ZoneDao;
import com.gallebex.xmamt.emoji.EmojiUtils;
import com.gallebex.xmamt.listener.ActivityResultListener;
import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.rxbus.EventThread;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.rxbus.RxSubscribe;
import com.gallebex.xmamt.ui.adapter.CommentAdapter;
import com.gallebex.xmamt.ui.adapter.ImageGridAdapter;
import com.gallebex.xmamt.ui.base.BaseLoadingActivity;
import com.gallebex.xmamt.ui.dialog.CommentDialog;
import com.gallebex.xmamt.ui.dialog.HintDialog2;
import com.gallebex.xmamt.ui.dialog.RecyclerViewDialog;
import com.gallebex.xmamt.ui.dialog.ShareDialog;
import com.gallebex.xmamt.ui.widget.LoadMoreListener2;
import com.gallebex.xmamt.util.AppUtils;
import com.gallebex.xmamt.util.ClipboardUtils;
import com.gallebex.xmamt.util.ImageLoader;
import com.gallebex.xmamt.util.PermissionUtils;
import com.gallebex.xmamt.util.ResourceUtils;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.ShareHelper;
import com.gallebex.xmamt.ui.dialog.ShareHelperFactory;
import com.gallebex.xmamt.util.SpUtils;
import com.gallebex.xmamt.util.ToastUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Implements SwipeRefreshLayout.OnRefreshListener so a pull gesture reloads page 1 of the
 * comments, and ActivityResultListener, whose onPermissionResult receives the storage permission
 * outcome for the download action.
 */
public class TrendDetailActivity extends BaseLoadingActivity implements SwipeRefreshLayout.OnRefreshListener ,ActivityResultListener{
    RelativeLayout mContentLayout;
    /**
     * Shows the trend's position text; bindTrend hides it when the trend has no position.
     */
    TextView addressView;
    /** 评论 */
    RecyclerView commentRecyclerView;
    /** 分页 */
    SwipeRefreshLayout refreshLayout;
    /**
     * Title bar: the left view finishes the activity and the right view opens the more menu
     * (delete for the poster, report for anyone else).
     */
    TextView leftTitleView;
    TextView titleView;
    TextView rightTitleView;

    /**
     * Badge views whose visibility and image bindTrend picks from the trend's type and vip level.
     */
    ImageView shopTagView;
    ImageView shopTypeView;
    ImageView trendTagView;
    TextView timeView;
    /**
     * Up to three labels filled from the comma-separated customize label string; extra labels are
     * not shown.
     */
    TextView tagView1;
    TextView tagView2;
    TextView tagView3;
    /**
     * Shows the zone name between '#' marks and is tinted with the zone colour; tapping it opens
     * ZoneActivity for that zone.
     */
    TextView zoneView;
    /**
     * Contact actions; for trends of type 1 each one is gated on the viewer's type and vip level
     * in onClick.
     */
    TextView qqView;
    TextView wxView;
    TextView chatView;
    LinearLayout tagLayout;
    RelativeLayout contentLayout;
    /**
     * Starts the permission request and then the sequential save of every photo in the trend.
     */
    TextView downloadView;
    TextView shareView;
    /**
     * Hidden in initData, but its click handler still copies the wx value if the view is made
     * visible.
     */
    TextView addWxView;

    /**
     * Snapshot of the signed-in user taken once in initData; the login checks in onClick read this
     * snapshot, while several branches re-read AMTApplication.getCurrentUser() instead.
     */
    private UserInfo currentUser;

    /** 动态id */
    private String trendId;
    /** 是否是定时动态 */
    private boolean isTimeTrend;
    /** 定时下的动态id */
    private String timeId;
    /** 动态 */
    private Trend trend;
    /** 网络请求 */
    DynamicDetailsRequest trendDetailRequest;
    /**
     * Each request tag is compared in onSuccess, onFailure and showLoading to tell which request
     * finished, so tags in this class must all differ.
     */
    String trendDetailRequestTag = "getUserDynamicDetail";

    /** 获取评论列表 */
    DynamicPageRequest commentListRequest;
    String commentListRequestTag = "GetUserDynamicCommentList";
    /**
     * 1-based page number sent with each comment request: reset to 1 on refresh, incremented for
     * load-more, and decremented when a load-more page comes back empty so the next scroll asks
     * for the same page again.
     */
    int page = 1;
    /** 评论列表 */
    List<TrendComment> comments = new ArrayList<>();
    /** 是否是加载更多 */
    boolean isLoadMore = false;
    /**
     * Passed through to CommentAdapter.setComments; this class only reads it.
     */
    boolean pendingFlag;
    /**
     * Recomputed on every comment-list success and forwarded to the adapter with the list.
     */
    boolean hasMore;

    /** 留言 */
    InsertCommentLoader addCommentRequest;
    String addCommentRequestTag = "postAddUserDynamicComment";

    /** 点赞评论 */
    LikeCommentLoader commentLikeRequest;
    String commentLikeRequestTag = "postAddUserDynamicCommentLike";
    /** 回复评论 */
    InsertCommentReplyLoader replyRequest;
    String replyRequestTag = "PostAddUserDynamicCommentReply";

    /** 删除动态 */
    DeleteMyReleaseLoader deleteTrendRequest;
    String deleteTrendRequestTag = "postDeleteUserDynamic";

    /** 点赞动态 */
    LikeDynamicLoader likeRequest;
    /**
     * Copy of my_like taken when the like is tapped; onSuccess uses it to decide whether the count
     * goes up or down and then flips it.
     */
    int likeState; //是否点赞
    String likeRequestTag = "postAddUserDynamicLike";

    /** 收藏动态 */
    CollectDynamicLoader collectRequest;
    /**
     * Copy of my_collection taken when collect is tapped; onSuccess reads it the same way as
     * likeState.
     */
    int collectState;//是否收藏
    String collectRequestTag = "postAddUserDynamicCollect";

    /** 删除定时动态 */
    DeleteTimingDynamicRequest deleteTimingRequest;
    String deleteTimingRequestTag = "DelMyTimingDynamic";

    /**
     * Like state of the comment tapped last, 1 when already liked; read and flipped in the
     * comment-like branch of onSuccess.
     */
    private int likeCommentState;
    /**
     * Index into comments of the row whose like or head was tapped; the comment-like success
     * updates the row at this index.
     */
    private int commentPosition;
    /** 选中的评论 */
    TrendComment selectedComment;
    /**
     * Created on first use by the wx or qq branch of onClick and reused afterwards.
     */
    BindWxOrQqRequest wxRequest;
    String wxRequestTag = "AddToWxOrQq";
    SubmitApplicationLoader dataRequest;
    String adPostRequestTag = "AdPost";
    /**
     * Created on first use by shopCopyChat; its success shows the shop_in_hint toast.
     */
    SubmitApplicationLoader shopChatRequest;
    String shopInRequestTag = "ShopIn";
    /**
     * 分享
     */
    private ShareDialog dialogHelper;
    /**
     * Built lazily by shareTrend through ShareHelperFactory and kept for later shares.
     */
    private ShareHelper shareHelper;
    /**
     * PermissionCode WRITE_EXTERNAL_STORAGE
     */
    private static final int WRITE_EXTERNAL_STORAGE = 0x72;
    LinearLayout containerLayout;

    ImageView headImageView;
    TextView nicknameView;
    TextView contentView;
    RecyclerView photoRecyclerView;
    TextView likeView;
    TextView commentCountView;
    TextView browseView;
    TextView collectView;
    TextView commentTitleView;
    TextView emptyView;
    NestedScrollView scrollView;
/**
 * Scroll listener on the comment list; its onLoadMore asks for the next page.
 */
LoadMoreListener2 scrollListener;
    /**
     * Photo URLs split from the trend when download is tapped; downloadPhoto walks this list by
     * index, so it must be filled before the first call.
     */
    List<String> photoUrls;
    /** 评论适配器 */
    CommentAdapter commentAdapter;
    /**
     * Order matters here: the request objects and scrollListener must exist before
     * loadComments(false) runs, because loadComments calls scrollListener.setLoadMoreEnabled and
     * commentListRequest. The detail request is fired before the views are bound; bindTrend only
     * runs when its success arrives.
     */
    @Override
    public void initData() {
        currentUser = AMTApplication.getCurrentUser();
        // Gives the download and add-wx buttons rounded backgrounds, a solid one and a
        // left-to-right gradient.
        ShapeDrawableUtils.setSolidBackground(downloadView, 0f, 0, 4, R.color.color_01c5a0);
        ShapeDrawableUtils.setGradientBackground(addWxView, 0, 0, 4, 0, R.color.color_2fe012, R.color.color_2fe012, R.color.color_05b00d, GradientDrawable.Orientation.LEFT_RIGHT);
        addWxView.setVisibility(View.GONE);
        Intent intent = getIntent();
        // trendId drives the detail, comment and delete requests; isTime and timeId choose which
        // delete request deleteTrend sends.
        trendId = intent.getStringExtra("trendId");
        isTimeTrend = intent.getBooleanExtra("isTime", false);
        timeId = intent.getStringExtra("timeId");
        trendDetailRequest = new DynamicDetailsRequest(trendDetailRequestTag, this);
        commentListRequest = new DynamicPageRequest(commentListRequestTag, this);
        addCommentRequest = new InsertCommentLoader(addCommentRequestTag, this);
        commentLikeRequest = new LikeCommentLoader(commentLikeRequestTag, this);
        replyRequest = new InsertCommentReplyLoader(replyRequestTag, this);
        trendDetailRequest.queryDynamicDetails(trendId);
        // Registers the @RxSubscribe methods below so the dialog results can reach them; onDestroy
        // unregisters.
        RxBus.getDefault().register(this);

        refreshLayout.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The comment list grows and shrinks as pages load, so a fixed size is turned off.
        commentRecyclerView.setHasFixedSize(false);
        commentRecyclerView.setLayoutManager(layoutManager);
        refreshLayout.setOnRefreshListener(this);
        titleView.setText(getString(R.string.trend_detail_title));
        rightTitleView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.more_icon_black, 0, 0, 0);
        commentAdapter = new CommentAdapter(this, this);
        commentRecyclerView.setAdapter(commentAdapter);
        // onLoadMore is skipped while a refresh is running, because isLoadMore and page are single
        // fields and a parallel load-more would overwrite the refresh's state.
        scrollListener = new LoadMoreListener2(true) {
            @Override
            public void onLoadMore() {
                if (!refreshLayout.isRefreshing()) {
                    loadComments(true);
                }
            }
        };
        commentRecyclerView.addOnScrollListener(scrollListener);
        // Requests the first page with page reset to 1.
        loadComments(false);
    }

    /**
     * Precondition: trend holds the detail returned by the server, as onSuccess sets it just
     * before calling here. Fills the zone, address, date, photo grid, avatar, counters, title,
     * labels and poster badges. The zone comes from the local ZoneDao when it has a match,
     * otherwise from the zone name and colour carried on the trend.
     */
    private void bindTrend() {
        //话题标签
        if (ZoneDao.getInstance().findById(trend.getZone_id()).size()>0) {
            Zone mZone = (Zone) ZoneDao.getInstance().findById(trend.getZone_id()).get(0);
            zoneView.setText("# " + mZone.getName() + " #");
            zoneView.setTextColor(Color.parseColor(((Zone) ZoneDao.getInstance().findById(trend.getZone_id()).get(0)).getColor()));
        } else {
            if (!TextUtils.isEmpty(trend.getZone_name())) {
                zoneView.setText("# " + trend.getZone_name() + " #");
            }
            if (!TextUtils.isEmpty(trend.getColor())) {
                zoneView.setTextColor(Color.parseColor(trend.getColor()));
            }
        }

        if (TextUtils.isEmpty(trend.getPosition())) {
            addressView.setVisibility(View.GONE);
        } else {
            addressView.setVisibility(View.VISIBLE);
            addressView.setText(trend.getPosition());
        }
        // Lifts any line limit and ellipsis so the full title shows on the detail page.
        contentView.setMaxLines(Integer.MAX_VALUE);
        contentView.setEllipsize(null);
        /** 设置日期 */
        timeView.setText(trend.getGenerate_time());
        // The photo field holds URLs joined by '|'; "a.jpg|b.jpg|c.jpg" splits into three entries,
        // and an empty field leaves the array empty so the grid is hidden.
        String[] arr = new String[]{};
        if (trend != null && !TextUtils.isEmpty(trend.getPhoto()))
            arr = trend.getPhoto().split("\\|");

        /** 动态图片 */
        if (arr.length > 0 && !TextUtils.isEmpty(trend.getPhoto())) {
            photoRecyclerView.setVisibility(View.VISIBLE);
            GridLayoutManager gridLayoutManager;
            // Column count follows the photo count: one photo fills one column, two photos share
            // two, and three or more wrap in three columns.
            if (arr.length == 1) {
                gridLayoutManager = new GridLayoutManager(this, 1);
                photoRecyclerView.setHasFixedSize(true);
                photoRecyclerView.setLayoutManager(gridLayoutManager);
            } else if (arr.length == 2) {
                gridLayoutManager = new GridLayoutManager(this, 2);
                photoRecyclerView.setHasFixedSize(true);
                photoRecyclerView.setLayoutManager(gridLayoutManager);
            } else {
                gridLayoutManager = new GridLayoutManager(this, 3);
                photoRecyclerView.setHasFixedSize(true);
                photoRecyclerView.setLayoutManager(gridLayoutManager);
            }
            // A photo tap records the index and the cell view for the return transition, then
            // opens TouchImageViewActivity with the full photo string and the poster's details.
            // The clicked photo's URL is the shared-element name, so the viewer has to use the
            // same name for the transition to match.
            ImageGridAdapter photoAdapter = new ImageGridAdapter(this, new OnItemClickListener() {
                @Override
                public void onClick(View view, Object object) {
                    if (trend == null || TextUtils.isEmpty(trend.getPhoto()))
                        return;
                    photoPosition = (Integer) object;
                    clickedPhotoView = view;
                    Intent intent = new Intent(TrendDetailActivity.this, TouchImageViewActivity.class);
                    intent.putExtra("images", trend.getPhoto());
                    intent.putExtra("position", ((Integer) object).intValue());
                    intent.putExtra("vip", trend.getVip());
                    intent.putExtra("img", trend.getHead_img());
                    // Posters of type 1 are shown by nickname, all others by name; the same rule
                    // is used for chat titles.
                    intent.putExtra("name", trend.getType() == 1 ? trend.getNickname() : trend.getName());
                    intent.putExtra("wx", trend.getWx());
                    intent.putExtra("userId", trend.getUser_business_id());
                    intent.putExtra("userType", trend.getType());
                    Bundle options = ActivityOptionsCompat.makeSceneTransitionAnimation(TrendDetailActivity.this, view, trend.getPhoto().split("\\|")[(Integer) object]).toBundle();
                    ActivityCompat.startActivity(TrendDetailActivity.this, intent, options);
                }
            }, 3, 3, 0, false, true, 0);
            photoRecyclerView.setAdapter(photoAdapter);

            photoAdapter.setImages(Arrays.asList(arr));

            // On return from the viewer, maps the URL at the returned index to the grid child at
            // photoPosition. ActivityCompat keeps one exit callback, and onSuccess installs
            // another one right after bindTrend returns, so that later one is what runs.
            ActivityCompat.setExitSharedElementCallback(this, new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    // reenterBundle is set only by onActivityReenter and cleared after one use, so
                    // later exits do not remap elements.
                    if (reenterBundle != null) {
                        int index = reenterBundle.getInt("index", 0);
                        sharedElements.clear();
                        names.clear();
                        sharedElements.put(trend.getPhoto().split("\\|")[index], photoRecyclerView.getChildAt(photoPosition));
                        reenterBundle = null;
                    }
                }
            });
        } else {
            photoRecyclerView.setVisibility(View.GONE);
        }
        headImageView.setPadding(0, 0, 0, 0);
        ImageLoader.getInstance().loadCircle(headImageView, (Object) trend.getHead_img(), R.mipmap.headimg);

        // my_like of 1 means the viewer has already liked the trend and gets the pressed icon.
        if (trend.getDynamic_num().getMy_like() == 1) {
            likeView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.trend_like_pressed, 0, 0, 0);
        } else {
            likeView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.trend_like, 0, 0, 0);
        }
        // Counts above 10000 are shown in ten-thousands with two decimals and a "w" suffix: 12345
        // becomes 1.2345 and shows as "1.23w", while 10000 itself is not greater and shows as
        // "10000". Float.parseFloat throws NumberFormatException for a non-numeric count.
        if (Float.parseFloat(trend.getDynamic_num().getLike_count()) > 10000) {
            likeView.setText(new DecimalFormat("0.00").format(Float.parseFloat(trend.getDynamic_num().getLike_count()) / 10000) + "w");
        } else {
            likeView.setText(trend.getDynamic_num().getLike_count());
        }
        // my_collection of 1 means the trend is already in the viewer's collection.
        if (trend.getDynamic_num().getMy_collection() == 1) {
            collectView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.trend_collect_pressed, 0, 0, 0);
        } else {
            collectView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.trend_collect, 0, 0, 0);
        }
        if (Float.parseFloat(trend.getDynamic_num().getCollection_count()) > 10000) {
            collectView.setText(new DecimalFormat("0.00").format(Float.parseFloat(trend.getDynamic_num().getCollection_count()) / 10000) + "w");
        } else {
            collectView.setText(trend.getDynamic_num().getCollection_count());
        }
        if (Float.parseFloat(trend.getDynamic_num().getBrowse_count()) > 10000) {
            browseView.setText(new DecimalFormat("0.00").format(Float.parseFloat(trend.getDynamic_num().getBrowse_count()) / 10000) + "w");
        } else {
            browseView.setText(trend.getDynamic_num().getBrowse_count());
        }
        if (Float.parseFloat(trend.getDynamic_num().getComment_count()) > 10000) {
            commentCountView.setText(new DecimalFormat("0.00").format(Float.parseFloat(trend.getDynamic_num().getComment_count()) / 10000) + "w");
        } else {
            commentCountView.setText(trend.getDynamic_num().getComment_count());
        }

        // An empty title hides the text view entirely instead of leaving a blank line.
        if (TextUtils.isEmpty(trend.getTitle())) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(trend.getTitle());
        }
        // Each pass resets the visibility of all three labels, so the last pass decides: "a,b"
        // leaves tag1 and tag2 visible and tag3 gone, and a fourth or later label is skipped by
        // the index checks.
        if (!TextUtils.isEmpty(trend.getCustomize_label_name())) {
            String[] tags = trend.getCustomize_label_name().split(",");
            for (int i =0;i<tags.length;i++) {
                if (i == 0) {
                    tagView1.setText(tags[0]);
                    tagView1.setVisibility(View.VISIBLE);
                    tagView2.setVisibility(View.GONE);
                    tagView3.setVisibility(View.GONE);
                    ShapeDrawableUtils.setGradientBackground(tagView1, 0, 0, 2, 0, R.color.color_504fabfe, R.color.color_504fabfe, R.color.color_504174fe, GradientDrawable.Orientation.LEFT_RIGHT);
                } else if (i == 1) {
                    tagView2.setText(tags[1]);
                    tagView1.setVisibility(View.VISIBLE);
                    tagView2.setVisibility(View.VISIBLE);
                    tagView3.setVisibility(View.GONE);
                    ShapeDrawableUtils.setGradientBackground(tagView2, 0, 0, 2, 0, R.color.color_50ff568f, R.color.color_50ff568f, R.color.color_50ff366a, GradientDrawable.Orientation.LEFT_RIGHT);

                } else if (i == 2) {
                    tagView3.setText(tags[2]);
                    tagView1.setVisibility(View.VISIBLE);
                    tagView2.setVisibility(View.VISIBLE);
                    tagView3.setVisibility(View.VISIBLE);
                    ShapeDrawableUtils.setGradientBackground(tagView3, 0, 0, 2, 0, R.color.color_50dbb470, R.color.color_50dbb470, R.color.color_50b9a041, GradientDrawable.Orientation.LEFT_RIGHT);
                }

            }
            tagLayout.setVisibility(View.VISIBLE);
        } else {
            tagLayout.setVisibility(View.GONE);
        }

        // Type 1 posters show the nickname and the request badge with no shop badges. Others show
        // the name and a shop badge chosen by vip: 1 gold, 2 diamond, 3 crown with a red name, 0
        // none. A vip outside 0 to 3 leaves the badges as they were.
        if (trend.getType() == 1) {
            nicknameView.setTextColor(getResources().getColor(R.color.color_222222));
            nicknameView.setText(trend.getNickname());
            shopTagView.setVisibility(View.GONE);
            shopTypeView.setVisibility(View.GONE);
            trendTagView.setVisibility(View.VISIBLE);
            trendTagView.setImageResource(R.mipmap.request);
        } else {
            if (trend.getVip() == 1) {
                nicknameView.setTextColor(getResources().getColor(R.color.color_222222));
                shopTagView.setVisibility(View.VISIBLE);
                shopTypeView.setVisibility(View.VISIBLE);
                shopTypeView.setImageResource(R.mipmap.shop_gold);
            } else if (trend.getVip() == 2) {
                nicknameView.setTextColor(getResources().getColor(R.color.color_ff3658));
                shopTagView.setVisibility(View.VISIBLE);
                shopTypeView.setVisibility(View.VISIBLE);
                shopTypeView.setImageResource(R.mipmap.shop_diamond);
            } else if (trend.getVip() == 3) {
                nicknameView.setTextColor(getResources().getColor(R.color.color_ff3658));
                shopTagView.setVisibility(View.VISIBLE);
                shopTypeView.setVisibility(View.VISIBLE);
                shopTypeView.setImageResource(R.mipmap.shop_huangguan);
            } else if (trend.getVip() == 0) {
                nicknameView.setTextColor(getResources().getColor(R.color.color_222222));
                shopTagView.setVisibility(View.GONE);
                shopTypeView.setVisibility(View.GONE);
            }
            trendTagView.setVisibility(View.GONE);
            nicknameView.setText(trend.getName());
            trendTagView.setImageResource(R.mipmap.support);
        }

    }

    /**
     * The views bound here are among the ids that onClick below dispatches on.
     */
    @Override
    public void initListener() {
        ViewClickUtils.bindClick(leftTitleView, this);
        ViewClickUtils.bindClick(shareView, this);
        ViewClickUtils.bindClick(rightTitleView, this);
        ViewClickUtils.bindClick(likeView, this);
        ViewClickUtils.bindClick(commentCountView, this);
        ViewClickUtils.bindClick(collectView, this);
        ViewClickUtils.bindClick(headImageView, this);
        ViewClickUtils.bindClick(qqView, this);
        ViewClickUtils.bindClick(wxView, this);
        ViewClickUtils.bindClick(chatView, this);

        ViewClickUtils.bindClick(zoneView, this);
        ViewClickUtils.bindClick(downloadView, this);
        ViewClickUtils.bindClick(addWxView, this);
    }

    /**
     * Looks up every view field by id; initData and initListener use these fields, so they must
     * run after this method.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        containerLayout = (LinearLayout) findViewById(R.id.activity_trend_detail_rl);
        addressView= (TextView) findViewById(R.id.activity_release_trend_address);
        commentRecyclerView = (RecyclerView) findViewById(R.id.activity_trend_detail_new_comment_rv);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_trend_detail_swipeRefreshLayout);
        leftTitleView = (TextView) findViewById(R.id.public_title_left);
        titleView = (TextView) findViewById(R.id.public_title_title);
        rightTitleView = (TextView) findViewById(R.id.public_title_right);
        shopTagView = (ImageView) findViewById(R.id.shop_tag);
        shopTypeView = (ImageView) findViewById(R.id.shop_type);
        trendTagView = (ImageView) findViewById(R.id.trend_tag);
        timeView = (TextView) findViewById(R.id.time);
        contentLayout = (RelativeLayout) findViewById(R.id.rl);
        tagLayout = (LinearLayout) findViewById(R.id.tag_ll);
        tagView1 = (TextView) findViewById(R.id.tag1);
        tagView2 = (TextView) findViewById(R.id.tag2);
        tagView3 = (TextView) findViewById(R.id.tag3);
        zoneView = (TextView) findViewById(R.id.zone_tv);
        qqView = (TextView) findViewById(R.id.qq_tv);
        wxView = (TextView) findViewById(R.id.wx_tv);
        chatView = (TextView) findViewById(R.id.chat_tv);
        containerLayout = (LinearLayout) findViewById(R.id.ll_container);
        headImageView = (ImageView)findViewById(R.id.item_my_trend_headimg);
        nicknameView = (TextView)findViewById(R.id.item_fragment_my_trend_nickname);
        contentView = (TextView) findViewById(R.id.item_fragment_my_trend_content);
        photoRecyclerView = (RecyclerView) findViewById(R.id.item_fragment_my_trend_rv);
        likeView = (TextView) findViewById(R.id.item_fragment_my_trend_like);
        commentCountView = (TextView) findViewById(R.id.item_fragment_my_trend_comment);
        browseView = (TextView) findViewById(R.id.item_fragment_my_trend_see);
        collectView = (TextView) findViewById(R.id.item_fragment_my_trend_collect);
        commentTitleView = (TextView) findViewById(R.id.activity_trend_detail_new_comment_title);
        emptyView = (TextView) findViewById(R.id.public_empty_view);
        scrollView = (NestedScrollView) findViewById(R.id.nestedscrollview);
        downloadView=(TextView) findViewById(R.id.item_fragment_my_trend_download);
        shareView=(TextView) findViewById(R.id.item_fragment_my_trend_share);
        addWxView = (TextView) findViewById(R.id.add_wx);
    }

    /**
     * Dispatches on the clicked view's id. For comment rows, object carries the adapter's payload:
     * a TrendComment for content and long-press, an int position for the like and head views. A
     * second if-chain starts at chat_tv; its ids all differ from the first chain's, so a click
     * matches one branch at most.
     */
    @Override
    public void onClick(View v, Object object) {
        int id = v.getId();
        if (id == R.id.public_title_left) {
            finish();
        } else if (v.getId() == R.id.zone_tv) {
            if (trend == null)
                return;
            Intent intent = new Intent(TrendDetailActivity.this, ZoneActivity.class);
            intent.putExtra("zoneId", trend.getZone_id());
            intent.putExtra("goodId", trend.getGoods_class_id());
            startActivity(intent);
        } else if(id==R.id.item_my_trend_headimg){
            if(trend==null)
                return;
            // Tapping one's own avatar does nothing.
            if(TextUtils.equals(trend.getUser_business_id(),AMTApplication.getCurrentUser().getUserId())) {

            }else {
                // A type 1 viewer tapping a type 1 poster stays here; every other combination
                // opens UserDetailActivity, with the type passed as a string.
                if(AMTApplication.getCurrentUser().getType()==1){
                    if(trend.getType()==1){
                       return;
                    }
                }
                Intent intent=new Intent(this,UserDetailActivity.class);
                intent.putExtra("user_id",trend.getUser_business_id());
                intent.putExtra("type",trend.getType()+"");
                startActivity(intent);
            }

        }
        else if (id == R.id.item_fragment_my_trend_like) {
            if (trend == null)
                return;
            // Login gate used across this class: it needs a user id, a mobile number and
            // KEY_IS_LOGIN set to true. When any is missing it opens EntryActivity with a slide-up
            // animation, writes false to KEY_IS_LOGIN and skips the action.
            if (currentUser == null || TextUtils.isEmpty(currentUser.getUserId()) || TextUtils.isEmpty(currentUser.getMobile()) || !(boolean) SpUtils.get("KEY_IS_LOGIN", false)) {
                Intent intent = new Intent(this, EntryActivity.class);
                intent.putExtra("isLogin", true);
                startActivity(intent);
                overridePendingTransition(R.anim.pickerview_slide_in_bottom, R.anim.pickerview_slide_out_bottom);
                SpUtils.put("KEY_IS_LOGIN", false);
                return;
            }
            if (likeRequest == null) {
                likeRequest = new LikeDynamicLoader(likeRequestTag, this);
            }
            // The state before the request decides the outcome: 1 means the success handler will
            // unlike and decrement.
            if (trend.getDynamic_num().getMy_like() == 1) {
                likeState = 1;//点过赞
            } else {
                likeState = 0;//没有点过赞
            }
            likeRequest.load(trend.getDynamic_id());

        } else if (v.getId() == R.id.item_fragment_my_trend_collect) {
            if (trend == null)
                return;
            if (currentUser == null || TextUtils.isEmpty(currentUser.getUserId()) || TextUtils.isEmpty(currentUser.getMobile()) || !(boolean) SpUtils.get("KEY_IS_LOGIN", false)) {
                Intent intent = new Intent(this, EntryActivity.class);
                intent.putExtra("isLogin", true);
                startActivity(intent);
                overridePendingTransition(R.anim.pickerview_slide_in_bottom, R.anim.pickerview_slide_out_bottom);
                SpUtils.put("KEY_IS_LOGIN", false);
                return;
            }
            if (collectRequest == null) {
                collectRequest = new CollectDynamicLoader(collectRequestTag, this);
            }
            // Same snapshot rule as for likes: 1 means the success handler will remove the
            // collection and decrement.
            if (trend.getDynamic_num().getMy_collection() == 1) {
                collectState = 1;//收藏过
            } else {
                collectState = 0;//没有收藏过
            }
            collectRequest.load(trend.getDynamic_id());
        } else if (id == R.id.public_empty_view) {
            // The empty view doubles as a retry button that reloads page 1 of comments.
            onRefresh();
        } else if (id == R.id.public_title_right) {
            if (trend == null)
                return;
            showMoreDialog();
        } else if (id == R.id.public_title_right2) {
            if (trend == null)
                return;

            if (!AppUtils.isWxInstalled(TrendDetailActivity.this)) {
                ToastUtils.show(getResources().getString(R.string.install_wx_hint));
                return;
            }
            // The share image is the root view scaled to a 5:4 frame: a width of 1080 gives 1080 /
            // 5 * 4 = 864, and integer division drops any remainder before multiplying.
            int w = getWindow().getDecorView().getRootView().getWidth();
            int h = w / 5 * 4;
            Bitmap finalBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            View v0 = getWindow().getDecorView().getRootView();

            v0.setDrawingCacheEnabled(true);
            v0.buildDrawingCache();
            Bitmap mBitmap = v0.getDrawingCache();
            finalBitmap = Bitmap.createScaledBitmap(mBitmap, w, h, true);

            ShareInfoBean info = new ShareInfoBean();
            // The first photo URL is the share thumbnail; the title is used as both heading and
            // intro text.
            info.share_img = trend.getPhoto().split("\\|")[0];
            info.share_intr = trend.getTitle();
            info.share_title = trend.getTitle();
            info.share_url = "http://www.share.example/#/index";
            info.share_bitmap = finalBitmap;
            info.trend_id = trend.getDynamic_id();
            shareTrend(info);
        } else if (id == R.id.item_fragment_my_trend_comment) {
            if (trend == null)
                return;
            // Cleared before the login gate so a later comment() call posts a top-level comment
            // and not a reply.
            isReplying = false;
            if (currentUser == null || TextUtils.isEmpty(currentUser.getUserId()) || TextUtils.isEmpty(currentUser.getMobile()) || !(boolean) SpUtils.get("KEY_IS_LOGIN", false)) {
                Intent intent = new Intent(this, EntryActivity.class);
                intent.putExtra("isLogin", true);
                startActivity(intent);
                overridePendingTransition(R.anim.pickerview_slide_in_bottom, R.anim.pickerview_slide_out_bottom);
                SpUtils.put("KEY_IS_LOGIN", false);
                return;
            }
            // On a type 1 trend only type 2 viewers may comment; others get a toast. On other
            // trends both branches open the same dialog. Code 59 routes the typed text to
            // comment().
            if(trend.getType()==1){
                if(currentUser.getType()==2){
                    new CommentDialog(TrendDetailActivity.this, 59, isReplying, trend.getNickname()).show();
                }else{
                    ToastUtils.show("商家才可以评论用户动态");
                }
            }else{
                if(currentUser.getType()==2){
                    new CommentDialog(TrendDetailActivity.this, 59, isReplying, trend.getNickname()).show();
                }else{
                    new CommentDialog(TrendDetailActivity.this, 59, isReplying, trend.getNickname()).show();
                }
            }
        } else if (id == R.id.item_comment_content) {//回复评论
            if (trend == null)
                return;
            // The reply target is stored before the login gate, so it is already in place once the
            // dialog returns through comment().
            selectedComment = (TrendComment) object;
            isReplying = true;
            replyToName = selectedComment.getNickname();
            replyToId = selectedComment.getId();
            if (currentUser == null || TextUtils.isEmpty(currentUser.getUserId()) || TextUtils.isEmpty(currentUser.getMobile()) || !(boolean) SpUtils.get("KEY_IS_LOGIN", false)) {
                Intent intent = new Intent(this, EntryActivity.class);
                intent.putExtra("isLogin", true);
                startActivity(intent);
                overridePendingTransition(R.anim.pickerview_slide_in_bottom, R.anim.pickerview_slide_out_bottom);
                SpUtils.put("KEY_IS_LOGIN", false);
                return;
            }
            if(trend.getType()==1){
                if(currentUser.getType()==2){
                    new CommentDialog(TrendDetailActivity.this, 59, isReplying, replyToName).show();
                }else{
                    ToastUtils.show("商家才可以评论用户动态");
                }
            }else{
                if(currentUser.getType()==2){
                    new CommentDialog(TrendDetailActivity.this, 59, isReplying, replyToName).show();
                }else{
                    new CommentDialog(TrendDetailActivity.this, 59, isReplying, replyToName).show();
                }
            }
        } else if (id == R.id.item_comment_rl) {//评论长按
            // Long-pressing a comment stores it and opens the copy menu, whose choice arrives in
            // reportLongClick.
            selectedComment = (TrendComment) object;
            showCopyDialog();
        } else if (id == R.id.item_comment_praise) {//赞评论点击
            if (trend == null)
                return;
            // object is the row's index into comments, which the success handler uses to update
            // the same row.
            commentPosition = (int) object;
            TrendComment item = comments.get(commentPosition);
            if (item.getIs_comment_like_count() == 1) {
                likeCommentState = 1;//点过赞
            } else {
                likeCommentState = 0;//没有点过赞
            }
            commentLikeRequest.load(item.getId());
        }else if(id==R.id.item_comment_head){
            if(trend==null){
                return;
            }
            commentPosition = (int) object;
            TrendComment item = comments.get(commentPosition);
            // Tapping one's own comment avatar does nothing; a type 1 viewer tapping a type 1
            // commenter also stays, as the inline note says.
            if(TextUtils.equals(item.getUser_id(),AMTApplication.getCurrentUser().getUserId())){
                return;
            }else{
                if (AMTApplication.getCurrentUser().getType() == 1) {
                    //个人相互不跳--商家可以跳转
                    if (item.getType() == 1) {
                        return;
                    }
                }
                Intent intent = new Intent(this, UserDetailActivity.class);
                intent.putExtra("user_id", item.getUser_id());
                intent.putExtra("type", item.getType() + "");
                startActivity(intent);
            }

        }

        // Chat with a type 1 poster needs a type 2 viewer with vip 2 or 3. A type 2 viewer below
        // that gets dialog 70, handled by shopCopyChat. Chat with other posters opens directly.
        // The TrendChat bundle carries the title, trend id and first photo URL into the chat.
        if (id == R.id.chat_tv) {//联系
            if (trend == null)
                return;
            if (currentUser == null || TextUtils.isEmpty(currentUser.getUserId()) || TextUtils.isEmpty(currentUser.getMobile()) || !(boolean) SpUtils.get("KEY_IS_LOGIN", false)) {
                Intent intent = new Intent(this, EntryActivity.class);
                intent.putExtra("isLogin", true);
                startActivity(intent);
                overridePendingTransition(R.anim.pickerview_slide_in_bottom, R.anim.pickerview_slide_out_bottom);
                SpUtils.put("KEY_IS_LOGIN", false);
                return;
            }
            UserInfo userInfo = AMTApplication.getCurrentUser();
            if(trend.getType()==1){
                if(userInfo.getType()==1){
                    ToastUtils.show("商家才可以联系用户");
                }else{
                    if (userInfo.getVip() == 2 || userInfo.getVip() == 3) {
                        TrendChat trendChat=new TrendChat();
                        trendChat.setContent(trend.getTitle());
                        trendChat.setTrendId(trend.getDynamic_id());
                        String img=trend.getPhoto().split("\\|")[0];
                        trendChat.setImgUrl(img);
                        Bundle bundle=new Bundle();
                        bundle.putParcelable("trendChat",trendChat);
                        ChatActivity.showChatActivity(this, trend.getNumber(), trend.getType()==1?trend.getNickname():trend.getName(), String.valueOf(trend.getType()),bundle);
                    } else {
                        showDialog(70,getResources().getString(R.string.shop_copy_chat),getResources().getString(R.string.perfect_userinfo_exit_give_up),
                                getResources().getString(R.string.to_move_into),"2",true,false);
                    }
                }
            }else{
                TrendChat trendChat=new TrendChat();
                trendChat.setContent(trend.getTitle());
                trendChat.setTrendId(trend.getDynamic_id());
                String img=trend.getPhoto().split("\\|")[0];
                trendChat.setImgUrl(img);
                Bundle bundle=new Bundle();
                bundle.putParcelable("trendChat",trendChat);
                ChatActivity.showChatActivity(this, trend.getNumber(), trend.getType()==1?trend.getNickname():trend.getName(),String.valueOf(trend.getType()), bundle);
            }

        } else if (id == R.id.wx_tv) {//复制微信
            // Copying the wx value follows the same type and vip rules as chat. After a copy,
            // dialog 56 lets wxCopy open the external app.
            if (trend == null)
                return;
            if (currentUser == null || TextUtils.isEmpty(currentUser.getUserId()) || TextUtils.isEmpty(currentUser.getMobile()) || !(boolean) SpUtils.get("KEY_IS_LOGIN", false)) {
                Intent intent = new Intent(this, EntryActivity.class);
                intent.putExtra("isLogin", true);
                startActivity(intent);
                overridePendingTransition(R.anim.pickerview_slide_in_bottom, R.anim.pickerview_slide_out_bottom);
                SpUtils.put("KEY_IS_LOGIN", false);
                return;
            }
            UserInfo userInfo = AMTApplication.getCurrentUser();
            if(trend.getType()==1){
                if(userInfo.getType()==1){
                    ToastUtils.show("商家才可以添加用户微信");
                }else{
                    if (userInfo.getVip() == 2 || userInfo.getVip() == 3) {
                        ClipboardUtils.copyToClipboard(this, trend.getWx());
                        showDialog(56,getResources().getString(R.string.wx_copy_hint),getResources().getString(R.string.no),
                                getResources().getString(R.string.yes),"2",true,false);
                    } else {
                        showDialog(70,getResources().getString(R.string.shop_copy_wx),getResources().getString(R.string.perfect_userinfo_exit_give_up),
                                getResources().getString(R.string.to_move_into),"2",true,false);
                    }
                }
            }else{
                if (wxRequest == null) {
                    wxRequest = new BindWxOrQqRequest(wxRequestTag, this);
                }
                ClipboardUtils.copyToClipboard(this, trend.getWx());
                showDialog(56,getResources().getString(R.string.wx_copy_hint),getResources().getString(R.string.no),
                        getResources().getString(R.string.yes),"2",true,false);
            }

        } else if (id == R.id.qq_tv) {
            // Same gating as wx, but for posters not of type 1 it also sends bindWxOrQq with "2"
            // before copying. Dialog 57 then hands off to wxQQ.
            if (trend == null)
                return;
            if (currentUser == null || TextUtils.isEmpty(currentUser.getUserId()) || TextUtils.isEmpty(currentUser.getMobile()) || !(boolean) SpUtils.get("KEY_IS_LOGIN", false)) {
                Intent intent = new Intent(this, EntryActivity.class);
                intent.putExtra("isLogin", true);
                startActivity(intent);
                overridePendingTransition(R.anim.pickerview_slide_in_bottom, R.anim.pickerview_slide_out_bottom);
                SpUtils.put("KEY_IS_LOGIN", false);
                return;
            }
            UserInfo userInfo = AMTApplication.getCurrentUser();
            if(trend.getType()==1){
                if(userInfo.getType()==1){
                    ToastUtils.show("商家才可以添加用户QQ");
                }else{
                    if (userInfo.getVip() == 2 || userInfo.getVip() == 3) {
                        ClipboardUtils.copyToClipboard(this, trend.getQq());
                        showDialog(57,getResources().getString(R.string.qq_copy_hint),getResources().getString(R.string.no),
                                getResources().getString(R.string.yes),"2",true,false);
                    } else {
                        showDialog(70,getResources().getString(R.string.shop_copy_qq),getResources().getString(R.string.perfect_userinfo_exit_give_up),
                                getResources().getString(R.string.to_move_into),"2",true,false);
                    }
                }
            }else{
                if (wxRequest == null) {
                    wxRequest = new BindWxOrQqRequest(wxRequestTag, this);
                }
                wxRequest.bindWxOrQq(trend.getUser_business_id(), "" + trend.getType(), "2");
                ClipboardUtils.copyToClipboard(this, trend.getQq());
                showDialog(57,getResources().getString(R.string.qq_copy_hint),getResources().getString(R.string.no),
                        getResources().getString(R.string.yes),"2",true,false);
            }
        }else if(v.getId()==R.id.item_fragment_my_trend_download){
            // Splits the photos into photoUrls and asks for storage permission. The grant arrives
            // through write_neicun_permission or onPermissionResult, and either one starts
            // downloadPhoto at index 0.
            if(trend==null||TextUtils.isEmpty(trend.getPhoto())){
                return;
            }
            photoUrls=new ArrayList<>();
            String[] arr = trend.getPhoto().split("\\|");
            for(int i=0;i<arr.length;i++) {
                photoUrls.add(arr[i]);
            }
            PermissionUtils.requestPermissions(this, WRITE_EXTERNAL_STORAGE, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});

        }
        else if(v.getId()==R.id.item_fragment_my_trend_share) {
            if (trend == null)
                return;
            if (!AppUtils.isWxInstalled(TrendDetailActivity.this)) {
                ToastUtils.show(getResources().getString(R.string.install_wx_hint));
                return;
            }
            int w = getWindow().getDecorView().getRootView().getWidth();
            int h = w / 5 * 4;
            Bitmap finalBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            View v0 = getWindow().getDecorView().getRootView();

            v0.setDrawingCacheEnabled(true);
            v0.buildDrawingCache();
            Bitmap mBitmap = v0.getDrawingCache();
            finalBitmap = Bitmap.createScaledBitmap(mBitmap, w, h, true);


            ShareInfoBean info = new ShareInfoBean();
            info.share_img = trend.getPhoto().split("\\|")[0];
            info.share_intr = trend.getTitle();
            info.share_title = trend.getTitle();
            info.share_url = "http://www.share.example/#/index";
            info.share_bitmap = finalBitmap;
            info.trend_id = trend.getDynamic_id();
            shareTrend(info);
        }else if(v.getId()==R.id.add_wx){
            // Unlike the other contact actions, this copy has no login or vip check.
            if (trend == null)
                return;
            ClipboardUtils.copyToClipboard(this, trend.getWx());
            showDialog(56,getResources().getString(R.string.wx_copy_hint),getResources().getString(R.string.no),
                    getResources().getString(R.string.yes),"2",true,false);
        }
    }

    /**
     * "1" means the permission was granted and the download starts with the title's emoji
     * converted. Any other value opens dialog 115, which offers the app settings.
     */
    @RxSubscribe(code = WRITE_EXTERNAL_STORAGE, observeOnThread = EventThread.MAIN)
    public void write_neicun_permission(String boo) {
        if ("1".equals(boo)) {
            downloadPhoto(0,EmojiUtils.convert(trend.getTitle()).toString());
        } else {
            showDialog(115, "存储权限被拒绝,是否去设置", getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2", true, false);
        }
    }
    /**
     * The dialog raised above is given "2" as its data, and only that value opens the app settings
     * page.
     */
    @RxSubscribe(code = 115, observeOnThread = EventThread.MAIN)
    public void locationFailed(String position) {
        if (TextUtils.equals("2", position)) {
            ResourceUtils.openAppSettings(this);
        }
    }

    /**
     * Second path for the storage grant; a boo of 1 starts the same download as the RxBus handler.
     */
    @Override
    public void onPermissionResult(int requestCode, int boo) {
        if (requestCode == WRITE_EXTERNAL_STORAGE) {
            if (1 == boo) {
                downloadPhoto(0,EmojiUtils.convert(trend.getTitle()).toString());
            }
        }
    }
    /**
     * Saves photoUrls one at a time: it fetches the file at position on an io thread, copies it
     * into the gallery folder on the main thread, then calls itself with position + 1. With three
     * photos the chain runs 0, 1, 2, and only index 2 closes the dialog, shows the toast and
     * copies the title. Each call shows the loading dialog again.
     */
    private void downloadPhoto(int position,String title){
        showLoadingDialog(R.string.loading_hint,false);
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> e) {
                try {
                    // Integer.MIN_VALUE for both sizes is Glide's original-size value, so the file
                    // is fetched at full resolution after stripImageParams removes the URL's image
                    // parameters; get() blocks, which is why this runs on Schedulers.io().
                    File file = Glide.with(TrendDetailActivity.this)
                            .load(ImageLoader.getInstance().stripImageParams(photoUrls.get(position)))
                            .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                            .get();
                    e.onNext(file);
                } catch (Exception ex) {
                    closeLoadingDialog();
                    ex.printStackTrace();
                    // A failed download goes to the error consumer, which requests the next
                    // position.
                    e.onError(ex);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        saveToGallery(file);
                    }

                    // Writes into an "amt" folder under external storage, creating it when
                    // missing, and asks the media scanner to index the new file so the image shows
                    // up in the gallery.
                    public void saveToGallery(File file) {
                        File path = Environment.getExternalStorageDirectory();
                        File dir = new File(path, "amt");
                        if (!dir.exists())
                            dir.mkdirs();
                        // The name is the current time in milliseconds plus ".png"; the photos are
                        // saved one after another, each after its own download.
                        String filename = System.currentTimeMillis() + ".png";
                        File newfile = new File(dir, filename);
                        //将图片显示到系统图库中
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(newfile)));
                        copyFile(file, newfile);
                        // Only the last index ends the chain; any earlier index moves on to the
                        // next photo.
                        if(position==photoUrls.size()-1) {
                            closeLoadingDialog();
                            ToastUtils.show("下载成功并复制文字到剪贴板");
                            ClipboardUtils.copyToClipboard(TrendDetailActivity.this,title);
                        }else{
                            downloadPhoto(position+1,title);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onDownloadError(throwable);
                    }

                    // A failed photo does not stop the chain: an earlier index moves on, and the
                    // last index only closes the loading dialog, without the toast or the
                    // clipboard copy.
                    public void onDownloadError(Throwable throwable) {
                        if(position==photoUrls.size()-1) {
                            closeLoadingDialog();
                        }else{
                            downloadPhoto(position+1,title);
                        }
                    }
                });
    }
    /**
     * Copies src to desc in 1024-byte chunks. Errors are printed and not rethrown, so the caller
     * cannot tell a failed copy from a good one; both streams are closed in finally when they were
     * opened.
     */
    public void copyFile(File src, File desc) {

        FileInputStream fileInput = null;

        FileOutputStream fileOut = null;

        try {

            fileInput = new FileInputStream(src);

            fileOut = new FileOutputStream(desc);

            byte[] get = new byte[1024];

            int length;

            // read returns -1 at end of stream, which ends the loop; with a non-empty buffer it
            // never returns 0.
            while ((length = fileInput.read(get))>0) {

                fileOut.write(get, 0, length);

            }

        } catch (Exception e) {

            e.printStackTrace();

        } finally {

            try {

                if (fileInput != null) {
                    fileInput.close();
                }

                if (fileOut != null) {
                    fileOut.close();
                }

            } catch (IOException e) {

                e.printStackTrace();

            }

        }
    }
    /** 是否是回复评论 */
    boolean isReplying;
    /** 回复评论的name */
    String replyToName;
    /** 回复评论的id */
    String replyToId;
    /** 发布评论 */
    @RxSubscribe(code = 59, observeOnThread = EventThread.MAIN)
    public void comment(String remark) {
        if (this.isReplying) {
            this.replyRequest.postComment(this.trend.getDynamic_id(), this.replyToId, EmojiUtils.convert(remark).toString());
        } else {
            this.addCommentRequest.load(this.trend.getDynamic_id(), EmojiUtils.convert(remark).toString());
        }
    }
    @RxSubscribe(code = 56, observeOnThread = EventThread.MAIN)
    public void wxCopy(String Str) {
        // Opens the external app's launcher activity through a fixed package and class name, with
        // FLAG_ACTIVITY_NEW_TASK; nothing happens when that app is not installed.
        if(AppUtils.isWxInstalled(this)) {
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        }
    }
    @RxSubscribe(code = 70, observeOnThread = EventThread.MAIN)
    public void shopCopyChat(String Str) {
        // Handles the upgrade prompt from chat, wx and qq: it sends load("1"), and the success
        // shows the shop_in_hint toast.
        if(shopChatRequest==null){
            shopChatRequest=new SubmitApplicationLoader(shopInRequestTag,this);
        }
        shopChatRequest.load("1");
    }
    @RxSubscribe(code = 57, observeOnThread = EventThread.MAIN)
    public void wxQQ(String Str) {
        // Shows the hint first, then, if the package checked is installed, opens a chat URI built
        // from the trend's qq value with ACTION_VIEW.
        ToastUtils.showRes(R.string.qq_hint);
        if(AppUtils.isAppInstalled(this,"com.tencent.mobileqq")){
            String url= "mqqwpa://im/chat?chat_type=wpa&uin="+trend.getQq();
            startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
        }
    }
    /** 删除动态 */
    @RxSubscribe(code = 18, observeOnThread = EventThread.MAIN)
    public void deleteTrend(String Str) {
        // Confirmed from dialog 18 in moreClick. A timed trend is deleted by timeId through the
        // timing request, any other by trendId; each success finishes the activity and posts its
        // own RxBus code.
        if (this.isTimeTrend) {
            if (this.deleteTimingRequest == null) {
                this.deleteTimingRequest = new DeleteTimingDynamicRequest(this.deleteTimingRequestTag, this);
            }
            this.deleteTimingRequest.deleteTimingDynamic(this.timeId);
            return;
        }
        if (this.deleteTrendRequest == null) {
            this.deleteTrendRequest = new DeleteMyReleaseLoader(this.deleteTrendRequestTag, this);
        }
        this.deleteTrendRequest.load(this.trendId);
    }

    /**
     * 显示弹窗
     * @param requestCode
     * @param message
     * @param no
     * @param yes
     * @param data
     */
    public void showDialog(int requestCode,String message,String no,String yes,Object data,boolean shouldSend,boolean isRamb) {
        HintDialog2 hintDialog2 =new HintDialog2(this,requestCode,0,message,no,yes,isRamb);
        hintDialog2.setResultOnCancel(shouldSend);
        hintDialog2.setResult(data);
        hintDialog2.show();
    }
    /**更多按钮弹出菜单*/
    private void showMoreDialog() {
        if(TextUtils.equals(trend.getUser_business_id(), AMTApplication.getCurrentUser().getUserId())) {
            String data1[] = getResources().getStringArray(R.array.removeTrend);
            new RecyclerViewDialog(this,data1,1,22).showDialog();
        }else{
            String data1[] = getResources().getStringArray(R.array.reportTrend);
            new RecyclerViewDialog(this, data1, 1, 21).showDialog();
        }
    }
    private void showCopyDialog() {
        // Code 20 routes the choice to reportLongClick: index 0 copies the selected comment and
        // index 1 opens the report screen.
        String data1[] = getResources().getStringArray(R.array.copyTrend);
        new RecyclerViewDialog(this, data1, 1, 20).showDialog();
    }
    @Override
    public void showLoading(String position) {
        // Only the comment-list request shows the refresh spinner; other requests load without it.
        if (TextUtils.equals(commentListRequestTag, position)) {
            refreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void hideLoading(String position) {
        // Any finished request stops the spinner, whatever its tag.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onFailure(String position, String errorCode, String message) {
        // A failed first page shows the empty view with its retry tap; a failed load-more turns
        // further load-more off until the next refresh and shows the message. Failures of other
        // tags only show the message.
        if(TextUtils.equals(commentListRequestTag,position)){
            if(!isLoadMore) {
                showEmpty(position);
            }
            else{
                scrollListener.setLoadMoreEnabled(false);
                showToast(message);
            }
        }else{
            showToast(message);
        }
    }

    @Override
    public void onSuccess(String position, Object content) {
        // Dispatches on the request tag. Like, collect and comment-like results reuse the state
        // fields captured when the click was made, so a second tap before the first result arrives
        // overwrites that state.
        if (TextUtils.equals(trendDetailRequestTag, position)) {
            trend = (Trend) content;
            bindTrend();
            // Replaces the callback set in bindTrend. The returned index selects both the URL and
            // the grid child, reached as the grandparent of the last clicked photo view. That view
            // is set only by a photo click, which is also what opens the viewer that produces
            // reenterBundle.
            ActivityCompat.setExitSharedElementCallback(this, new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    if (reenterBundle != null) {
                        int index = reenterBundle.getInt("index", 0);
                        sharedElements.clear();
                        names.clear();
                        sharedElements.put(trend.getPhoto().split("\\|")[index], ((RecyclerView) clickedPhotoView.getParent().getParent())
                                .getChildAt(index));
                        reenterBundle = null;
                    }
                }
            });
        } else if (TextUtils.equals(deleteTrendRequestTag, position)) {
            // Posts code 16 (60 for a timed trend below) so other RxBus subscribers can react to
            // the removal after this screen closes.
            showToast("动态删除成功");
            finish();
            RxBus.getDefault().post(16, "");
        } else if (TextUtils.equals(deleteTimingRequestTag, position)) {
            showToast("动态删除成功");
            finish();
            RxBus.getDefault().post(60, "");
        } else if (TextUtils.equals(commentListRequestTag, position)) {
            // The heading count comes from the KEY_COMMENT_NUM stored value, default 0, not from
            // the page just loaded.
            commentTitleView.setText(ResourceUtils.getString(R.string.new_comment_num, new Object[]{SpUtils.get("KEY_COMMENT_NUM", 0)}));
            List<TrendComment> mList = (List<TrendComment>) content;
            // An empty first page shows the empty view and stops. An empty load-more page steps
            // page back: if page 3 comes back empty, page returns to 2 and the next scroll asks
            // for 3 again.
            if (mList == null||mList.isEmpty()) {
                if(!isLoadMore) {
                    showEmpty(position);
                    return;
                }
                page--;
            }
            // True only for a load-more page holding fewer than 10 items: a load-more of 4 items
            // gives true, while a first page of 4 or a full load-more of 10 gives false.
            hasMore = (mList != null && mList.size() < 10) && isLoadMore ? true : false;
            if (isLoadMore) {
                // Load-more pages are appended to the list; a first page replaces the list with
                // the one returned.
                if (mList != null) comments.addAll(mList);
            } else
                comments = mList;
            showComments(comments, isLoadMore, pendingFlag, hasMore);
        } else if (TextUtils.equals(position, likeRequestTag)) {
            // likeState 0 (not yet liked) sets my_like and adds one, state 1 clears it and
            // subtracts one, then the state flips to match. The new count is shown as a plain
            // integer, so "12" becomes "13", without the "w" format used in bindTrend.
            if (likeState == 0) {//未赞
                trend.getDynamic_num().setMy_like(1);
                trend.getDynamic_num().setLike_count(Integer.toString(Integer.parseInt(trend.getDynamic_num().getLike_count()) + 1));
                likeState = 1;
            } else if (likeState == 1) {//已赞
                likeState = 0;
                trend.getDynamic_num().setMy_like(0);
                trend.getDynamic_num().setLike_count(Integer.toString(Integer.parseInt(trend.getDynamic_num().getLike_count()) - 1));
            }
            if (trend.getDynamic_num().getMy_like() == 1) {
                likeView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.trend_like_pressed, 0, 0, 0);
            } else {
                likeView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.trend_like, 0, 0, 0);
            }
            likeView.setText(trend.getDynamic_num().getLike_count());
        } else if (TextUtils.equals(position, collectRequestTag)) {
            // Mirrors the like branch for collections, with the same snapshot, increment or
            // decrement, and plain-number display.
            if (collectState == 0) {//收藏
                trend.getDynamic_num().setMy_collection(1);
                trend.getDynamic_num().setCollection_count(Integer.toString(Integer.parseInt(trend.getDynamic_num().getCollection_count()) + 1));
                collectState = 1;
            } else if (collectState == 1) {//取消收藏
                collectState = 0;
                trend.getDynamic_num().setMy_collection(0);
                trend.getDynamic_num().setCollection_count(Integer.toString(Integer.parseInt(trend.getDynamic_num().getCollection_count()) - 1));
            }
            if (trend.getDynamic_num().getMy_collection() == 1) {
                collectView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.trend_collect_pressed, 0, 0, 0);
            } else {
                collectView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.trend_collect, 0, 0, 0);
            }
            collectView.setText(trend.getDynamic_num().getCollection_count());
        } else if (TextUtils.equals(position, addCommentRequestTag)) {
            /** 增加评论成功，则刷新 */
            commentCountView.setText(Integer.toString(Integer.parseInt(trend.getDynamic_num().getComment_count()) + 1));
            trend.getDynamic_num().setComment_count(Integer.toString(Integer.parseInt(trend.getDynamic_num().getComment_count()) + 1));
            onRefresh();
        }else if (TextUtils.equals(position, replyRequestTag)) {
            /** 回复评论 */
            commentCountView.setText(Integer.toString(Integer.parseInt(trend.getDynamic_num().getComment_count()) + 1));
            trend.getDynamic_num().setComment_count(Integer.toString(Integer.parseInt(trend.getDynamic_num().getComment_count()) + 1));
            onRefresh();
        } else if (TextUtils.equals(position, commentLikeRequestTag)) {
            //评论点赞
            if (likeCommentState == 0) {//点赞
                // Updates the liked flag and count of the row at commentPosition in place, and the
                // notify call redraws the rows.
                comments.get(commentPosition).setIs_comment_like_count(1);
                comments.get(commentPosition).setComment_like_count(Integer.toString(Integer.parseInt(comments.get(commentPosition).getComment_like_count()) + 1));
                likeCommentState = 1;
            } else if (likeCommentState == 1) {//取消点赞
                likeCommentState = 0;
                comments.get(commentPosition).setIs_comment_like_count(0);
                comments.get(commentPosition).setComment_like_count(Integer.toString(Integer.parseInt(comments.get(commentPosition).getComment_like_count()) - 1));
            }
            commentAdapter.notifyDataSetChanged();
        }else if(TextUtils.equals(shopInRequestTag,position)){
            ToastUtils.showRes(R.string.shop_in_hint);
        }
    }

    /**
     * Measures the view with no size limits, lays it out at its measured size and returns its
     * drawing cache; the bitmap belongs to that cache and is not a separate copy.
     */
    public static Bitmap captureView(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();

        return bitmap;
    }

    /**
     * Hides the comment list and shows the scroll view holding emptyView; binding the click lets a
     * tap on it reach the public_empty_view branch, which calls onRefresh.
     */
    public void showEmpty(String position){
        refreshLayout.setVisibility(View.GONE);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.wudingdan, 0, 0);
        emptyView.setText(getString(R.string.no_data));
        scrollView.setVisibility(View.VISIBLE);
        ViewClickUtils.bindClick(emptyView,this);
    }
    /**
     * Records the mode in isLoadMore before sending, because onSuccess and onFailure read it to
     * decide between append and replace. Pages are requested 10 at a time, the same size hasMore
     * is checked against.
     */
    private void loadComments(boolean loadMore) {
        isLoadMore = loadMore;
        if(loadMore){
            page++;
        }else{
            page=1;
            // A first-page load turns load-more back on, undoing any disable left by a failed or
            // refreshing load.
            scrollListener.setLoadMoreEnabled(true);
        }
        commentListRequest.queryDynamicPage(trendId, page, 10);
    }

    /**
     * Swaps the empty view back out for the list and hands the data to the adapter.
     */
    private void showComments(List<TrendComment> list, boolean isLoadMore, boolean pendingFlag, boolean hasMore) {
        scrollView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        commentAdapter.setComments(list, false, pendingFlag, hasMore);
    }

    @Override
    public void onRefresh() {
        // Load-more is turned off first so no scroll fires during the reload; loadComments(false)
        // then turns it on again just before the request is sent.
        scrollListener.setLoadMoreEnabled(false);
        loadComments(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData so no RxBus handler is left registered on the
        // destroyed activity.
        RxBus.getDefault().unregister(this);
    }


    /** 删除动态 */
    @RxSubscribe(code = 22, observeOnThread = EventThread.MAIN)
    public void moreClick(int borther) {
        // Index 0 of the poster's menu passes the login gate, then opens the code-18 confirm
        // dialog that leads to deleteTrend.
        if (borther == 0) {
            if (this.currentUser == null || TextUtils.isEmpty(this.currentUser.getUserId()) || TextUtils.isEmpty(this.currentUser.getMobile()) || !((Boolean) SpUtils.get("KEY_IS_LOGIN", Boolean.valueOf(false))).booleanValue()) {
                Intent intent = new Intent(this, EntryActivity.class);
                intent.putExtra("isLogin", true);
                startActivity(intent);
                overridePendingTransition(R.anim.pickerview_slide_in_bottom, R.anim.pickerview_slide_out_bottom);
                SpUtils.put("KEY_IS_LOGIN", Boolean.valueOf(false));
                return;
            }
            this.showDialog(18, getString(R.string.delete_trend_hint), getString(R.string.dialog_cancel), getString(R.string.dialog_sure), "", true, true);
        }
    }

    /** 举报 */
    @RxSubscribe(code = 21, observeOnThread = EventThread.MAIN)
    public void reportClick(int borther) {
        // Index 0 of the report menu passes the login gate, then opens UserReportActivity for the
        // poster with their type as a string.
        if (borther == 0) {
            if (currentUser == null || TextUtils.isEmpty(currentUser.getUserId()) || TextUtils.isEmpty(currentUser.getMobile()) || !(boolean) SpUtils.get("KEY_IS_LOGIN", false)) {
                Intent intent = new Intent(this, EntryActivity.class);
                intent.putExtra("isLogin", true);
                startActivity(intent);
                overridePendingTransition(R.anim.pickerview_slide_in_bottom, R.anim.pickerview_slide_out_bottom);
                SpUtils.put("KEY_IS_LOGIN", false);
                return;
            }
            Intent intent = new Intent(this, UserReportActivity.class);
            intent.putExtra("user_id",trend.getUser_business_id());
            intent.putExtra("userType",trend.getType()+"");
            startActivity(intent);
        }
    }
    /** 评论长按菜单 */
    @RxSubscribe(code = 20, observeOnThread = EventThread.MAIN)
    public void reportLongClick(int borther) {
        // Copies the content of the comment stored by the long-press, or opens the report screen
        // for index 1.
        if (borther == 0) {
            showToast("评论复制成功");
            ClipboardUtils.copyToClipboard(this, selectedComment.getContent());
        } else if(borther==1){
            Intent intent = new Intent(this, UserReportActivity.class);
            intent.putExtra("user_id", trend.getUser_business_id());
            startActivity(intent);
        }
    }
    /**
     * Extras returned by the photo viewer, held until the next exit shared-element mapping uses
     * and clears them.
     */
    private Bundle reenterBundle;
    private  int photoPosition;
    private  View clickedPhotoView;
    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // Copies the returned extras so the index survives until the shared-element callback reads
        // it.
        reenterBundle = new Bundle(data.getExtras());
    }
    private void shareTrend(ShareInfoBean shareInfoBean) {
        // The helper is created once and reused for later shares; share() gets the title, intro,
        // link, image URL, bitmap and trend id.
        if (shareHelper == null) {
            shareHelper = ShareHelperFactory
                    .createHelper(this);
        }
        shareHelper.share(shareInfoBean.share_title, shareInfoBean.share_intr, shareInfoBean.share_url, shareInfoBean.share_img, shareInfoBean.share_bitmap,shareInfoBean.trend_id);
    }
    @Override
    protected int provideContentViewId() {
        // Layout inflated for this screen; the ids looked up in initView come from it.
        return R.layout.activity_trend_detail;
    }

    @Override
    protected int provideStyle() {
        return 0;
    }
}
