/*
 * Shows a vertically paged, full-screen feed of looping videos with one overlay (counts, author,
 * like and collect buttons) that always reflects the video at index `position` of `videoList`.
 * initData reads the intent extras, builds the loaders, each with a string tag, and starts the
 * first list request through loadTrends. Every loader reports back through onSuccess or onFailure
 * with its tag as `url`, and those methods route on that tag. ViewPagerLayoutManager page events
 * move `position`, rebind the overlay and start or release players found through their view
 * holders. Dialog results arrive as RxBus event codes handled by the @RxSubscribe methods, which
 * are live from registration in initData until onDestroy.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api.InsertCommentReplyLoader;
import com.gallebex.xmamt.api.DynamicPageRequest;
import com.gallebex.xmamt.api.LikeDynamicLoader;
import com.gallebex.xmamt.api.CollectDynamicLoader;
import com.gallebex.xmamt.api.LikeCommentLoader;
import com.gallebex.xmamt.api.DeleteMyReleaseLoader;
import com.gallebex.xmamt.api.InsertCommentLoader;
import com.gallebex.xmamt.api.ShareDynamicLoader;
import com.gallebex.xmamt.api.PayVideoListPresenter;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.ShareInfoBean;
import com.gallebex.xmamt.bean.VideoBean;
import com.gallebex.xmamt.rxbus.EventThread;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.rxbus.RxSubscribe;
import com.gallebex.xmamt.ui.adapter.ListVideoAdapter;
import com.gallebex.xmamt.ui.base.BaseLoadingActivity;
import com.gallebex.xmamt.ui.dialog.CommentDialog2;
import com.gallebex.xmamt.ui.dialog.HintDialog2;
import com.gallebex.xmamt.ui.dialog.RecyclerViewDialog;
import com.gallebex.xmamt.ui.dialog.ShareDialog;
import com.gallebex.xmamt.ui.widget.LikeLayout;
import com.gallebex.xmamt.ui.widget.LoadMoreListener2;
import com.gallebex.xmamt.ui.widget.MyRecyclerView;
import com.gallebex.xmamt.ui.widget.click.ClickHelper;
import com.gallebex.xmamt.ui.widget.likeview.LikeButton;
import com.gallebex.xmamt.ui.widget.likeview.OnLikeListener;
import com.gallebex.xmamt.ui.widget.likeview.OnUnlikeListener;
import com.gallebex.xmamt.ui.widget.pagerlayoutmanager.OnPageChangeListener;
import com.gallebex.xmamt.ui.widget.pagerlayoutmanager.ViewPagerLayoutManager;
import com.gallebex.xmamt.util.ActivityStack;
import com.gallebex.xmamt.util.AppUtils;
import com.gallebex.xmamt.util.ClipboardUtils;
import com.gallebex.xmamt.util.ImageLoader;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.ShareHelper;
import com.gallebex.xmamt.ui.dialog.ShareHelperFactory;
import com.gallebex.xmamt.util.SpUtils;
import com.gallebex.xmamt.util.StatusBarUtils;
import com.gallebex.xmamt.util.ToastUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * description ：视频详情页
 */

public class VideoDetailActivity extends BaseLoadingActivity implements SwipeRefreshLayout.OnRefreshListener, OnLikeListener, OnUnlikeListener,
        OnPageChangeListener {

    /**
     * View references filled by initView through findViewById; they stay null until then, so
     * initData and initListener depend on initView having run first.
     */
    MyRecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;
    ImageView closeImage;
    ImageView moreImage;
    TextView likeText;
    TextView collectText;
    TextView commentText;
    TextView shareText;
    TextView contentText;
    ImageView pauseImage;
    LikeButton heartButton;
    LikeButton starButton;
    LikeLayout loveLayout;
    ImageView headImage;
    TextView nameText;
    TextView addWxText;
    ImageView vipImage;
    RelativeLayout bottomLayout;

    /**
     * Author filter read from the intent extra "userId" and passed unchanged to every video list
     * request.
     */
    private String userId = "";
    /**
     * Id of the video the screen was opened for; it anchors the first list request and is the id
     * sent when a share is counted.
     */
    private String trendId;
    /**
     * 0 means the pending request adds the like or collection and 1 means it removes it; onSuccess
     * applies the matching change and flips the flag.
     */
    private int likeFlag, collectFlag;
    private ShareDialog bottomDialog;
    LikeDynamicLoader trendLikePresenter;
    CollectDynamicLoader trendCollectPresenter;
    ShareDynamicLoader sharePresenter;
    GestureDetector gestureDetector;
    LoadMoreListener2 loadMoreListener;
    PayVideoListPresenter videoListPresenter;
    ViewPagerLayoutManager layoutManager;
    ListVideoAdapter adapter;
    List<VideoBean> videoList;
    DynamicPageRequest commentPresenter;
    InsertCommentLoader addCommentPresenter;
    LikeCommentLoader commentLikePresenter;
    InsertCommentReplyLoader replyPresenter;
    DeleteMyReleaseLoader deletePresenter;
    /**
     * Overwritten by the intent extra "trendType" in initData, which falls back to "2" again when
     * the extra is missing or empty.
     */
    String trendType = "2";
    /**
     * Passed as the isFirst argument of the initial request and cleared by the first successful
     * list response.
     */
    boolean firstLoad = true;
    /**
     * Index into videoList of the page on screen; every overlay read, player call and request in
     * this class uses it.
     */
    int position = 0;
    /**
     * Each loader is built with one of these tags, and onSuccess compares the callback url against
     * them to decide which branch handles a result.
     */
    String commentListTag = "GetUserDynamicCommentList";//动态评论列表TAG
    String addCommentTag = "postAddUserDynamicComment";//评论动态TAG
    String addCommentLikeTag = "postAddUserDynamicCommentLike";//动态评论点赞TAG
    String replyTag = "PostAddUserDynamicCommentReply";//动态回复TAG
    String deleteTag = "postDeleteUserDynamic";//删除动态TAG
    String likeTag = "postAddUserDynamicLike";//点赞TAG
    String collectTag = "postAddUserDynamicCollect";//收藏TAG
    /**
     * Tells liked/unLiked whether the button callback belongs to the heart (like request) or the
     * star (collect request); it must be set before a button click is forwarded.
     */
    private boolean likeFromHeart = false;//点赞，收藏
    /**
     * Captured when the like request is sent, so onSuccess updates that bean even if the user has
     * paged to another video meanwhile.
     */
    private VideoBean likeVideo;//点赞请求对应的视频
    private ShareHelper shareUtils;//社交分享
    String shareTag = "ShareDynamicPresenter";//分享TAG
    /**
     * Reset to 1 on refresh and raised by one on each load-more; the list request itself receives
     * the current video id, not this number.
     */
    int pageNum = 1;//页数
    /**
     * Remembers whether the pending list request was a load-more, so onSuccess knows whether to
     * append the result or replace the list.
     */
    boolean loadingMore = false;//是否加载更多
    /**
     * Set by onPause and by the swipe gesture, cleared by onResume; the swipe handler returns
     * early while it is true, so one long drag opens the profile only once.
     */
    boolean paused = false;//是否处于暂停状态
    String videoListTag = "GetVideoPayListPresenter";//视频列表
    /**
     * Counts arrivals on page 0 since the last other page; a second arrival in a row triggers a
     * refresh in onPageSelected instead of replaying.
     */
    int retryCount = 1;//倒序判断

    /**
     * Touches the children don't consume reach the activity and go to the gesture detector, where
     * SwipeGestureListener reacts to any scroll.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the first page; loadTrends anchors the request on the video
        // currently shown, if a list exists.
        loadTrends(false, false);
    }

    @Override
    public void initData() {
        // When the finger lifts while still dragging on the first page, with its top child exactly
        // at y 0 and more content below, the scroll is stopped so no fling carries on from that
        // aligned state. Returning false leaves the event to RecyclerView as usual.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                switch (e.getActionMasked()) {
                    case MotionEvent.ACTION_UP:
                        if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING
                                && layoutManager.getCurrentPosition() == 0
                                && recyclerView.getChildAt(0).getY() == 0
                                && recyclerView.canScrollVertically(1)) {
                            recyclerView.stopScroll();
                        }
                        break;
                }
                return false;
            }
        });
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_purple,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(this);
        // A load-more is skipped while a pull-to-refresh is running, so two list requests never
        // overlap and loadingMore is not overwritten before the refresh result arrives.
        loadMoreListener = new LoadMoreListener2(true) {
            @Override
            public void onLoadMore() {
                if (!refreshLayout.isRefreshing()) {
                    loadTrends(false, true);
                }
            }
        };
        recyclerView.addOnScrollListener(loadMoreListener);

        //初始化布局管理器
        layoutManager = new ViewPagerLayoutManager(this, OrientationHelper.VERTICAL);
        //设置监听
        layoutManager.setOnPageChangeListener(this);
        // The adapter gets the RecyclerView and this activity; playback later finds each page's
        // ListVideoHolder through the RecyclerView by layout position.
        adapter = new ListVideoAdapter(this, recyclerView, this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        gestureDetector = new GestureDetector(this, new SwipeGestureListener());
        // Registration comes before the first request so dialog and event codes such as 74, 77 or
        // 91 reach the subscriber methods from the start.
        RxBus.getDefault().register(this);
        Intent intent = getIntent();
        trendId = intent.getStringExtra("trendId");
        trendType = intent.getStringExtra("trendType");
        userId = intent.getStringExtra("userId");
        if (TextUtils.isEmpty(trendType)) trendType = "2";
        videoListPresenter = new PayVideoListPresenter(videoListTag, this);
        commentPresenter = new DynamicPageRequest(commentListTag, this);
        addCommentPresenter = new InsertCommentLoader(addCommentTag, this);
        commentLikePresenter = new LikeCommentLoader(addCommentLikeTag, this);
        replyPresenter = new InsertCommentReplyLoader(replyTag, this);
        // firstLoad is still true here, so the first request is flagged as the initial one and
        // anchored on trendId.
        loadTrends(firstLoad, false);
    }

    /**
     * Sets the page counter and the append mode before sending. Example: a refresh sets pageNum to
     * 1 and re-enables load-more, then two load-mores raise it to 3. Once a list exists, the
     * request sends the current video's id instead of the trendId from the intent.
     */
    private void loadTrends(boolean isFirst, boolean loadMore) {
        loadingMore = loadMore;
        if (loadingMore) {
            pageNum++;
        } else {
            pageNum = 1;
            loadMoreListener.setCanLoadMore(true);
        }
        if (videoList != null)
            videoListPresenter.load(isFirst, trendType, loadingMore, videoList.get(position).getId(), userId);
        else
            videoListPresenter.load(isFirst, trendType, loadingMore, trendId, userId);
    }

    /**
     * Text and icon views go through bindClick, while the buttons and author views go through
     * bindFastClick. The handlers for all of them sit in onClick(View, Object).
     */
    @Override
    public void initListener() {
        ViewClickUtils.bindClick(commentText, this);
        ViewClickUtils.bindClick(likeText, this);
        ViewClickUtils.bindClick(collectText, this);
        ViewClickUtils.bindClick(shareText, this);
        ViewClickUtils.bindClick(moreImage, this);
        ViewClickUtils.bindClick(closeImage, this);
        ViewClickUtils.bindFastClick(heartButton, this);
        ViewClickUtils.bindFastClick(starButton, this);
        ViewClickUtils.bindFastClick(addWxText, this);
        ViewClickUtils.bindFastClick(headImage, this);
        ViewClickUtils.bindFastClick(nameText, this);
        ViewClickUtils.bindFastClick(bottomLayout, this);
        // Both LikeButtons report to the same liked/unLiked methods; likeFromHeart tells them
        // which button fired.
        heartButton.setOnLikeListener(this);
        starButton.setOnLikeListener(this);
        // A single tap toggles play and pause of the current page. A double tap only ever adds a
        // like: it does nothing when the video is already liked, so it never removes one.
        loveLayout.setOnClickListener(new ClickHelper.TapListener() {
            @Override
            public void onSingleTap() {
                if (isVideoPlaying(position)) {
                    pauseImage.setVisibility(View.VISIBLE);
                    pauseVideo(position);
                } else {
                    pauseImage.setVisibility(View.GONE);
                    resumeVideo(position);
                }
            }

            @Override
            public void onDoubleTap() {
                if (videoList != null && videoList.get(position).getMy_like_count() == 0) {
                    likeFromHeart = true;
                    heartButton.onClick(heartButton);
                }
            }
        });
    }

    @Override
    public void onClick(View v, Object param) {
        // Dispatches on view id; nearly every branch reads videoList.get(position), so they first
        // return when no list has loaded yet.
        int id = v.getId();
        if (id == R.id.videoView) {
            if (isVideoPlaying(position)) {
                pauseImage.setVisibility(View.VISIBLE);
                pauseVideo(position);
            } else {
                pauseImage.setVisibility(View.GONE);
                resumeVideo(position);
            }
        } else if (id == R.id.name_tv || id == R.id.bottom_rl) {
            if (videoList == null) return;
            if (ActivityStack.getInstance().containsActivity(UserDetailActivity.class))
                return;
            if (TextUtils.equals(videoList.get(position).getUser_id(), AMTApplication.getCurrentUser().getUserId()))
                return;
            Intent intent = new Intent(this, UserDetailActivity.class);
            intent.putExtra("user_id", videoList.get(position).getUser_id());
            intent.putExtra("type", videoList.get(position).getType());
            startActivity(intent);
        } else if (id == R.id.like_tv) {
            if (videoList == null) return;
            if (trendLikePresenter == null) trendLikePresenter = new LikeDynamicLoader(likeTag, this);
            if (videoList.get(position).getMy_like_count() == 1)
                likeFlag = 1;//取消点赞
            else likeFlag = 0;//加入点赞
            likeVideo = videoList.get(position);
            trendLikePresenter.load(videoList.get(position).getId());
        } else if (v.getId() == R.id.collect_tv) {
            if (videoList == null) return;
            if (trendCollectPresenter == null)
                trendCollectPresenter = new CollectDynamicLoader(collectTag, this);
            if (videoList.get(position).getMy_collection_count() == 1)
                collectFlag = 1;//取消收藏
            else collectFlag = 0;//加入收藏
            trendCollectPresenter.load(videoList.get(position).getId());
        } else if (id == R.id.more_iv) {
            showMoreMenu();
        } else if (id == R.id.iv_close) {
            finish();
        } else if (id == R.id.comment_tv) {
            if (videoList == null) return;
            new CommentDialog2(this, videoList.get(position).getId()).showDialog();
        } else if (id == R.id.head_iv) {
            if (videoList == null) return;
            if (ActivityStack.getInstance().containsActivity(UserDetailActivity.class))
                return;
            if (TextUtils.equals(videoList.get(position).getUser_id(), AMTApplication.getCurrentUser().getUserId()))
                return;
            Intent intent = new Intent(this, UserDetailActivity.class);
            intent.putExtra("user_id", videoList.get(position).getUser_id());
            intent.putExtra("type", videoList.get(position).getType());
            startActivity(intent);
        } else if (id == R.id.heart_button) {
            if (videoList == null) return;
            likeFromHeart = true;
            heartButton.onClick(v);
        } else if (id == R.id.star_button) {
            if (videoList == null) return;
            likeFromHeart = false;
            starButton.onClick(v);
        } else if (id == R.id.share_tv) {
            // sharing is not handled here
        } else if (id == R.id.add_wx) {
            // The WeChat id of the current video is copied, then a hint dialog is shown with event
            // code 91, the code that wxCopy subscribes to.
            if (videoList != null && videoList.get(position) != null && !TextUtils.isEmpty(videoList.get(position).getWx())) {
                ClipboardUtils.copyToClipboard(this, videoList.get(position).getWx());//复制微信
                showDialog(91, getResources().getString(R.string.wx_copy_hint),
                        getResources().getString(R.string.no),
                        getResources().getString(R.string.yes), "2",
                        true, false);
            } else ToastUtils.show("微信信息为空");
        }
    }

    @RxSubscribe(code = 91, observeOnThread = EventThread.MAIN)
    public void wxCopy(String str) {
        if (AppUtils.isWeixinAvailable(this)) {
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        // Leaving the screen pauses the current page, shows the pause icon and sets paused, which
        // also blocks the swipe-to-profile gesture.
        super.onPause();
        pauseImage.setVisibility(View.VISIBLE);
        pauseVideo(position);
        paused = true;
    }

    @Override
    protected void onResume() {
        // Returning hides the pause icon and resumes; resumeVideo restarts from the URL if the
        // page's player was released meanwhile.
        super.onResume();
        pauseImage.setVisibility(View.GONE);
        resumeVideo(position);
        paused = false;
    }

    /**
     * The signed-in user's own video gets the removeTrend menu with result code 75 (moreClick);
     * any other video gets the reportTrend menu with code 76 (reportClick). The chosen item index
     * is the event payload.
     */
    private void showMoreMenu() {
        if (videoList == null) return;
        if (TextUtils.equals(videoList.get(position).getUser_id(), AMTApplication.getCurrentUser().getUserId())) {
            String[] name = getResources().getStringArray(R.array.removeTrend);
            RecyclerViewDialog dialog = new RecyclerViewDialog(this, name, 1, 75);
            dialog.showDialog();
        } else {
            String[] name = getResources().getStringArray(R.array.reportTrend);
            RecyclerViewDialog dialog = new RecyclerViewDialog(this, name, 1, 76);
            dialog.showDialog();
        }
    }

    /**
     * Shows a HintDialog2 whose confirmation is delivered on eventCode with msg as payload;
     * backCancel is passed to setResultOnCancel.
     */
    public void showDialog(int eventCode, String titleStr, String leftStr, String rightStr, Object
            msg, boolean backCancel, boolean out) {
        HintDialog2 dialog = new HintDialog2(this, eventCode, 0, titleStr, leftStr, rightStr,
                out);
        dialog.setResultOnCancel(backCancel);
        dialog.setResult(msg);
        dialog.show();
    }

    @RxSubscribe(code = 75, observeOnThread = EventThread.MAIN)
    public void moreClick(int position) {
        if (position == 0) {//删除视频
            showDialog(78, getString(R.string.delete_video_hint),
                    getString(R.string.dialog_cancel),
                    getString(R.string.dialog_sure), "",
                    true, true);
        }
    }

    //删除动态
    @RxSubscribe(code = 78, observeOnThread = EventThread.MAIN)
    public void deleteTrend(String ob) {
        // Runs after the delete confirmation and deletes the video on screen; the loader is
        // created once and reused.
        if (deletePresenter == null) deletePresenter = new DeleteMyReleaseLoader(deleteTag, this);
        deletePresenter.load(videoList.get(position).getId());
    }

    //举报用户
    @RxSubscribe(code = 76, observeOnThread = EventThread.MAIN)
    public void reportClick(int position) {
        // Here `position` is the menu item index and `this.position` is the video index; item 0
        // opens the report screen for the author of the current video.
        if (position == 0 && videoList != null && videoList.get(this.position) != null) {
            Intent intent = new Intent(this, UserReportActivity.class);
            intent.putExtra("user_id", videoList.get(this.position).getUser_id());
            startActivity(intent);
        }
    }

    @RxSubscribe(code = 74, observeOnThread = EventThread.MAIN)
    public void comment(String obj) {
        // Only the local count goes up by one and is redisplayed; the list is not reloaded after a
        // comment.
        videoList.get(position).setComment_count(videoList.get(position).getComment_count() + 1);
        commentText.setText(Integer.toString(videoList.get(position).getComment_count()));
    }

    //分享统计
    @RxSubscribe(code = 79, observeOnThread = EventThread.MAIN)
    public void shareNum(String str) {
        // The server is told about a share only when the stored SHARE_NUM equals exactly 3, and it
        // is told about trendId, the video the screen opened with, not the current page.
        if ((Integer) SpUtils.get("SHARE_NUM", 0) == 3) {//达到分享的条件
            if (sharePresenter == null) {
                sharePresenter = new ShareDynamicLoader(shareTag, this);
            }
            sharePresenter.load(trendId, AMTApplication.getCurrentUser().getUserId());
        }
    }

    @RxSubscribe(code = 77, observeOnThread = EventThread.MAIN)
    public void like(String obj) {
        // Simulates a heart tap; the request type follows whatever likeFromHeart was last set to.
        heartButton.onClick(heartButton);
    }

    @Override
    public void onFailure(String url, String code, String msg) {
        // Any failed request stops the refresh spinner and shows the message; pageNum and
        // loadingMore keep the values the failed request set.
        refreshLayout.setRefreshing(false);
        ToastUtils.show(msg);
    }

    @Override
    public void onSuccess(String url, Object result) {
        // Results that arrive while the activity is finishing are dropped without touching views
        // or beans.
        if (!isFinishing()) {
            if (TextUtils.equals(url, likeTag)) {//点赞，取消点赞
                // Example: like_count 10 with likeFlag 0 gives my_like_count 1 and like_count 11,
                // and the flag becomes 1 so the next success undoes it.
                if (likeFlag == 0) {
                    likeVideo.setMy_like_count(1);
                    likeVideo.setLike_count(likeVideo.getLike_count() + 1);
                    likeFlag = 1;
                } else if (likeFlag == 1) {
                    likeFlag = 0;
                    likeVideo.setMy_like_count(0);
                    likeVideo.setLike_count(likeVideo.getLike_count() - 1);
                }
                // KEY_LIKE stores the like state of the shown video when it is bound or changed here.
                if (likeVideo != videoList.get(position)) return;
                // Past the early return, the liked video is still the one on screen; a video paged
                // away keeps its updated bean, which bindViewData shows when the user comes back
                // to it.
                if (videoList.get(position).getMy_like_count() == 1) {
                    heartButton.setLiked(true);
                    SpUtils.put("KEY_LIKE", true);
                } else {
                    heartButton.setLiked(false);
                    SpUtils.put("KEY_LIKE", false);
                }
                likeText.setText(Integer.toString(videoList.get(position).getLike_count()));
            } else if (TextUtils.equals(url, collectTag)) {//收藏，取消收藏
                // Unlike the like branch, this applies to videoList.get(position) at response time
                // rather than to a captured bean.
                if (collectFlag == 0) {
                    videoList.get(position).setMy_collection_count(1);
                    videoList.get(position).setCollection_count(videoList.get(position).getCollection_count() + 1);
                    collectFlag = 1;
                } else if (collectFlag == 1) {
                    collectFlag = 0;
                    videoList.get(position).setMy_collection_count(0);
                    videoList.get(position).setCollection_count(videoList.get(position).getCollection_count() - 1);
                }
                if (videoList.get(position).getMy_collection_count() == 1)
                    starButton.setLiked(true);
                else starButton.setLiked(false);
                collectText.setText(Integer.toString(videoList.get(position).getCollection_count()));
            } else if (TextUtils.equals(url, videoListTag)) {//视频列表
                firstLoad = false;
                refreshLayout.setRefreshing(false);
                List<VideoBean> lists = (List<VideoBean>) result;
                if (lists == null || lists.isEmpty()) return;
                if (loadingMore) {
                    // A load-more appends to the existing list; any other result replaces it, and
                    // the adapter is given the list object and redrawn before the overlay is
                    // rebound.
                    videoList.addAll(lists);
                } else {
                    videoList = lists;
                }
                adapter.setVideos(videoList);
                adapter.notifyDataSetChanged();
                bindViewData();
            } else if (TextUtils.equals(deleteTag, url)) {//删除动态
                // After a successful delete the screen closes and RxBus event 16 is posted with an
                // empty payload for subscribers elsewhere.
                showToast("视频删除成功");
                finish();
                RxBus.getDefault().post(16, "");
            } else if (TextUtils.equals(shareTag, url)) {//分享
                // Only the local share count is raised by one; no list reload follows.
                videoList.get(position).setShare_count(videoList.get(position).getShare_count() + 1);
                shareText.setText(Integer.toString(videoList.get(position).getShare_count()));
            }
        }
    }

    private void bindViewData() {
        // Only vip values 1 to 3 set an icon. Any other value clears the icon.
        if (videoList.get(position).getVip() == 3)//皇冠
            vipImage.setImageResource(R.mipmap.shop_huangguan);
        else if (videoList.get(position).getVip() == 2)//钻石
            vipImage.setImageResource(R.mipmap.shop_diamond);
        else if (videoList.get(position).getVip() == 1)//黄金
            vipImage.setImageResource(R.mipmap.shop_gold);
        else vipImage.setImageDrawable(null);
        // Every field comes from videoList.get(position), so this needs a loaded list and a
        // position inside it; onSuccess and onPageSelected call it only after setting both.
        shareText.setText(Integer.toString(videoList.get(position).getShare_count()));//分享
        commentText.setText(Integer.toString(videoList.get(position).getComment_count()));//评论
        collectText.setText(Integer.toString(videoList.get(position).getCollection_count()));//收藏
        likeText.setText(Integer.toString(videoList.get(position).getLike_count()));//点赞
        nameText.setText(videoList.get(position).getNickname());
        ImageLoader.getInstance().loadCircle(headImage, (Object) videoList.get(position).getHead_img(), R.mipmap.headimg);
        // The title is wrapped in a SpannableString before display.
        SpannableString text = new SpannableString(videoList.get(position).getTitle());
        contentText.setText(text);
        // The heart state is written to SpUtils under KEY_LIKE each time it is bound, as well as
        // shown on the button.
        if (videoList.get(position).getMy_like_count() == 1) {
            heartButton.setLiked(true);
            SpUtils.put("KEY_LIKE", true);
        } else {
            heartButton.setLiked(false);
            SpUtils.put("KEY_LIKE", false);
        }
        if (videoList.get(position).getMy_collection_count() == 1)
            starButton.setLiked(true);
        else starButton.setLiked(false);
    }

    @Override
    protected void onDestroy() {
        // Releases the player of the page on screen and unregisters, so RxBus events no longer
        // reach this destroyed activity.
        super.onDestroy();
        releaseVideo(position);
        RxBus.getDefault().unregister(this);
    }

    //点赞，收藏的回调
    @Override
    public void liked(LikeButton likeButton) {
        // Called by a LikeButton after it toggles. The flag comes from the bean's current state,
        // not from which callback fired, so liked and unLiked send the same request for the same
        // state.
        if (likeFromHeart) {
            if (videoList == null) return;
            if (trendLikePresenter == null) trendLikePresenter = new LikeDynamicLoader(likeTag, this);
            if (videoList.get(position).getMy_like_count() == 1)
                likeFlag = 1;//取消点赞
            else likeFlag = 0;//加入点赞
            likeVideo = videoList.get(position);
            trendLikePresenter.load(videoList.get(position).getId());
        } else {
            if (videoList == null) return;
            if (trendCollectPresenter == null)
                trendCollectPresenter = new CollectDynamicLoader(collectTag, this);
            if (videoList.get(position).getMy_collection_count() == 1)
                collectFlag = 1;//取消收藏
            else collectFlag = 0;//加入收藏
            trendCollectPresenter.load(videoList.get(position).getId());
        }
    }

    @Override
    public void unLiked(LikeButton likeButton) {
        // Same logic as liked: the like or collect request and its direction depend on
        // likeFromHeart and the bean, not on this callback.
        if (likeFromHeart) {
            if (videoList == null) return;
            if (trendLikePresenter == null) trendLikePresenter = new LikeDynamicLoader(likeTag, this);
            if (videoList.get(position).getMy_like_count() == 1)
                likeFlag = 1;//取消点赞
            else likeFlag = 0;//加入点赞
            likeVideo = videoList.get(position);
            trendLikePresenter.load(videoList.get(position).getId());
        } else {
            if (videoList == null) return;
            if (trendCollectPresenter == null)
                trendCollectPresenter = new CollectDynamicLoader(collectTag, this);
            if (videoList.get(position).getMy_collection_count() == 1)
                collectFlag = 1;//取消收藏
            else collectFlag = 0;//加入收藏
            trendCollectPresenter.load(videoList.get(position).getId());
        }
    }

    @Override
    public void onAnimationEnd(LikeButton likeButton) {

    }

    /**
     * GestureDetector listener for scrolls that reach the activity. SKIP_LEFT defaults to true and
     * then opens the author's profile with a slide-in; when it is false, the screen finishes with
     * the reverse slide.
     */
    class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Log.e("czb111", e2.getAction() + "||" + distanceX + "=========" + distanceY);
            // onScroll fires many times during one drag; setting paused below makes later calls
            // return early, so only one profile screen starts.
            Boolean skip = (Boolean) SpUtils.get("SKIP_LEFT", true);
            if (skip) {
                if (videoList == null) return false;
                if (ActivityStack.getInstance().containsActivity(UserDetailActivity.class))
                    return false;
                if (TextUtils.equals(videoList.get(position).getUser_id(), AMTApplication.getCurrentUser().getUserId()))
                    return false;
                if (ActivityStack.getInstance().currentActivity() instanceof UserDetailActivity
                        || paused) return false;
                pauseImage.setVisibility(View.VISIBLE);
                pauseVideo(position);
                paused = true;
                Intent intent = new Intent(VideoDetailActivity.this, UserDetailActivity.class);
                intent.putExtra("user_id", videoList.get(position).getUser_id());
                intent.putExtra("type", videoList.get(position).getType());
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            } else {
                VideoDetailActivity.this.finish();
                VideoDetailActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
            // Returning false leaves the gesture unconsumed in both branches.
            return false;
        }
    }

    @Override
    public void onInitComplete() {
        // The layout manager signals that the first page is laid out; playback starts at index 0,
        // which matches the initial position.
        playVideo(0);
    }

    @Override
    public void onPageSelected(final int position, boolean isBottom) {
        // The parameter shadows the field, and the field is updated in each branch. The pause icon
        // is hidden when that page's holder already has a player.
        ListVideoAdapter.ListVideoHolder holder = (ListVideoAdapter.ListVideoHolder) recyclerView.findViewHolderForLayoutPosition(position);
        if (holder != null && holder.videoView.getMediaPlayer() != null) {
            pauseImage.setVisibility(View.GONE);
        }
        // Example: paging from 3 to 0 finds retryCount 1 (reset on page 3), so it rises to 2 and
        // page 0 plays. Selecting page 0 again with no other page in between then finds 2 and
        // triggers a refresh at position 0. Any non-zero page resets the counter to 1.
        if (position == 0 && retryCount > 1) {
            this.position = 0;
            onRefresh();
        } else if (position == 0 && retryCount <= 1) {
            retryCount++;
            this.position = position;
            bindViewData();
            playVideo(position);
        } else {
            retryCount = 1;
            this.position = position;
            bindViewData();
            playVideo(position);
        }
    }

    @Override
    public void onPageRelease(boolean isBottom, int position) {
        // The page that leaves the screen has its player released and its cover shown again, so a
        // later visit starts from the URL.
        releaseVideo(position);
    }

    //播放视频并设置封面消失
    private void playVideo(final int position) {
        // Nothing happens when the page isn't laid out (null holder) or is already playing.
        // Otherwise the URL is set and a looping playback starts.
        final ListVideoAdapter.ListVideoHolder holder = (ListVideoAdapter.ListVideoHolder) recyclerView.findViewHolderForLayoutPosition(position);
        VideoBean video = adapter.getVideo(position);
        if (holder != null) {
            if (!holder.videoView.isPlaying()) {
                holder.videoView.setVideoPath(video.getVideo_url());
                // The cover stays visible until the player reports that the first video frame is
                // rendering, then it is hidden to reveal the video.
                holder.videoView.getMediaPlayer().setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                        if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            holder.coverImage.setVisibility(View.INVISIBLE);
                        }
                        return false;
                    }
                });
                holder.videoView.setLooping(true);
                holder.videoView.start();
                pauseImage.setVisibility(View.GONE);
            }
        }
    }

    private void pauseVideo(int position) {
        // Pauses only a laid-out page that is playing and has a player; in every other case this
        // does nothing.
        ListVideoAdapter.ListVideoHolder holder = (ListVideoAdapter.ListVideoHolder) recyclerView.findViewHolderForLayoutPosition(position);
        if (holder != null && holder.videoView.isPlaying() && holder.videoView.getMediaPlayer() != null) {
            holder.videoView.pause();
        }
    }

    private boolean isVideoPlaying(int position) {
        // A page that isn't laid out counts as not playing, so a tap then takes the resume path.
        ListVideoAdapter.ListVideoHolder holder = (ListVideoAdapter.ListVideoHolder) recyclerView.findViewHolderForLayoutPosition(position);
        if (holder != null) {
            return holder.videoView.isPlaying();
        }
        return false;
    }

    private void resumeVideo(int position) {
        ListVideoAdapter.ListVideoHolder holder = (ListVideoAdapter.ListVideoHolder) recyclerView.findViewHolderForLayoutPosition(position);
        // After releaseVideo the holder has no player, so playback restarts from the URL through
        // playVideo; otherwise the paused player resumes.
        if (holder != null && !holder.videoView.isPlaying()) {
            if (holder.videoView.getMediaPlayer() == null) {
                playVideo(position);
            } else {
                holder.videoView.resume();
            }
        }
    }


    private void releaseVideo(int position) {
        ListVideoAdapter.ListVideoHolder holder = (ListVideoAdapter.ListVideoHolder) recyclerView.findViewHolderForLayoutPosition(position);
        // Releasing also brings the cover back, matching playVideo, which hides it only once
        // frames render again.
        if (holder != null) {
            holder.videoView.release();
            holder.coverImage.setVisibility(View.VISIBLE);
        }
    }

    private void shareTo(ShareInfoBean share) {
        // The share helper is created on first use and reused; every field of the ShareInfoBean is
        // passed through as it is.
        if (shareUtils == null)
            shareUtils = ShareHelperFactory.createHelper(this);
        shareUtils.share(share.share_title, share.share_intr, share.share_url, share.share_img, share.share_bitmap, share.trend_id);
    }

    @Override
    protected int provideStyle() {
        return 0;
    }

    /**
     * Loader progress callbacks do nothing here; the only visible progress is the
     * SwipeRefreshLayout spinner, which onSuccess and onFailure stop.
     */
    @Override
    public void showLoading(String message) {

    }

    @Override
    public void hideLoading(String message) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The screen stays on while this activity's window is shown, so playback isn't interrupted
        // by the display timing out.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        StatusBarUtils.setStatusBarMode(this, StatusBarUtils.getStatusBarMode(this));
        StatusBarUtils.setTransparent(this);
        StatusBarUtils.setStatusBarColor(this, R.color.color_20000000);
        recyclerView = (MyRecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.public_swipe_recyclerview);
        closeImage = (ImageView) findViewById(R.id.iv_close);
        moreImage = (ImageView) findViewById(R.id.more_iv);
        likeText = (TextView) findViewById(R.id.like_tv);
        collectText = (TextView) findViewById(R.id.collect_tv);
        commentText = (TextView) findViewById(R.id.comment_tv);
        shareText = (TextView) findViewById(R.id.share_tv);
        contentText = (TextView) findViewById(R.id.content_tv);
        pauseImage = (ImageView) findViewById(R.id.pause_iv);
        heartButton = (LikeButton) findViewById(R.id.heart_button);
        starButton = (LikeButton) findViewById(R.id.star_button);
        loveLayout = (LikeLayout) findViewById(R.id.love_rl);
        headImage = (ImageView) findViewById(R.id.head_iv);
        nameText = (TextView) findViewById(R.id.name_tv);
        addWxText = (TextView) findViewById(R.id.add_wx);
        vipImage = (ImageView) findViewById(R.id.shop_vip);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_rl);
        // The WeChat button gets a left-to-right gradient background with a corner radius of 32 on
        // one corner, using the two green color resources.
        ShapeDrawableUtils.setGradientBackground(addWxText, 0, 0, 32, 0, R.color.color_2fe012, R.color.color_2fe012,
                R.color.color_05b00d, GradientDrawable.Orientation.LEFT_RIGHT);
    }

    @Override
    protected int provideContentViewId() {
        // Layout that holds every view looked up in initView.
        return R.layout.activity_video_detail;
    }
}
