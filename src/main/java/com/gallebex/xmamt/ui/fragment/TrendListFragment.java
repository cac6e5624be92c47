/*
 * Shows a paged feed of posts in a recycler view and handles every action on them. DynamicsLoader
 * fetches pages of 10, and onSuccess/onFailure tell list, like and collect responses apart by
 * their request tag. Adapter clicks arrive in onClick as a view id plus a payload, and lead to
 * navigation, like/collect toggles, photo download or sharing. RxBus events, registered in
 * initData and unregistered in onDestroy, drive reloads, brand filtering, permission results and
 * dialog answers. Several handlers compare a stored SpUtils key with this instance's pagerIndex or
 * currentItemIndex, so only the fragment that started an action reacts.
 */
package com.gallebex.xmamt.ui.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.SharedElementCallback;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api.CollectDynamicLoader;
import com.gallebex.xmamt.api.LikeDynamicLoader;
import com.gallebex.xmamt.api.DynamicsLoader;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.ShareInfoBean;
import com.gallebex.xmamt.bean.Trend;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.emoji.EmojiUtils;
import com.gallebex.xmamt.listener.ActivityResultListener;
import com.gallebex.xmamt.rxbus.EventThread;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.rxbus.RxSubscribe;
import com.gallebex.xmamt.ui.adapter.TrendAdapter2;
import com.gallebex.xmamt.ui.activity.EntryActivity;
import com.gallebex.xmamt.ui.activity.TouchImageViewActivity;
import com.gallebex.xmamt.ui.activity.TrendDetailActivity;
import com.gallebex.xmamt.ui.activity.UserDetailActivity;
import com.gallebex.xmamt.ui.activity.ZoneActivity;
import com.gallebex.xmamt.ui.base.LazyFragment;
import com.gallebex.xmamt.ui.dialog.HintDialog2;
import com.gallebex.xmamt.ui.dialog.ShareDialog;
import com.gallebex.xmamt.ui.widget.DividerItemDecoration;
import com.gallebex.xmamt.ui.widget.LoadMoreListener2;
import com.gallebex.xmamt.ui.widget.PublicNoSwipeRecyclerView;
import com.gallebex.xmamt.util.AppUtils;
import com.gallebex.xmamt.util.ClipboardUtils;
import com.gallebex.xmamt.util.ImageLoader;
import com.gallebex.xmamt.util.PermissionUtils;
import com.gallebex.xmamt.util.ResourceUtils;
import com.gallebex.xmamt.util.ShareHelper;
import com.gallebex.xmamt.ui.dialog.ShareHelperFactory;
import com.gallebex.xmamt.util.SpUtils;
import com.gallebex.xmamt.util.SystemUtils;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * `this` is handed to TrendAdapter2 and to each loader, so the fragment receives both the item
 * clicks and the network callbacks.
 */
public class TrendListFragment extends LazyFragment implements ActivityResultListener {
    //帖子
    String homeTrendTag = "HomeTrend";

    /**
     * Tag that marks like responses in onSuccess.
     */
    String likeRequestTag = "postAddUserDynamicLike";

    /**
     * Tag that marks collect responses in onSuccess.
     */
    String collectRequestTag = "postAddUserDynamicCollect";

    // 帖子实体类存储相关
    TrendAdapter2 trendAdapter;

    /**
     * Backing list that clickedPosition and photoTrendPosition index into. A refresh replaces it
     * with the response list itself, and load more appends to it.
     */
    List<Trend> trends = new ArrayList<>();
    /**
     * 1-based. It is advanced before a load-more request is sent and stepped back when that
     * request returns nothing, so the next attempt asks for the same page again.
     */
    int page = 1; // 当前帖子的页码

    /**
     * Mode of the latest request, read by the response callbacks to decide between append and
     * replace. A newer loadData call overwrites it.
     */
    boolean isLoadMore = false; // 是否是加载更多

    LoadMoreListener2 loadMoreListener;


    Trend selectedTrend; // 帖子实体类对象，用来跳转详情等点击操作

    //相关请求类
    DynamicsLoader trendPresenter;
    // 帖子列表类型
    String type;

    // 专区相关
    String goodsClassId;

    String zoneId;

    String brandId;
    // 是否在专区页面中使用
    boolean isZone;


    /**
     * Set by the download click and read again when the storage permission result arrives.
     */
    private Trend downloadTrend; // 要下载的帖子实体，由于是异步解析，防止对象重用，单独保存

    private UserInfo currentUser; // 当前用户，点赞等需要用户登录

    /**
     * A single slot, so a second like or collect click replaces the position the pending response
     * will update.
     */
    private int clickedPosition; // 点击点赞或者收藏时判断在列表中的位置

    /**
     * Copy of the post's my_like taken at click time; onSuccess uses it to decide whether to add
     * or remove the like.
     */
    private int likeStatus; // 点赞状态

    LikeDynamicLoader likePresenter; // 点赞请求类

    /**
     * Copy of my_collection taken at click time; it plays the same role for collect responses.
     */
    private int collectStatus; // 收藏状态

    CollectDynamicLoader collectPresenter; // 收藏请求类

    ImageView toTopView;

    private ShareHelper shareDialog;

    private ShareDialog trendDialog;

    boolean isRefreshing;

    PublicNoSwipeRecyclerView recyclerView;

    /**
     * True only after a load-more page returns fewer than 10 posts; it is passed to the adapter as
     * its load-complete flag.
     */
    boolean noMoreData; // 是否没有更多数据了

    private String adPosition;

    private String viewType;

    /**
     * Read from the "curItem" argument and compared with KEY_HOME_PAGER_NUM in reenter and
     * refreshHome.
     */
    private int pagerIndex;

    /**
     * Read from the "curP" argument. The download click stores it in KEY_DOWNLOAD_ITEM, so the
     * permission replies broadcast to every registered instance are acted on only by the instance
     * that started the download.
     */
    private int currentItemIndex;


    // 当前图片点击条目
    private int photoTrendPosition;

    /**
     * The image view that opened the photo viewer. The exit shared-element callback walks up to
     * its grandparent RecyclerView to find the view to animate back to.
     */
    private View clickedImageView;

    /**
     * Extras of the code-6 event. The exit shared-element callback uses them once and then clears
     * the field.
     */
    private Bundle reenterBundle;

    @Override
    protected int provideContentViewId() {
        return R.layout.public_custom_recyclerview;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.public_swipe_recyclerview);
        toTopView = view.findViewById(R.id.to_top);
        // The back-to-top button is shown for every instance; its click is handled in onClick.
        toTopView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        // A snapshot taken once. The like and collect checks read it, while the avatar branch
        // reads AMTApplication.getCurrentUser() at click time.
        currentUser = AMTApplication.getCurrentUser();
        // Registering is what lets the @RxSubscribe methods below receive events; onDestroy undoes
        // it.
        RxBus.getDefault().register(this);
        // These argument keys are what the creator of this fragment must supply. brandId is not
        // among them and is set only by filterTrend.
        Bundle bundle = getArguments();
        goodsClassId = bundle.getString("goodId");
        zoneId = bundle.getString("zoneId");
        type = bundle.getString("type");
        adPosition = bundle.getString("adPosition");
        viewType = bundle.getString("view_type", "");
        pagerIndex = bundle.getInt("curItem");
        currentItemIndex = bundle.getInt("curP");
        isZone = bundle.getBoolean("isZone", false);
        recyclerView.init();
        // 设置上拉加载更多监听
        loadMoreListener = new LoadMoreListener2(true) {
            @Override
            public void onLoadMore() {
                loadData(true);
            }
        };

        recyclerView.setLoadMoreListener(loadMoreListener);
        // 添加分割线
        DividerItemDecoration itemDecoration = new DividerItemDecoration(
                getActivity(), 0,
                SystemUtils.dp2px(10.0F), ResourceUtils.getColor(R.color.color_f5f5f5));
        // Adds a 10dp gap drawn in color_f5f5f5 between posts.
        recyclerView.addItemDecoration(itemDecoration);
        // 帖子适配器
        trendAdapter = new TrendAdapter2(getActivity(), this, false, false);
        // The adapter was given `this`, so item clicks come back through onClick.
        recyclerView.setRecyclerViewAdapter(trendAdapter);

        // Responses to this loader return through onSuccess and onFailure carrying homeTrendTag.
        trendPresenter = new DynamicsLoader(homeTrendTag, this);

    }

    @Override
    protected void initListener() {
        ViewClickUtils.bindClick(toTopView, this);
    }

    @Override
    public void onClick(View v, Object o) {
        // The view id picks the action, and the type of o depends on the branch. It is a Trend for
        // zone, detail, avatar, download, share and add_wx; an Integer list position for like and
        // collect; and an "imageIndex|trendPosition" String for photos.
        int i = v.getId();
        // empty_rl is the empty view that showEmpty wires to this listener; tapping it retries
        // from page 1.
        if (v.getId() == R.id.empty_rl) {
            loadData(false);
        } else if (v.getId() == R.id.to_top) {
            // Jumps to the first item and posts event 64 with an empty payload for other
            // subscribers.
            recyclerView.getRecyclerView().scrollToPosition(0);
            RxBus.getDefault().post(64, "");
        }else if (v.getId() == R.id.zone_tv) {
            selectedTrend = (Trend) o;
            Intent intent2 = new Intent(getActivity(), ZoneActivity.class);
            intent2.putExtra("zoneId", selectedTrend.getZone_id());
            intent2.putExtra("goodId", selectedTrend.getGoods_class_id());
            startActivity(intent2);
        } else if (v.getId() == R.id.item_my_trend_rl) { // 跳转详情
            selectedTrend = (Trend) o;
            Intent intent = new Intent(getActivity(), TrendDetailActivity.class);
            intent.putExtra("trendId", selectedTrend.getDynamic_id());
            startActivity(intent);
        } else if (v.getId() == R.id.item_my_trend_headimg) { // 点击头像进入用户详情
            selectedTrend = (Trend) o;
            // Tapping your own avatar does nothing, and tapping an author's avatar also does
            // nothing when both you and the author have type 1. In every other case
            // UserDetailActivity opens with the author's id and with the type sent as a string.
            if (TextUtils.equals(selectedTrend.getUser_business_id(), AMTApplication.getCurrentUser().getUserId())) {
                // 点击自己的头像不做处理
            } else {
                // 两个用户的类型都为1时不跳转
                if (AMTApplication.getCurrentUser().getType() == 1 && selectedTrend.getType() == 1) {
                    return;
                } else {
                    // 跳转到用户详情
                    Intent intent = new Intent(getActivity(), UserDetailActivity.class);
                    intent.putExtra("user_id", selectedTrend.getUser_business_id());
                    intent.putExtra("type", selectedTrend.getType() + "");
                    startActivity(intent);
                }
            }
        } else if (i == R.id.item_fragment_my_trend_like) {
            // 点赞操作
            if (currentUser == null || TextUtils.isEmpty(currentUser.getUserId())
                    || TextUtils.isEmpty(currentUser.getMobile())
                    ||  !(boolean) SpUtils.get("KEY_IS_LOGIN", false)) {
                // Reached when there is no user, the user id or mobile is empty, or KEY_IS_LOGIN
                // is false. The login screen slides up from the bottom, and KEY_IS_LOGIN is
                // written back as false.
                Intent intent = new Intent(getActivity(), EntryActivity.class);
                intent.putExtra("isLogin", true);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.pickerview_slide_in_bottom,
                        R.anim.pickerview_slide_out_bottom);
                SpUtils.put("KEY_IS_LOGIN", false);
            } else {
                // The position is kept because the response is asynchronous and onSuccess must
                // find the same post afterwards.
                clickedPosition = (int) o;
                // The loader is created on the first like click and then reused.
                if (likePresenter == null) {
                    likePresenter = new LikeDynamicLoader(likeRequestTag, this);
                }

                // Example: my_like 0 with like_count "5" gives likeStatus 0, and the success
                // response then sets my_like to 1 and like_count to "6".
                if (trends.get(clickedPosition).getDynamic_num().getMy_like() == 1) {
                    likeStatus = 1;
                } else {
                    likeStatus = 0;
                }
                // Only the post id is sent; whether the count goes up or down is decided locally
                // from likeStatus when the response arrives.
                likePresenter.load(trends.get(clickedPosition).getDynamic_id());
            }
        } else if (i == R.id.item_fragment_my_trend_collect) {
            // 收藏
            if (currentUser == null || TextUtils.isEmpty(currentUser.getUserId())
                    || TextUtils.isEmpty(currentUser.getMobile())
                    ||  !(boolean) SpUtils.get("KEY_IS_LOGIN", false)) {
                Intent intent = new Intent(getActivity(), EntryActivity.class);
                intent.putExtra("isLogin", true);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.pickerview_slide_in_bottom,
                        R.anim.pickerview_slide_out_bottom);
                SpUtils.put("KEY_IS_LOGIN", false);
            } else {
                // Same flow as like, but it uses collectStatus and the collection counters.
                clickedPosition = (int) o;
                if (collectPresenter == null) {
                    collectPresenter = new CollectDynamicLoader(collectRequestTag, this);
                }

                // The current my_collection value decides whether onSuccess adds or removes the
                // collection.
                if (trends.get(clickedPosition).getDynamic_num().getMy_collection() == 1) {
                    collectStatus = 1;
                } else {
                    collectStatus = 0;
                }
                collectPresenter.load(trends.get(clickedPosition).getDynamic_id());
            }
        } else if (i == R.id.public_image_view) {
            // 跳转到图片展示详情
            photoTrendPosition = Integer.parseInt(((String) o).split("\\|")[1]);
            // Example: o "2|7" means the third photo of trends[7]. photoTrendPosition stores 7 and
            // clickedImageView stores the view; the shared-element callback reads both on return.
            clickedImageView = v;
            Intent intent = new Intent(getActivity(), TouchImageViewActivity.class);
            // The viewer gets the whole '|'-joined photo string, the start index and the author
            // fields. The name extra is the nickname for type-1 authors and the name otherwise.
            intent.putExtra("images", trends.get(Integer.parseInt(((String) o).split("\\|")[1])).getPhoto());
            intent.putExtra("position", Integer.parseInt(((String) o).split("\\|")[0]));
            intent.putExtra("isUserTrend", true);
            intent.putExtra("vip", trends.get(Integer.parseInt(((String) o).split("\\|")[1])).getVip());
            intent.putExtra("img", trends.get(Integer.parseInt(((String) o).split("\\|")[1])).getHead_img());
            intent.putExtra("name", trends.get(Integer.parseInt(((String) o).split("\\|")[1])).getType() == 1 ?
                    trends.get(Integer.parseInt(((String) o).split("\\|")[1])).getNickname() : trends.get(Integer.parseInt(((String) o).split("\\|")[1])).getName());
            intent.putExtra("wx", trends.get(Integer.parseInt(((String) o).split("\\|")[1])).getWx());
            intent.putExtra("userId", trends.get(Integer.parseInt(((String) o).split("\\|")[1])).getUser_business_id());
            intent.putExtra("userType", trends.get(Integer.parseInt(((String) o).split("\\|")[1])).getType());

            // The shared-element name is the clicked photo's URL, photo.split("|")[imageIndex], so
            // the viewer must tag its image with the same string for the transition to match.
            Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), v, trends.get(Integer.parseInt(((String) o).split("\\|")[1])).getPhoto().split("\\|")[Integer.parseInt(((String) o).split("\\|")[0])]).toBundle();

            ActivityCompat.startActivity(getActivity(), intent, bundle);
        } else if (i == R.id.item_fragment_my_trend_download) {
            // Records which instance asked; the permission replies check this key before acting.
            SpUtils.put("KEY_DOWNLOAD_ITEM", (int)currentItemIndex);
            downloadTrend = (Trend) o;
            // Posts without photos are ignored.
            if (TextUtils.isEmpty(downloadTrend.getPhoto())) {
                return;
            }
            photoUrls = new ArrayList<>();
            // The list of URLs is rebuilt on every download click; saveAndCopyPhotos walks it by
            // index.
            String[] photos = downloadTrend.getPhoto().split("\\|");
            for (int j = 0; j < photos.length; j++) {
                photoUrls.add(photos[j]);
            }
            // Code 108 ties the request to its result, which arrives either on RxBus code 108 in
            // write_neicun_permission or through onPermissionResult.
            PermissionUtils.requestPermission(getActivity(), 108,
                    "android.permission.WRITE_EXTERNAL_STORAGE");
        } else if (i == R.id.item_fragment_my_trend_share) {
            if (!AppUtils.isWxInstalled(getActivity())) {
                ToastUtils.show(getResources().getString(R.string.install_wx_hint));
                return;
            }
            // Integer math sets the height to 4/5 of the width, e.g. 1080 / 5 = 216, and 216 * 4 =
            // 864.
            int width = getActivity().getWindow().getDecorView().getRootView().getWidth();

            int height = width / 5 * 4;
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.RGB_565);
            // view是这个bitmap的载体
            View view = getActivity().getWindow().getDecorView().getRootView();
            // Enabling the drawing cache lets getDrawingCache return a snapshot of the current
            // screen. That snapshot is scaled to width×height and shared as the bitmap.
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap bitmap4 = Bitmap.createScaledBitmap(view.getDrawingCache(), width, height, true);
            Trend trend = (Trend) o;
            ShareInfoBean bean = new ShareInfoBean();
            // The first photo URL becomes the share image, and the title serves as both the title
            // and the intro.
            bean.share_img = trend.getPhoto().split("\\|")[0];
            bean.share_intr = trend.getTitle();
            bean.share_title = trend.getTitle();
            bean.share_url = "http://www.share.example/#/index";
            bean.share_bitmap = bitmap4;
            bean.trend_id = trend.getDynamic_id();
            share(bean);
        } else if (i == R.id.add_wx) {
            Trend trend = (Trend) o;
            // Copies the author's contact id, then asks through dialog code 86, the same code that
            // wxCopy subscribes to.
            ClipboardUtils.copyToClipboard(getActivity(), trend.getWx());
            showDialog(86,
                    getResources().getString(R.string.wx_copy_hint),
                    getResources().getString(R.string.no),
                    getResources().getString(R.string.yes), "2", true, false);
        }
    }


    /**
     * 写内存权限
     *
     * @param status
     */
    @RxSubscribe(code = 108, observeOnThread = EventThread.MAIN)
    public void write_neicun_permission(String status) {
        // "1" means granted. On any other value the 109 dialog offers the settings page, again
        // only in the originating instance.
        if ("1".equals(status)) {
            if ((int)SpUtils.get("KEY_DOWNLOAD_ITEM", 0) == currentItemIndex) {
                // The title with emoji parsed is the text placed on the clipboard after the last
                // photo is saved.
                saveAndCopyPhotos(0, EmojiUtils.parseEmoji(downloadTrend.getTitle()).toString());
            }
        } else {
            //获取权限失败
            if ((int)SpUtils.get("KEY_DOWNLOAD_ITEM", 0) == currentItemIndex) {
                // The result "2" stored in this dialog is the value that locationFailed checks
                // before opening app settings.
                showDialog(109,
                        "存储权限被拒绝,是否去设置",
                        getString(R.string.dialog_cancel),
                        getString(R.string.admin_setting), "2", true, false);
            }
        }
    }

    /**
     * 存储权限失败处理
     *
     * @param result
     */
    @RxSubscribe(code = 109, observeOnThread = EventThread.MAIN)
    public void locationFailed(String result) {
        // Only the result "2" from the 109 dialog leads to the app settings screen.
        if (TextUtils.equals("2", result)) {
            if ((int)SpUtils.get("KEY_DOWNLOAD_ITEM", 0) == currentItemIndex) {
                ResourceUtils.openAppSettings(getActivity());
            }

        }
    }

    @Override
    public void onPermissionResult(int requestCode, int status) {
        // A second route for the same permission answer: request code 108 with status 1 starts the
        // download here too.
        if (requestCode == 108 &&
                status == 1) {
            if ((int)SpUtils.get("KEY_DOWNLOAD_ITEM", 0) == currentItemIndex) {
                saveAndCopyPhotos(0, EmojiUtils.parseEmoji(downloadTrend.getTitle()).toString());
            }
        }
    }

    /**
     * 显示提示弹框
     *
     * @param requestCode         请求码
     * @param content             显示内容
     * @param cancelText          取消显示文字
     * @param sureText            保存按钮文字
     * @param result              放在dialog中的标识，可以判断什么类型的dialog
     * @param isCancelDisnissible 取消按钮是否关闭弹框
     * @param hasOneButton        是否只有一个按钮
     */
    public void showDialog(int requestCode, String content,
                           String cancelText, String sureText, Object result,
                           boolean isCancelDisnissible, boolean hasOneButton) {
        // The request code given to HintDialog2 picks which @RxSubscribe handler gets the answer.
        // `result` is the value attached to it, and isCancelDisnissible goes to setResultOnCancel.
        HintDialog2 dialog = new HintDialog2(getActivity(), requestCode,
                0, content, cancelText, sureText, hasOneButton);
        dialog.setResultOnCancel(isCancelDisnissible);
        dialog.setResult(result);
        dialog.show();
    }

    @RxSubscribe(code = 86, observeOnThread = EventThread.MAIN)
    public void wxCopy(String content) {
        // Launches the external chat app's launcher activity in a new task, but only if AppUtils
        // reports it installed.
        if (AppUtils.isWxInstalled(getActivity())) {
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
     * Filled by the download click and read by each step of saveAndCopyPhotos; a new download
     * click replaces it.
     */
    List<String> photoUrls;

    /**
     * Saves photoUrls[index], then calls itself for index + 1. After the last one it shows the
     * toast and copies text. A copy or download error skips to the next photo.
     */
    private void saveAndCopyPhotos(final int index, final String text) {
        // Shown again at every step, so the dialog stays up across the whole chain until the last
        // index closes it.
        showLoadingDialog(R.string.loading_hint, false);
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) {
                try {
                    // 下载原图到缓存
                    FutureTarget<File> target = Glide.with(getActivity())
                            .load(ImageLoader.getInstance().stripImageParams(photoUrls.get(index)))
                            .downloadOnly(Target.SIZE_ORIGINAL,
                                    Target.SIZE_ORIGINAL);
                    // Glide fetches the original-size image into its cache on the io thread, and
                    // get() blocks until it is ready. The URL first goes through stripImageParams.
                    File cacheFile = target.get();
                    emitter.onNext(cacheFile);
                } catch (Exception e) {
                    // The dialog is closed and the error passed on; the error consumer then moves
                    // to the next photo, whose step shows the dialog again.
                    closeLoadingDialog();
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        // Files go into an "amt" folder at the external storage root, which is
                        // created when it does not exist.
                        File dcim = Environment
                                .getExternalStorageDirectory();

                        File amtFile = new File(dcim, "amt");
                        if (!amtFile.exists()) {
                            amtFile.mkdirs();
                        }
                        // The file is named after the current time in milliseconds, with a .png
                        // suffix whatever the source format is.
                        String fileName = System.currentTimeMillis() + ".png";
                        File destFile = new File(amtFile, fileName);
                        // 通知图库更新
                        Intent scannerIntent = new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                                .fromFile(destFile));

                        // Asks the media scanner to index destFile so the gallery can list it.
                        getActivity().sendBroadcast(scannerIntent);

                        copyFile(file, destFile);
                        // Example: with 3 photos the steps run for indexes 0, 1 and 2, and only
                        // step 2 closes the dialog, shows the toast and copies the text.
                        if (index == photoUrls.size() - 1) {
                            closeLoadingDialog();
                            ToastUtils.show("下载成功并复制文字到剪贴板");
                            ClipboardUtils.copyToClipboard(getActivity(), text);

                        } else {
                            // The next download starts only after this copy has finished, so
                            // photos are saved one at a time and in order.
                            saveAndCopyPhotos(index + 1, text);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On the last index an error only closes the dialog; no toast is shown and
                        // no text is copied.
                        if (index == photoUrls.size() - 1) {
                            closeLoadingDialog();
                        } else {
                            saveAndCopyPhotos(index + 1, text);
                        }
                    }
                });
    }

    // 复制文件
    public void copyFile(File sourceFile, File targetFile) {
        // Copies in 1 KB chunks until read returns a value of 0 or below. Errors are printed and
        // not rethrown, so the caller goes on as if the copy worked.
        FileInputStream input = null;
        FileOutputStream output = null;
        try {
            input = new FileInputStream(sourceFile);
            output = new FileOutputStream(targetFile);
            byte[] buf = new byte[1024];
            int bytesRead;
            while ((bytesRead = input.read(buf)) > 0) {
                output.write(buf, 0, bytesRead);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                input.close();
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(String requestCode, String errorCode, String msg) {
        // Responses that arrive after the fragment is detached are dropped.
        if (isAdded()) {
            if (TextUtils.equals(homeTrendTag, requestCode)) {
                // A failed first page shows the empty view. A failed load-more page stops further
                // load-more calls until a refresh turns them back on.
                if (!isLoadMore) { // 如果不是加载更多则显示空列表
                    showEmpty(requestCode);
                } else { // 加载更多处理加载错误
                    loadMoreListener.setCanLoadMore(false);
                    showToast(msg);
                }
                // Event 54 is posted after every list response, both here and in onSuccess.
                RxBus.getDefault().post(54, "");
            } else {
                // Like and collect failures only show the message; the local counts stay as they
                // were.
                showToast(msg);
            }

        }
    }

    @Override
    public void onSuccess(String requestCode, Object o) {
        if (isAdded()) {
            // 帖子列表请求
            if (TextUtils.equals(homeTrendTag, requestCode)) {
                List<Trend> trends2 = (List<Trend>) o;
                // An empty first page shows the empty view and stops. An empty load-more page
                // steps page back and falls through.
                if (trends2 == null || trends2.isEmpty()) {
                    if (!isLoadMore) { // 如果不是加载更多则显示空列表
                        showEmpty(requestCode);
                        return;
                    } else { // 加载更多没有数据时页码回退
                        page--;
                    }
                }

                // Example: a load-more page of 7 posts (7 < 10) sets it to true, and so does an
                // empty load-more page (size 0). A refresh always leaves it false.
                noMoreData = trends2 != null && trends2.size() < 10 && isLoadMore;

                if (isLoadMore) {
                    // Load more appends, while a refresh makes the response list the new backing
                    // list.
                    if (trends2 != null) trends.addAll(trends2);
                } else {
                    trends = trends2;
                }

                showTrends(trends, isLoadMore, isRefreshing, noMoreData);
                // Installed again after each list response. When returning from the photo viewer
                // with reenterBundle set, it maps the photo URL at "index" to the child at that
                // index in the clicked view's grandparent RecyclerView. It then clears
                // reenterBundle so the mapping happens once.
                ActivityCompat.setExitSharedElementCallback(getActivity(), new SharedElementCallback() {
                    @Override
                    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                        if (reenterBundle != null && clickedImageView != null && clickedImageView instanceof RecyclerView) {
                            int index = reenterBundle.getInt("index", 0);
                            sharedElements.clear();
                            names.clear();
                            if ((RecyclerView)clickedImageView.getParent() !=null && (RecyclerView) (clickedImageView.getParent().getParent()) != null) {
                                sharedElements.put(trends.get(photoTrendPosition).getPhoto().split("\\|")[index], ((RecyclerView) clickedImageView.getParent().getParent()).getChildAt(index));
                                reenterBundle = null;
                            }
                        }

                    }
                });
                RxBus.getDefault().post(54, "");
            } else if (TextUtils.equals(requestCode, likeRequestTag)) {
                // likeStatus is flipped together with the counters, so a second response for the
                // same click would undo the first. like_count is parsed from a string, changed by
                // one and stored back as a string.
                if (likeStatus == 0) {
                    trends.get(clickedPosition).getDynamic_num().setMy_like(1);
                    trends.get(clickedPosition).getDynamic_num().setLike_count(Integer.toString(Integer.parseInt(trends.get(clickedPosition).getDynamic_num().getLike_count()) + 1));
                    likeStatus = 1;
                } else if (likeStatus == 1) {
                    likeStatus = 0;
                    trends.get(clickedPosition).getDynamic_num().setMy_like(0);
                    trends.get(clickedPosition).getDynamic_num().setLike_count(Integer.toString(Integer.parseInt(trends.get(clickedPosition).getDynamic_num().getLike_count()) - 1));
                }
                trendAdapter.notifyDataSetChanged();
            } else if (TextUtils.equals(requestCode, collectRequestTag)) {
                // Same flip for collection, using collection_count.
                if (collectStatus == 0) {
                    trends.get(clickedPosition).getDynamic_num().setMy_collection(1);
                    trends.get(clickedPosition).getDynamic_num().setCollection_count(Integer.toString(Integer.parseInt(trends.get(clickedPosition).getDynamic_num().getCollection_count()) + 1));
                    collectStatus = 1;
                } else if (collectStatus == 1) {
                    collectStatus = 0;
                    trends.get(clickedPosition).getDynamic_num().setMy_collection(0);
                    trends.get(clickedPosition).getDynamic_num().setCollection_count(Integer.toString(Integer.parseInt(trends.get(clickedPosition).getDynamic_num().getCollection_count()) - 1));
                }
                trendAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * No loader-driven loading indicator is shown by this fragment.
     */
    @Override
    public void hideLoading(String s) {

    }

    @Override
    public void showLoading(String s) {

    }

    /**
     * 加载所有数据
     *
     * @param isLoadMore 是否是加载更多，false为刷新
     */
    private void loadData(boolean isLoadMore) {
        // 页面不可见时不加载数据
        if (!isVisibleToUser) {
            return;
        }
        // Example: load more moves page from 2 to 3. A refresh sets page to 1 and turns load more
        // back on after an earlier failure switched it off.
        this.isLoadMore = isLoadMore;
        if (isLoadMore) {

            page += 1; // 加载更多时页数增加
        } else {
            page = 1; // 刷新时重置页码为1
            // 刷新设置可以加载更多
            loadMoreListener.setCanLoadMore(true);
        }

        // brand_id and zone_id fall back to "0" when empty. size is fixed at "10", which is the
        // threshold onSuccess uses for noMoreData.
        Map<String, String> temp = new HashMap<>();
        temp.put("type", type);
        temp.put("goods_class_id", goodsClassId);
        if (TextUtils.isEmpty(brandId)) {
            temp.put("brand_id", "0");
        } else {
            temp.put("brand_id", brandId);
        }
        if (TextUtils.isEmpty(zoneId)) {
            temp.put("zone_id", "0");
        } else {
            temp.put("zone_id", zoneId);
        }
        temp.put("view_type", viewType);
        temp.put("ad_position", adPosition);
        temp.put("page", page + "");
        temp.put("size", "10");
        // The device id is sent as registration_id.
        temp.put("registration_id", SystemUtils.getDeviceId(AMTApplication.getInstance()));
        trendPresenter.load(temp);
        Log.e("zhangsan", pagerIndex+"<---获取数据"+homeTrendTag+"-->" + goodsClassId);

    }

    /**
     * 显示帖子
     */
    private void showTrends(List<Trend> trends2, boolean isLoadMore, boolean isRefresh, boolean hasLoadComplete) {
        // Hides the empty view and shows the list before handing the data and flags to the
        // adapter.
        recyclerView.setEmptyViewVisibility(View.GONE); // 加载到数据隐藏空列表view
        recyclerView.getRecyclerView().setVisibility(View.VISIBLE);
        trendAdapter.setTrends(trends2, isLoadMore, isRefresh, hasLoadComplete, 0);
    }

    public void showEmpty(String requestId) {
        // Registers this fragment as the empty view's click listener, so tapping it reaches the
        // empty_rl branch in onClick.
        recyclerView.showEmptyView(R.mipmap.wudingdan, getString(R.string.no_data));
        recyclerView.setEmptyViewOnClcik(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus no longer delivers events to a destroyed fragment.
        RxBus.getDefault().unregister(this);
    }

    /**
     * 筛选品牌帖子
     *
     * @param brandId
     */
    @RxSubscribe(code = 51, observeOnThread = EventThread.MAIN)
    public void filterTrend(String brandId) {
        // The payload is "goodsClassId|brandId". Example: "12|34" applies brand 34 only to zone
        // fragments whose goodsClassId is "12", then reloads page 1.
        if (TextUtils.equals(goodsClassId, brandId.split("\\|")[0]) && isZone) {
            this.brandId = brandId.split("\\|")[1];
            loadData(false);
        }
    }

    /**
     * 保存从图片页返回时的共享元素信息
     *
     * @param intent
     */
    @RxSubscribe(code = 6, observeOnThread = EventThread.MAIN)
    public void reenter(Intent intent) {
        // Only the home fragment (not a zone one) whose pagerIndex equals KEY_HOME_PAGER_NUM keeps
        // a copy of the extras; the copy supplies "index" to the exit callback.
        if (pagerIndex == (int) SpUtils.get("KEY_HOME_PAGER_NUM", 0) && !isZone) {
            this.reenterBundle = new Bundle(intent.getExtras());
        }
    }

    @RxSubscribe(code = 53, observeOnThread = EventThread.MAIN)
    public void refreshZone(int position) {
        // Compares the event value with the stored KEY_ZONE_PAGER_NUM rather than with a field of
        // this fragment. When they match, every registered instance calls loadData, and the ones
        // that are not visible return early there.
        if (position == (int)SpUtils.get("KEY_ZONE_PAGER_NUM", 0)) {
            loadData(false);
        }

    }

    /**
     * 刷新TrendListFragment
     *
     * @param goodsId
     */
    @RxSubscribe(code = 55, observeOnThread = EventThread.MAIN)
    public void refreshHome(int goodsId) {
        // Reloads only when this instance is the current home page and its goodsClassId equals the
        // posted id turned into a string.
        if (pagerIndex == (int)SpUtils.get("KEY_HOME_PAGER_NUM", 0) && TextUtils.equals(goodsClassId, String.valueOf(goodsId))) {
            loadData(false);
        }

    }

    @RxSubscribe(code = 16, observeOnThread = EventThread.MAIN)
    public void refreshDel(String del) {
        // Every registered instance calls loadData, but only visible ones actually send a request.
        loadData(false);
    }

    @Override
    protected void onLazyLoad() {
        // Visibility must be set before loadData, which does nothing while the fragment is hidden.
        isVisibleToUser = true;
        loadData(false);
        Log.e("zhangsan", "onFirstUserVisible  TrendFragment-->" + pagerIndex);
    }

    @Override
    protected void onVisible() {
        isVisibleToUser = true;
        // needsRefresh triggers a single reload on the next time the fragment becomes visible, and
        // is then cleared.
        if (needsRefresh) {
            needsRefresh = false;
            loadData(false);
        }
        Log.e("zhangsan", "onUserVisible  TrendFragment-->" + pagerIndex);
    }

    @Override
    protected void onInvisible() {
        // Blocks loadData while hidden, so bus-driven refreshes are skipped.
        isVisibleToUser = false;
        Log.e("zhangsan", "onUserInvisible  TrendFragment-->" + pagerIndex);
    }

    // 带图片的分享
    private void share(ShareInfoBean info) {
        // The share helper is created the first time it is needed and reused after that.
        if (shareDialog == null) {
            shareDialog = ShareHelperFactory.createHelper(getActivity());
        }
        shareDialog.share(info.share_title, info.share_intr, info.share_url, info.share_img,
                info.share_bitmap, info.trend_id);
    }
}
