/*
 * Shows a bottom-anchored dialog that lists the comments on one dynamic item and lets the user
 * page through them, like them, open a commenter's profile, and post a new comment or a reply,
 * with an emoji panel bound to the input. The object is its own RequestView: the four loaders
 * built in initViews call back into showLoading, hideLoading, onSuccess and onFailure, and the tag
 * each loader was given (listTag, addCommentTag, likeTag, replyTag) picks the branch that handles
 * the result. Paging state (pageIndex, loadingMore, noMoreData, comments) is shared by loadPage,
 * the load-more listener and onSuccess. The object registers with RxBus when it is constructed and
 * unregisters in dismissDialog or when the dialog is cancelled.
 */
package com.gallebex.xmamt.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api.InsertCommentLoader;
import com.gallebex.xmamt.api.LikeCommentLoader;
import com.gallebex.xmamt.api.InsertCommentReplyLoader;
import com.gallebex.xmamt.api.DynamicPageRequest;
import com.gallebex.xmamt.bean.TrendComment;
import com.gallebex.xmamt.crash.CrashHandler;
import com.gallebex.xmamt.emoji.EmojiGridAdapter;
import com.gallebex.xmamt.emoji.EmojiIndicatorView;
import com.gallebex.xmamt.emoji.EmojiInputManager;
import com.gallebex.xmamt.emoji.EmojiPagerAdapter;
import com.gallebex.xmamt.emoji.EmojiPanelBuilder;
import com.gallebex.xmamt.emoji.EmojiUtils;
import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.ui.adapter.CommentAdapter;
import com.gallebex.xmamt.ui.activity.UserDetailActivity;
import com.gallebex.xmamt.ui.base.RequestView;
import com.gallebex.xmamt.ui.widget.LoadMoreListener2;
import com.gallebex.xmamt.ui.widget.PublicSwipeRecyclerView;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.SpUtils;
import com.gallebex.xmamt.util.SystemUtils;
import com.gallebex.xmamt.util.ToastUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentDialog2 implements SwipeRefreshLayout.OnRefreshListener, OnItemClickListener, RequestView {
    private Context context;//上下文
    private Dialog dialog;//dialog
    private View dialogView;
    /**
     * 显示的Dialog view
     */
    private PublicSwipeRecyclerView recyclerView;
    /**
     * Load-more trigger for the list. onRefresh switches it off and loadPage(false) switches it
     * back on once pageIndex has been reset.
     */
    private LoadMoreListener2 scrollListener;
    private EmojiPagerAdapter emojiPagerAdapter;
    private ViewPager emojiPager;
    private EmojiIndicatorView emojiIndicator;
    /**
     * Built in initViews after the emoji pages exist. It switches commentInput between the emoji
     * panel and the soft keyboard, and isEmojiShowing queries it.
     */
    private EmojiPanelBuilder emojiKeyboard;
    private TextView titleView;

    int status;
    CommentAdapter commentAdapter;//recycleview的适配器
    LinearLayout contentLayout;//recyclerview父布局
    ImageView closeButton;//关闭按钮
    /**
     * 类变量
     */
    boolean hasData;
    boolean loadingMore;//是否加载更多
    /**
     * The comment last tapped for a reply. Its nickname and id are copied into replyNickname and
     * replyCommentId.
     */
    TrendComment selectedComment;
    EditText commentInput;
    ImageView emojiButton;
    RelativeLayout bottomLayout;
    LinearLayout bottomContainer;
    LinearLayout emojiLayout;
    LinearLayout emojiContainer;
    TextView commentButton;
    DynamicPageRequest commentRequest; //评论请求
    InsertCommentLoader addCommentRequest;//添加评论
    LikeCommentLoader likeRequest;
    InsertCommentReplyLoader replyRequest; //回复评论
    int pageIndex = 1;//当前请求列表第几页
    boolean noMoreData = false;//是否没有更多数据
    /**
     * A refresh result replaces this field and a load-more result is appended to it. Praise and
     * avatar taps index into it by adapter position.
     */
    List<TrendComment> comments = new ArrayList<>();//状态评论列表
    String listTag = "GetUserDynamicCommentList";//状态评论列表请求tag
    String addCommentTag = "postAddUserDynamicComment";//评论请求tag
    String likeTag = "postAddUserDynamicCommentLike";//点赞请求tag
    String replyTag = "PostAddUserDynamicCommentReply";//回复请求tag

    String dynamicId;
    int likeState;//当前点赞状态（0未点赞/1已点赞）
    int selectedPosition;//选中项position
    /**
     * The largest window y seen for the keyboard-scroll target. It only grows, so once the dialog
     * has scrolled up, the scroll is still worked out from the unscrolled position.
     */
    private int commentListTop;
    /**
     * True from tapping a comment until a successful post or the keyboard closing. It decides
     * whether the send button posts a reply to replyCommentId or a new top-level comment.
     */
    boolean replyMode;
    String replyNickname;
    String replyCommentId;

    /**
     * Runs initViews, so the first page is requested here, before showDialog is called.
     */
    public CommentDialog2(Context context, String dynamicId) {
        this.context = context;
        this.dynamicId = dynamicId;
        initViews();
    }

    /**
     * 加载列表数据
     */
    private void loadPage(boolean isLoadMore) {
        // Stored because onSuccess and onFailure run later and must know whether the result
        // appends or replaces, and whether a failed page must be rolled back.
        loadingMore = isLoadMore;
        // Load more advances one page, and a refresh returns to page 1. For example, with pages 1
        // and 2 loaded, a pull-down sets pageIndex back to 1.
        if (isLoadMore) {
            pageIndex++;
        } else {
            pageIndex = 1;
            scrollListener.setLoadMoreEnabled(true);
        }
        // Always asks for 10 per page. onSuccess compares the returned size with the same 10 to
        // set noMoreData.
        commentRequest.queryDynamicPage(dynamicId, pageIndex, 10);
    }

    /**
     * 更新列表数据
     */
    private void updateList(List<TrendComment> comments, boolean loadingMore, boolean hasData, boolean noMoreData) {
        //设置EmptyView和刷新布局是否展示
        recyclerView.setEmptyViewVisibility(View.INVISIBLE);
        recyclerView.setRefreshLayoutVisibility(View.VISIBLE);
        // The adapter gets the loadingMore, hasData and noMoreData flags from onSuccess along with
        // the shared comments list.
        commentAdapter.setComments(comments, loadingMore, hasData, noMoreData);
    }

    /**
     * Called only from onSuccess when a refresh returns no comments. It sets the no-comment
     * picture and text and makes this object the empty view's click handler, which onClick treats
     * as a retry through R.id.public_empty_view.
     */
    public void showEmptyView(String tag) {
        recyclerView.setEmptyContent(R.mipmap.nocomment, context.getString(R.string.no_comment));
        recyclerView.setEmptyViewOnClcik(this);
    }


    /**
     * 下拉刷新监听
     */
    public void onRefresh() {
        // Also reached after a successful comment or reply and from the empty-view retry.
        scrollListener.setLoadMoreEnabled(false);
        loadPage(false);
    }

    /**
     * 初始化view
     */
    private void initViews() {
        // All four loaders report to this object. Their tags are how onSuccess, onFailure and
        // showLoading tell the results apart.
        commentRequest = new DynamicPageRequest(listTag, this);
        addCommentRequest = new InsertCommentLoader(addCommentTag, this);
        likeRequest = new LikeCommentLoader(likeTag, this);
        replyRequest = new InsertCommentReplyLoader(replyTag, this);

        EmojiUtils.init(context);
        // Registered here and unregistered in dismissDialog, or in the cancel listener when the
        // dialog is cancelled.
        RxBus.getDefault().register(this);

        dialog = new Dialog(context, R.style.dialogTancStyle);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                RxBus.getDefault().unregister(CommentDialog2.this);
            }
        });
        dialogView = LinearLayout.inflate(context, R.layout.dialog_comment_list, null);
        closeButton = (ImageView) dialogView.findViewById(R.id.iv_close);
        contentLayout = (LinearLayout) dialogView.findViewById(R.id.ll);
        titleView = (TextView) dialogView.findViewById(R.id.title_tv);

        bottomLayout = (RelativeLayout) dialogView.findViewById(R.id.bottom_rl);
        bottomContainer = (LinearLayout) dialogView.findViewById(R.id.bottom_ll);
        commentInput = (EditText) dialogView.findViewById(R.id.bottom_edit);
        emojiButton = (ImageView) dialogView.findViewById(R.id.bottom_emoji);
        emojiPager = (ViewPager) dialogView.findViewById(R.id.vp_complate_emotion_layout);
        emojiIndicator = (EmojiIndicatorView) dialogView.findViewById(R.id.ll_point_group);
        emojiLayout = (LinearLayout) dialogView.findViewById(R.id.emoji_ll);
        emojiContainer = (LinearLayout) dialogView.findViewById(R.id.ll_container);
        commentButton = (TextView) dialogView.findViewById(R.id.bottom_comment);

        // The send and close buttons both route to onClick(View, Object), which branches on the
        // view id.
        ViewClickUtils.bindClick(commentButton, this);
        ShapeDrawableUtils.setStrokedRoundBackground(commentButton, 0.0F, 0, 16, R.color.color_3ab3fa);
        ShapeDrawableUtils.setStrokedRoundBackground(bottomLayout, 0.0F, 0, 25, R.color.color_ffffff);
        recyclerView = (PublicSwipeRecyclerView) dialogView.findViewById(R.id.public_swipe_recyclerview);
        ShapeDrawableUtils.setRoundBackground(contentLayout, 0, 0, 10.0F, 10.0F, 0.0F, 0.0F, R.color.color_ffffff);
        ViewClickUtils.bindClick(closeButton, this);

        commentAdapter = new CommentAdapter(context, this);
        recyclerView.setOnRefreshListener(this);
        // onLoadMore is skipped while a pull-to-refresh is running, so a next-page request never
        // overlaps a reload of page 1 and both never change pageIndex together.
        scrollListener = new LoadMoreListener2(true) {
            @Override
            public void onLoadMore() {
                if (!recyclerView.isRefreshing()) {
                    loadPage(true);
                }
            }
        };
        recyclerView.addLoadMoreListener(scrollListener);
        recyclerView.setRecyclerViewAdapter(commentAdapter);

        // onSuccess drops results while the dialog is not showing, so this first page is lost if
        // it returns before showDialog.
        loadPage(false);
        initEmojiPager();
        // The context is cast to Activity here, so the dialog must be created with an Activity
        // context or this throws ClassCastException.
        emojiKeyboard = EmojiPanelBuilder.with((Activity) context, false, false)
                .setEmojiLayout(emojiLayout)
                .bindContentView(emojiContainer)
                .bindEditText(commentInput)
                .bindEmojiButton(emojiButton)
                .build();
        // This is the same shared instance whose item click listener createEmojiGrid attaches to
        // each grid, so emoji picks are tied to this field.
        EmojiInputManager.getInstance(context, 120).setEditText(commentInput);
    }

    /**
     * Detects the soft keyboard on each layout pass by comparing the root view height with the
     * window's visible bottom, where a gap over 50 px counts as open. While open, it scrolls root
     * so the target's bottom meets the visible bottom; for example, a screen of 1920, a visible
     * bottom of 1200, a target top of 1500 and a height of 120 give a scrollY of 1500 + 120 - 1200
     * = 420. When closed, it scrolls back to 0, clears the input and leaves reply mode.
     */
    private void bindKeyboardScroll(final View root, final View target) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                root.getWindowVisibleDisplayFrame(r);
                int screenHeight = root.getRootView().getHeight();
                int keypadHeight = screenHeight - r.bottom;
                if (keypadHeight > 50) {
                    //弹出键盘
                    int[] location = new int[2];
                    target.getLocationInWindow(location);
                    if (commentListTop < location[1]) {
                        commentListTop = location[1];
                    }
                    int scrollY = commentListTop + target.getHeight() - r.bottom;
                    root.scrollTo(0, scrollY);
                    //键盘弹出之后插入回复
                    if (replyMode) {
                        commentInput.setHint("回复:" + replyNickname);
                    }
                } else {
                    //收起键盘
                    root.scrollTo(0, 0);
                    commentInput.setText("");
                    commentInput.setHint("发布评论");
                    replyMode = false;
                }
            }
        });
    }

    /**
     * 设置无法取消
     */
    public void disableCancel() {
        // Blocks back-press and outside-touch cancel, so the cancel listener that unregisters from
        // RxBus cannot fire and dismissDialog is the only way out.
        if (dialog != null)
            dialog.setCancelable(false);
    }

    /**
     * 显示dialog
     */
    public void showDialog() {
        // Any Throwable is reported to CrashHandler instead of propagating. A failed show leaves
        // the dialog hidden, and onSuccess then keeps dropping results.
        try {
            dialog.setContentView(dialogView);
            Window window = dialog.getWindow();
            // Full width, with the height wrapping the content, pinned to the bottom of the
            // screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            //动画效果
            WindowManager.LayoutParams localLayoutParams = window.getAttributes();
            localLayoutParams.windowAnimations = R.style.PauseDialogAnimation;
            //让对话框上移动
            int mode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
            window.setSoftInputMode(mode);
            dialog.show();
        } catch (Throwable t) {
            CrashHandler.getInstance().report(t, "RecycleViewDialog->showDialog()", false);
        }
    }

    /**
     * onSuccess and onFailure use this to ignore results and suppress toasts whenever the dialog
     * is not on screen.
     */
    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }

    /**
     * 销毁dialog
     */
    public void dismissDialog() {
        try {
            if (dialog != null) {
                // A plain dismiss does not fire the cancel listener, so this is where the close
                // button and dismissIfEmojiHidden paths release the RxBus registration.
                RxBus.getDefault().unregister(this);
                dialog.dismiss();
            }
        } catch (Throwable t) {
            CrashHandler.getInstance().report(t, "RecycleViewDialog->dismissDialog()", false);
        }
    }

    /**
     * 条目点击事件
     */
    public void onClick(View view, Object object) {
        // The first if/else-if handles close and the empty-view retry. The second chain is
        // separate, so those ids pass through it without matching.
        int i = view.getId();
        if (i == R.id.iv_close) {
            dismissDialog();

        } else if (i == R.id.public_empty_view) {//重试
            onRefresh();
        }
        if (i == R.id.bottom_comment) {//发表评论按钮
            // Whitespace-only input is rejected with a toast. The text that is sent is trimmed and
            // passed through EmojiUtils.convert.
            if (TextUtils.isEmpty(commentInput.getText().toString().trim())) {
                ToastUtils.showText("请输入评论内容");
                return;
            } else if (replyMode) {//回复评论
                replyRequest.postComment(dynamicId, replyCommentId, EmojiUtils.convert(commentInput.getText().toString().trim()).toString());
            } else {//添加评论
                addCommentRequest.load(dynamicId, EmojiUtils.convert(commentInput.getText().toString().trim()).toString());
            }

        } else if (i == R.id.item_comment_content) {//点击了评论
            // Tapping a comment body enters reply mode: the emoji panel is hidden, the keyboard is
            // shown, and the author's nickname and id are saved for the send branch.
            selectedComment = (TrendComment) object;
            emojiKeyboard.setEmojiPanelVisible(false);
            emojiKeyboard.showSoftInput();
            replyMode = true;
            replyNickname = selectedComment.getNickname();
            replyCommentId = selectedComment.getId();
            commentInput.setHint("回复:" + replyNickname);

        } else if (i == R.id.item_comment_praise) {//点击了赞
            // For praise and avatar taps, the adapter passes the row position, which indexes the
            // comments field.
            selectedPosition = (Integer) object;
            TrendComment comment = comments.get(selectedPosition);
            // Records the state before the request; for example, an already-liked comment gives 1.
            // onSuccess reads it to decide which way to toggle.
            if (comment.getIs_comment_like_count() == 1)
                likeState = 1;
            else
                likeState = 0;
            likeRequest.load(comment.getId());
        } else if (i == R.id.item_comment_head) {
            selectedPosition = (Integer) object;
            TrendComment comment = comments.get(selectedPosition);

            // Opens the commenter's profile with user_id and type taken from the comment. The
            // dialog stays open.
            Intent intent = new Intent(context, UserDetailActivity.class);
            intent.putExtra("user_id", comment.getUser_id());
            intent.putExtra("type", comment.getType());
            context.startActivity(intent);
        }
    }

    @Override
    public void showLoading(String tag) {
        // Only the list request shows the refresh spinner, while hideLoading stops it for every
        // tag.
        if (TextUtils.equals(listTag, tag)) {
            recyclerView.setRefreshing(true);
        }
    }

    @Override
    public void hideLoading(String tag) {
        recyclerView.setRefreshing(false);
    }

    @Override
    public void onFailure(String tag, String error, String msg) {
        // A failed next page undoes the increment from loadPage, so the same page is requested
        // next time. A failed refresh leaves pageIndex at 1.
        if (loadingMore && TextUtils.equals(listTag, tag)) {
            pageIndex--;
        }
        if (isShowing()) {
            ToastUtils.showText(msg);
        }
    }

    @Override
    public void onSuccess(String tag, Object object) {
        if (isShowing()) {
            if (TextUtils.equals(listTag, tag)) {//评论列表请求成功
                // The title count comes from the stored KEY_COMMENT_NUM value, defaulting to 0; a
                // stored 5 gives "5条评论".
                titleView.setText("" + SpUtils.get("KEY_COMMENT_NUM", 0) + "条评论");
                List<TrendComment> dynamicComments = (List<TrendComment>) object;
                // An empty refresh shows the empty view and returns without touching the list. An
                // empty load-more steps pageIndex back and falls through so the end is marked.
                if (dynamicComments == null || dynamicComments.isEmpty()) {
                    if (loadingMore)
                        pageIndex--;
                    else {
                        showEmptyView(tag);
                        return;
                    }
                }
                // True only when the result is non-null, has fewer than 10 items and this is a
                // load-more. For example, page 3 returning 7 gives true, page 1 returning 7 gives
                // false, and an empty load-more page gives true.
                noMoreData = !(dynamicComments == null || dynamicComments.size() >= 10 || !loadingMore);
                if (loadingMore) {
                    if (dynamicComments != null)
                        comments.addAll(dynamicComments);
                } else {
                    // A refresh makes the field the returned list object itself, so later like
                    // toggles and appends edit that list.
                    comments = dynamicComments;
                }
                updateList(comments, loadingMore, hasData, noMoreData);

            } else if (TextUtils.equals(tag, addCommentTag)) {//发表评论成功
                // Comment and reply success run the same reset: clear the input, restore the hint,
                // leave reply mode, reload from page 1, hide the panel and keyboard, and post
                // RxBus event 74 with an empty payload.
                commentInput.setText("");
                commentInput.setHint("发布评论");
                replyMode = false;
                onRefresh();
                emojiKeyboard.setEmojiPanelVisible(false);
                emojiKeyboard.hideSoftInput();
                RxBus.getDefault().post(74, "");

            } else if (TextUtils.equals(tag, replyTag)) { //回复评论成功
                commentInput.setText("");
                commentInput.setHint("发布评论");
                replyMode = false;
                onRefresh();
                emojiKeyboard.setEmojiPanelVisible(false);
                emojiKeyboard.hideSoftInput();
                RxBus.getDefault().post(74, "");

            } else if (TextUtils.equals(tag, likeTag)) {//点赞请求
                // Toggles from the state captured at click time and moves the count string by one;
                // for example, not liked with "12" becomes liked with "13". The whole adapter is
                // then redrawn.
                if (likeState == 0) {
                    comments.get(selectedPosition).setIs_comment_like_count(1);
                    comments.get(selectedPosition).setComment_like_count(Integer.toString(Integer.parseInt(comments.get(selectedPosition).getComment_like_count()) + 1));
                    likeState = 1;
                } else if (likeState == 1) {
                    likeState = 0;
                    comments.get(selectedPosition).setIs_comment_like_count(0);
                    comments.get(selectedPosition).setComment_like_count(Integer.toString(Integer.parseInt(comments.get(selectedPosition).getComment_like_count()) - 1));
                }
                commentAdapter.notifyDataSetChanged();

            }
        }
    }

    /**
     * 初始化表情框ViewPager（每页20个）
     */
    private void initEmojiPager() {
        // Lays out 7 columns and 3 rows per page. For example, a 1080 px screen and a colSpace of
        // 36 px give an item width of (1080 - 36*8)/7 = 113 and a page height of 113*3 + 36*6 =
        // 555, where the 6 gaps cover the grid's top and bottom padding plus two vertical spacings
        // of 2*colSpace.
        int screenW = SystemUtils.getScreenWidth();
        int colSpace = SystemUtils.dp2px(12.0F);
        int emojiColumn = 7;
        int emojiRow = 3;
        int emojiWidth = (screenW - colSpace * (emojiColumn + 1)) / emojiColumn;
        int emojiHeight = emojiWidth * emojiRow + colSpace * 6;

        // Splits the emoji list into pages of 20; for example, 45 emoji give pages of 20, 20 and 5
        // and an indicator count of 3. An empty list gives no pages.
        int emojiPerPage = 20;
        List<GridView> emojiGridViews = new ArrayList<>();
        List<EmojiUtils.EmojiItem> currEmoji = new ArrayList<>();
        EmojiUtils.init(context);
        List<EmojiUtils.EmojiItem> allEmoji = EmojiUtils.getEmojiList();
        for (EmojiUtils.EmojiItem emoji : allEmoji) {
            currEmoji.add(emoji);
            if (currEmoji.size() == emojiPerPage) {
                emojiGridViews.add(createEmojiGrid(currEmoji, screenW, colSpace, emojiWidth, emojiHeight));
                currEmoji = new ArrayList<>();
            }
        }
        if (currEmoji.size() > 0) {
            emojiGridViews.add(createEmojiGrid(currEmoji, screenW, colSpace, emojiWidth, emojiHeight));
        }

        //初始化指示器
        emojiIndicator.setCount(emojiGridViews.size());
        //初始化ViewPager
        emojiPagerAdapter = new EmojiPagerAdapter(emojiGridViews);
        emojiPager.setAdapter(emojiPagerAdapter);
        LinearLayout.LayoutParams pagerLayout = new LinearLayout.LayoutParams(screenW, emojiHeight);
        emojiPager.setLayoutParams(pagerLayout);
    }

    /**
     * Builds the grid for one page: 7 columns to match emojiColumn, padding and horizontal spacing
     * of colSpace, and vertical spacing of twice that, which is the spacing the page height in
     * initEmojiPager was sized for.
     */
    private GridView createEmojiGrid(List<EmojiUtils.EmojiItem> currEmoji, int pageWidth, int colSpace, int itemSize, int pageHeight) {
        GridView gridView = new GridView(context);
        gridView.setSelector(android.R.color.transparent);
        gridView.setNumColumns(7);
        gridView.setPadding(colSpace, colSpace, colSpace, colSpace);
        gridView.setHorizontalSpacing(colSpace);
        gridView.setVerticalSpacing(colSpace * 2);
        ViewGroup.LayoutParams pageLayout = new ViewGroup.LayoutParams(pageWidth, pageHeight);
        gridView.setLayoutParams(pageLayout);
        EmojiGridAdapter adapter = new EmojiGridAdapter(context, currEmoji, itemSize);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(EmojiInputManager.getInstance(context, 120).createItemClickListener());
        return gridView;
    }

    public boolean isEmojiShowing() {
        return emojiKeyboard.isEmojiPanelShowing();
    }

    /**
     * Closes the dialog only when the emoji panel is not showing; otherwise it does nothing.
     */
    public void dismissIfEmojiHidden() {
        if (!isEmojiShowing())
            dismissDialog();
    }
}
