/*
 * Shows a paged, pull-to-refresh list of trends fetched by a DynamicsLoader and handles every tap
 * inside a row: opening detail, zone and user pages, toggling like or collect, viewing photos with
 * a shared-element transition, downloading a trend's photos, sharing and copying a contact value.
 * initData reads filter values from the launching intent, wires the refresh and load-more
 * listeners, registers with RxBus and requests page 1; loader replies return through onSuccess and
 * onFailure, told apart by their request-code string. Fields such as trendList, pageNum,
 * isLoadingMore, currentPosition and likeState or collectState carry state from a click or request
 * to its later reply. RxBus subscriber methods receive permission results, dialog results and
 * refresh requests from elsewhere, and the activity unregisters in onDestroy.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.api.LikeDynamicLoader;
import com.gallebex.xmamt.api.CollectDynamicLoader;
import com.gallebex.xmamt.api.DynamicsLoader;
import com.gallebex.xmamt.bean.ShareInfoBean;
import com.gallebex.xmamt.bean.Trend;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.emoji.EmojiUtils;
import com.gallebex.xmamt.listener.ActivityResultListener;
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
import com.gallebex.xmamt.rxbus.EventThread;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.rxbus.RxSubscribe;
import com.gallebex.xmamt.ui.adapter.TrendAdapter2;
import com.gallebex.xmamt.ui.base.BaseLoadingActivity;
import com.gallebex.xmamt.ui.dialog.HintDialog2;
import com.gallebex.xmamt.ui.dialog.ShareDialog;
import com.gallebex.xmamt.ui.widget.DividerItemDecoration;
import com.gallebex.xmamt.ui.widget.LoadMoreListener2;
import com.gallebex.xmamt.ui.widget.PublicSwipeRecyclerView;
import com.gallebex.xmamt.ui.widget.PublicTitle;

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

public class BuyTrendActivity extends BaseLoadingActivity implements SwipeRefreshLayout.OnRefreshListener, ActivityResultListener {

    PublicTitle titleBar;
    /**
     * Loads trend pages under the request code homeTrendCode, which onSuccess and onFailure
     * compare against to route replies.
     */
    DynamicsLoader trendPresenter;
    Trend selectedTrend;
    PublicSwipeRecyclerView swipeRecyclerView;
    TrendAdapter2 trendAdapter;
    LoadMoreListener2 loadMoreHelper;
    boolean hasMore;
    /**
     * Set in onSuccess; true only when a load-more page returned fewer than 10 items, and never
     * after a refresh.
     */
    boolean isLastPage;
    String homeTrendCode = "HomeTrend";
    /**
     * Rows on screen. A refresh replaces the reference with the server list and a load-more
     * appends, so row indexes passed in click args index into this list.
     */
    List<Trend> trendList = new ArrayList<>();
    /**
     * One-based page sent as "page": reset to 1 on refresh, incremented before each load-more, and
     * decremented again when a load-more page comes back empty.
     */
    int pageNum = 1;
    String trendType;
    /**
     * Records which kind of trend request is in flight, so the reply knows whether to append or
     * replace and whether an empty result shows the empty view.
     */
    boolean isLoadingMore = false;
    String goodId;
    String zoneId;//专区传，如果没有专区，则传0
    String brandId;//专区传
    boolean isZone;
    LikeDynamicLoader likePresenter;
    CollectDynamicLoader collectPresenter;
    /**
     * Request codes for the like and collect loaders; onSuccess compares against them to tell the
     * two replies apart.
     */
    String likeKey = "postAddUserDynamicLike";
    String collectKey = "postAddUserDynamicCollect";
    /**
     * Row index of the last like or collect tap; the server reply updates this row.
     */
    private int currentPosition;
    /**
     * 1 when the row was already liked at tap time; the reply flips it and moves the count the
     * matching way. collectState works the same for collections.
     */
    private int likeState;
    private int collectState;
    ImageView toTopView;
    /**
     * Filled from downloadTrend's "|"-separated photo string before the storage permission
     * request; downloadPhotos walks it by index.
     */
    List<String> photoUrls;
    private UserInfo userInfo;
    private String adPosition;
    /**
     * From the intent's "curItem"; reenter keeps the returning bundle only when this equals the
     * stored home pager number.
     */
    private int curItem;
    private ShareDialog dialogHelper;
    /**
     * Extras handed back through RxBus event 6 after the image viewer; the exit shared-element
     * callback reads them once and then clears the field.
     */
    private Bundle savedBundle;
    /**
     * Row index and view of the last tapped photo, used to find the shared element when the viewer
     * returns.
     */
    private int clickedIndex;
    private View clickedView;
    private ShareHelper shareDialog;
    /**
     * Trend whose photos are being downloaded; its title is copied to the clipboard after the last
     * photo.
     */
    private Trend downloadTrend;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_my_video;
    }

    @Override
    protected int provideStyle() {
        return 0;
    }

    @Override
    public void initData() {
        this.userInfo = AMTApplication.getCurrentUser();
        // Makes the @RxSubscribe methods below live; onDestroy undoes it.
        RxBus.getDefault().register(this);
        Intent in = getIntent();
        goodId = in.getStringExtra("goodId");
        zoneId = in.getStringExtra("zoneId");
        trendType = in.getStringExtra("type");
        adPosition = in.getStringExtra("adPosition");
        curItem = in.getIntExtra("curItem", 0);
        isZone = in.getBooleanExtra("isZone", false);
        swipeRecyclerView.setOnRefreshListener(this);
        loadMoreHelper = new LoadMoreListener2(true) {
            @Override
            public void onLoadMore() {
                // Invoked by the list when scrolled to the end; requests the next page.
                loadTrends(true);
            }
        };
        swipeRecyclerView.setLoadMoreListener(loadMoreHelper);
        DividerItemDecoration divi = new DividerItemDecoration(this, 0, SystemUtils.dp2px(10.0F), ResourceUtils.getColor(R.color.color_f5f5f5));
        swipeRecyclerView.addItemDecoration(divi);
        trendAdapter = new TrendAdapter2(this, this, false, false);
        swipeRecyclerView.setRecyclerViewAdapter(trendAdapter);
        trendPresenter = new DynamicsLoader(homeTrendCode, this);
        // Page 1 on entry.
        loadTrends(false);
    }

    @Override
    public void initListener() {
        // Taps on these views arrive in onClick(View, Object).
        ViewClickUtils.bindClick(toTopView, this);
        ViewClickUtils.bindClick(titleBar.getLeftIv(), this);
        ViewClickUtils.bindClick(titleBar.getRightTv(), this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        swipeRecyclerView = (PublicSwipeRecyclerView) findViewById(R.id.public_swipe_recyclerview);
        toTopView = (ImageView) findViewById(R.id.to_top);
        this.titleBar = (PublicTitle) findViewById(R.id.public_title_fl);
        toTopView.setVisibility(View.VISIBLE);
        titleBar.setTitleTv("求购动态");
        titleBar.setRightIcon(R.mipmap.publish_buy_trend,"");
    }

    @Override
    public void onClick(View view, Object args) {
        int id = view.getId();
        if (id == R.id.public_empty_view) {
            onRefresh();
        } else if (id == R.id.public_title_left) {
            finish();
        } else if (id == R.id.public_title_right) {
            Intent intent = new Intent(this, ReleaseTrendActivity.class);
            intent.putExtra("goodId", goodId);
            startActivity(intent);
        } else if (id == R.id.to_top) {
            swipeRecyclerView.getRecyclerView().scrollToPosition(0);
            RxBus.getDefault().post(64, "");
        } else if (view.getId() == R.id.zone_tv) {
            selectedTrend = (Trend) args;
            Intent in = new Intent(BuyTrendActivity.this, ZoneActivity.class);
            in.putExtra("zoneId", selectedTrend.getZone_id());
            in.putExtra("goodId", selectedTrend.getGoods_class_id());
            startActivity(in);
        } else if (view.getId() == R.id.item_my_trend_rl) {
            selectedTrend = (Trend) args;
            Intent trendDetail = new Intent(BuyTrendActivity.this, TrendDetailActivity.class);
            trendDetail.putExtra("trendId", selectedTrend.getDynamic_id());
            startActivity(trendDetail);
        } else if (view.getId() == R.id.item_my_trend_headimg) {
            selectedTrend = (Trend) args;
            // Tapping your own avatar does nothing, nor does tapping a type-1 author while the
            // current user is also type 1.
            if (TextUtils.equals(selectedTrend.getUser_business_id(), AMTApplication.getCurrentUser().getUserId())) {
                return;
            }
            if (AMTApplication.getCurrentUser().getType() == 1 && selectedTrend.getType() == 1) {
                return;
            }
            Intent intent3 = new Intent(BuyTrendActivity.this, UserDetailActivity.class);
            intent3.putExtra("user_id", selectedTrend.getUser_business_id());
            intent3.putExtra("type", selectedTrend.getType() + "");
            startActivity(intent3);
        } else if (view.getId() == R.id.item_fragment_my_trend_like) {
            // Login gate: a missing user, user id or mobile, or a false login flag sends the user
            // to EntryActivity with isLogin and resets the flag instead of liking.
            if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId()) || TextUtils.isEmpty(userInfo.getMobile()) || (boolean) SpUtils.get("KEY_IS_LOGIN", false) == false) {
                Intent intent2 = new Intent(BuyTrendActivity.this, EntryActivity.class);
                intent2.putExtra("isLogin", true);
                startActivity(intent2);
                overridePendingTransition(R.anim.pickerview_slide_in_bottom, R.anim.pickerview_slide_out_bottom);
                SpUtils.put("KEY_IS_LOGIN", false);
                return;
            }
            // Here args is the row index, not a Trend.
            currentPosition = (int) args;
            if (likePresenter == null) {
                likePresenter = new LikeDynamicLoader(likeKey, this);
            }
            // Recording the state before the request lets onSuccess know whether the reply means
            // liked or unliked.
            if (trendList.get(currentPosition).getDynamic_num().getMy_like() == 1) {
                likeState = 1;
            } else {
                likeState = 0;
            }
            likePresenter.load(trendList.get(currentPosition).getDynamic_id());
        } else if (view.getId() == R.id.item_fragment_my_trend_collect) {
            if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId()) || TextUtils.isEmpty(userInfo.getMobile()) || (boolean) SpUtils.get("KEY_IS_LOGIN", false) == false) {
                Intent intent1 = new Intent(BuyTrendActivity.this, EntryActivity.class);
                intent1.putExtra("isLogin", true);
                startActivity(intent1);
                overridePendingTransition(R.anim.pickerview_slide_in_bottom, R.anim.pickerview_slide_out_bottom);
                SpUtils.put("KEY_IS_LOGIN", false);
                return;
            }
            currentPosition = (int) args;
            if (collectPresenter == null) {
                collectPresenter = new CollectDynamicLoader(collectKey, this);
            }
            // Same pattern as like: remember the state at tap time so the reply can toggle it.
            if (trendList.get(currentPosition).getDynamic_num().getMy_collection() == 1) {
                collectState = 1;
            } else {
                collectState = 0;
            }
            collectPresenter.load(trendList.get(currentPosition).getDynamic_id());
        } else if (view.getId() == R.id.public_image_view) {
            String url = (String) args;
            // args such as "2|5" means photo 2 of row 5: clickedIndex becomes 5, the "position"
            // extra is 2, and the transition name is the third entry of row 5's photo string.
            clickedIndex = Integer.parseInt(url.split("\\|")[1]);
            clickedView = view;
            Intent intent = new Intent(BuyTrendActivity.this, TouchImageViewActivity.class);
            intent.putExtra("images", trendList.get(Integer.parseInt(url.split("\\|")[1])).getPhoto());
            intent.putExtra("position", Integer.parseInt(url.split("\\|")[0]));
            intent.putExtra("isUserTrend", true);
            intent.putExtra("vip", trendList.get(Integer.parseInt(url.split("\\|")[1])).getVip());
            intent.putExtra("img", trendList.get(Integer.parseInt(url.split("\\|")[1])).getHead_img());
            // Type-1 authors are shown by nickname, others by name.
            intent.putExtra("name", (trendList.get(Integer.parseInt(url.split("\\|")[1])).getType() == 1 ? trendList.get(Integer.parseInt(url.split("\\|")[1])).getNickname() : trendList.get(Integer.parseInt(url.split("\\|")[1])).getName()));
            intent.putExtra("wx", trendList.get(Integer.parseInt(url.split("\\|")[1])).getWx());
            intent.putExtra("userId", trendList.get(Integer.parseInt(url.split("\\|")[1])).getUser_business_id());
            intent.putExtra("userType", trendList.get(Integer.parseInt(url.split("\\|")[1])).getType());
            // The transition name is the photo URL itself; the exit callback set in onSuccess maps
            // that same URL back to a view when returning.
            ActivityCompat.startActivity(BuyTrendActivity.this, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(BuyTrendActivity.this, view, trendList.get(Integer.parseInt(url.split("\\|")[1])).getPhoto().split("\\|")[Integer.parseInt(url.split("\\|")[0])]).toBundle());
        } else if (view.getId() == R.id.item_fragment_my_trend_download) {
            downloadTrend = (Trend) args;
            if (TextUtils.isEmpty(downloadTrend.getPhoto())) {
                return;
            }
            photoUrls = new ArrayList<>();
            // A photo string "a|b|c" gives three URLs to download in order.
            String[] s = downloadTrend.getPhoto().split("\\|");
            for (int i = 0; i < s.length; i++) {
                photoUrls.add(s[i]);
            }
            // Request code 116; the outcome arrives either in onPermissionResult or in the RxBus
            // subscriber for 116, and both start the download at index 0.
            PermissionUtils.requestPermissions(BuyTrendActivity.this, 116, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
        } else if (view.getId() == R.id.item_fragment_my_trend_share) {
            // Sharing stops with a hint toast when AppUtils.isAppInstalled reports false.
            if (!AppUtils.isAppInstalled(this)) {
                ToastUtils.show(getResources().getString(R.string.install_wx_hint));
                return;
            }
            int width = getWindow().getDecorView().getRootView().getWidth();   // 获取当前屏幕的宽
            // For a 1080-pixel-wide root view this gives 1080 / 5 * 4 = 864.
            int height = width / 5 * 4;   // 截图高度取宽度的 4/5

            Bitmap temBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            View decorview = getWindow().getDecorView().getRootView();
            // The root view's drawing cache is the current screen; it is scaled to width by height
            // and attached as the share bitmap.
            decorview.setDrawingCacheEnabled(true);
            decorview.buildDrawingCache();
            temBitmap = Bitmap.createScaledBitmap(decorview.getDrawingCache(), width, height, true);

            Trend trend = (Trend) args;
            ShareInfoBean shareInfo = new ShareInfoBean();
            // The first photo URL becomes the share image.
            shareInfo.share_img = trend.getPhoto().split("\\|")[0];
            shareInfo.share_intr = trend.getTitle();
            shareInfo.share_title = trend.getTitle();
            shareInfo.share_url = "http://www.app.example/#/index";
            shareInfo.share_bitmap = temBitmap;
            shareInfo.trend_id = trend.getDynamic_id();
            shareTrend(shareInfo);
        } else if (view.getId() == R.id.add_wx) {
            Trend trend = (Trend) args;
            // Copies the trend's wx value, then asks for confirmation; the dialog result comes
            // back on RxBus code 84 to wxCopy.
            ClipboardUtils.copyToClipboard(this, trend.getWx());
            showConfirmDialog(84, getResources().getString(R.string.wx_copy_hint), getResources().getString(R.string.no), getResources().getString(R.string.yes), "2", true, false);
        }
    }


    @RxSubscribe(code = 116, observeOnThread = EventThread.MAIN)
    public void write_neicun_permission(String object) {
        if ("1".equals(object)) {
            this.downloadPhotos(0, EmojiUtils.parseEmoji(downloadTrend.getTitle()).toString());
        } else {
            // Dialog 117 carries "2" as its result. locationFailed opens the app settings only for
            // that value.
            showConfirmDialog(117, "存储权限被拒绝,是否去设置", getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2", true, false);
        }
    }

    @RxSubscribe(code = 117, observeOnThread = EventThread.MAIN)
    public void locationFailed(String object) {
        if (TextUtils.equals("2", object)) {
            //打开设置界面
            ResourceUtils.openAppSettings(this);
        }
    }

    @Override
    public void onPermissionResult(int requestCode, int grantResult) {
        if (requestCode == 116 && grantResult == 1) {
            this.downloadPhotos(0, EmojiUtils.parseEmoji(downloadTrend.getTitle()).toString());
        }
    }


    public void showConfirmDialog(int requestCode, String title, String leftText, String rightText, Object data, boolean resultOnCancel, boolean isSubstitleFlag) {
        HintDialog2 hintDialog = new HintDialog2(this, requestCode, 0, title, leftText, rightText, isSubstitleFlag);
        hintDialog.setResultOnCancel(resultOnCancel);
        hintDialog.setResult(data);
        hintDialog.show();
    }

    @RxSubscribe(code = 84, observeOnThread = EventThread.MAIN)
    public void wxCopy(String object) {
        if (AppUtils.isAppInstalled(this)) {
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
     * Downloads photoUrls one at a time by recursion on index. Each step fetches on an io thread,
     * saves on the main thread, then calls itself with index + 1. The last index closes the dialog
     * and copies copyText. The loading dialog is shown again on every step.
     */
    private void downloadPhotos(int index, String copyText) {
        // Shown at each step, so with three photos it is requested three times before the last
        // step closes it.
        showLoadingDialog(R.string.loading_hint, false);
        //开始下载图片
        Observable
                .create(new ObservableOnSubscribe<File>() {
                    @Override
                    public void subscribe(ObservableEmitter<File> emitter) {
                        try {
                            // Glide fetches the original-size file into its cache, and
                            // future.get() blocks until then, which is why this runs on
                            // Schedulers.io().
                            FutureTarget<File> future = Glide.with(BuyTrendActivity.this)
                                    .load(ImageLoader.getInstance().stripImageParams(photoUrls.get(index)))
                                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                            File cacheFile = future.get();
                            // Each step emits at most one file and never completes; the chain
                            // continues from the consumer, not from the stream.
                            emitter.onNext(cacheFile);
                        } catch (Exception ex) {
                            // On failure the dialog is closed and the error emitted;
                            // onDownloadError then moves on to the next index, so one bad photo
                            // does not stop the rest.
                            closeLoadingDialog();
                            ex.printStackTrace();
                            emitter.onError(ex);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File path) {
                        saveDownloadedFile(path);
                    }

                    public void saveDownloadedFile(File file) {
                        File sdCardDir = Environment.getExternalStorageDirectory();
                        File fileDir = new File(sdCardDir, "amt");
                        if (!fileDir.exists()) {
                            fileDir.mkdirs();
                        }
                        // A millisecond timestamp makes the name; photos saved in the same
                        // millisecond would share one.
                        String filename = System.currentTimeMillis() + ".png";
                        File downloadFile = new File(fileDir, filename);
                        // The media-scan broadcast names the destination path and is sent before
                        // copyFile writes the bytes.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(downloadFile));
                        sendBroadcast(intent);
                        copyFile(file, downloadFile);
                        // Only the last index ends the chain: with three URLs, indices 0 and 1
                        // recurse and index 2 closes the dialog, toasts and copies the text.
                        if (index == photoUrls.size() - 1) {
                            closeLoadingDialog();
                            ToastUtils.show("下载成功并复制文字到剪贴板");
                            ClipboardUtils.copyToClipboard(BuyTrendActivity.this, copyText);
                        } else {
                            downloadPhotos(index + 1, copyText);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        onDownloadError(throwable);
                    }

                    public void onDownloadError(Throwable e) {
                        // Same end rule on error: the last index just closes the dialog, and any
                        // earlier index moves on to the next photo.
                        if (index == photoUrls.size() - 1) {
                            closeLoadingDialog();
                        } else {
                            downloadPhotos(index + 1, copyText);
                        }
                    }
                });
    }

    /**
     * Copies in 1024-byte chunks until read stops returning bytes. Any exception is printed and
     * swallowed, both streams are closed in finally, and the caller gets no sign of failure.
     */
    public void copyFile(File oldFile, File newFile) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(oldFile);
            fos = new FileOutputStream(newFile);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void showLoading(String requestCode) {
        // Called by every loader, so like and collect requests also show the refresh spinner until
        // hideLoading stops it.
        swipeRecyclerView.setRefreshing(true);
    }

    @Override
    public void hideLoading(String requestCode) {
        swipeRecyclerView.stopRefreshing();
    }

    @Override
    public void onFailure(String requestCode, String errorCode, String msg) {
        if (isFinishing()) {
            return;
        }
        if (TextUtils.equals(homeTrendCode, requestCode)) {
            if (!isLoadingMore) {
                showEmptyView(requestCode);
            } else {
                loadMoreHelper.setEnabled(false);
                showToast(msg);
            }
            RxBus.getDefault().post(54, "");
        } else {
            showToast(msg);
        }
    }

    @Override
    public void onSuccess(String requestCode, Object object) {
        if (isFinishing()) {
            return;
        }
        if (TextUtils.equals(homeTrendCode, requestCode)) {
            List<Trend> list = (List<Trend>) object;
            // An empty refresh shows the empty view and stops; an empty load-more undoes the page
            // increment, so the next load-more asks for the same page again.
            if (list == null || list.isEmpty()) {
                if (!isLoadingMore) {
                    showEmptyView(requestCode);
                    return;
                } else {
                    pageNum--;
                }
            }
            // A load-more returning 7 items gives 7 < 10, so the adapter is told this is the last
            // page.
            isLastPage = list != null && list.size() < 10 && isLoadingMore;
            if (isLoadingMore) {
                if (list != null) trendList.addAll(list);
            } else {
                // A refresh swaps in the server list itself, and showTrendList hands that list to
                // the adapter.
                trendList = list;
            }
            showTrendList(trendList, isLoadingMore, hasMore, isLastPage);
            // On return from the image viewer, savedBundle's "index" is the photo the viewer ended
            // on. The photo's URL is mapped to that child of the photo RecyclerView, the clicked
            // view's grandparent, and savedBundle is cleared so later exits keep the default
            // mapping.
            ActivityCompat.setExitSharedElementCallback(this, new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    if (savedBundle != null && clickedView != null) {
                        int index = savedBundle.getInt("index", 0);
                        sharedElements.clear();
                        names.clear();
                        if (clickedView.getParent() != null && (RecyclerView) clickedView.getParent().getParent() != null) {
                            sharedElements.put(trendList.get(clickedIndex).getPhoto().split("\\|")[index], (View) ((RecyclerView) clickedView.getParent().getParent()).getChildAt(index));
                        } else {
                            return;
                        }
                        savedBundle = null;
                    }
                }
            });
            // Event 54 is posted after every trend reply, success or failure.
            RxBus.getDefault().post(54, "");
        } else if (TextUtils.equals(requestCode, likeKey)) {
            // Counts are strings: liking turns "12" into "13", and unliking turns it back into
            // "12".
            if (likeState == 0) {
                trendList.get(currentPosition).getDynamic_num().setMy_like(1);
                trendList.get(currentPosition).getDynamic_num().setLike_count(Integer.toString(Integer.parseInt(trendList.get(currentPosition).getDynamic_num().getLike_count()) + 1));
                likeState = 1;
            } else if (likeState == 1) {
                likeState = 0;
                trendList.get(currentPosition).getDynamic_num().setMy_like(0);
                trendList.get(currentPosition).getDynamic_num().setLike_count(Integer.toString(Integer.parseInt(trendList.get(currentPosition).getDynamic_num().getLike_count()) - 1));
            }
            trendAdapter.notifyDataSetChanged();
        } else if (TextUtils.equals(requestCode, collectKey)) {
            // Same toggle as likes, applied to the collection flag and count.
            if (collectState == 0) {
                trendList.get(currentPosition).getDynamic_num().setMy_collection(1);
                trendList.get(currentPosition).getDynamic_num().setCollection_count(Integer.toString(Integer.parseInt(trendList.get(currentPosition).getDynamic_num().getCollection_count()) + 1));
                collectState = 1;
            } else if (collectState == 1) {
                collectState = 0;
                trendList.get(currentPosition).getDynamic_num().setMy_collection(0);
                trendList.get(currentPosition).getDynamic_num().setCollection_count(Integer.toString(Integer.parseInt(trendList.get(currentPosition).getDynamic_num().getCollection_count()) - 1));
            }
            trendAdapter.notifyDataSetChanged();
        }
    }

    private void loadTrends(boolean isLoadingMore) {
        // Flags the request type before sending so the reply knows whether to append or replace.
        this.isLoadingMore = isLoadingMore;
        if (isLoadingMore) {
            pageNum++;
        } else {
            pageNum = 1;
            // A refresh re-enables load-more, which onFailure may have disabled.
            loadMoreHelper.setEnabled(true);
        }

        Map<String, String> map = new HashMap<>();
        map.put("type", trendType);
        map.put("goods_class_id", goodId);
        // An empty or null brand or zone is sent as "0".
        if (TextUtils.isEmpty(brandId)) {
            map.put("brand_id", "0");
        } else {
            map.put("brand_id", brandId);
        }
        if (TextUtils.isEmpty(zoneId)) {
            map.put("zone_id", "0");
        } else {
            map.put("zone_id", zoneId);
        }
        map.put("ad_position", adPosition);
        map.put("page", pageNum + "");
        // The page size of 10 is the threshold onSuccess uses for the last page.
        map.put("size", 10 + "");
        map.put("registration_id", SystemUtils.getDeviceId(AMTApplication.getInstance()));
        trendPresenter.load(map);
    }

    private void showTrendList(List<Trend> object, boolean isLoadingMore, boolean hasMore, boolean isLastPage) {
        // Hides any empty view left by an earlier empty or failed page before the adapter gets the
        // rows.
        swipeRecyclerView.setEmptyViewVisibility(View.GONE);
        swipeRecyclerView.getRecyclerView().setVisibility(View.VISIBLE);
        trendAdapter.setTrends(object, isLoadingMore, hasMore, isLastPage, 0);
    }

    public void showEmptyView(String requestCode) {
        // Tapping the empty view reaches onClick's public_empty_view branch, which refreshes.
        swipeRecyclerView.showEmpty(R.mipmap.wudingdan, getString(R.string.no_data));
        swipeRecyclerView.setEmptyViewOnClcik(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @RxSubscribe(code = 51, observeOnThread = EventThread.MAIN)
    public void filterTrend(String object) {
        if (TextUtils.equals(goodId, object.split("\\|")[0]) && isZone) {
            brandId = object.split("\\|")[1];
            loadTrends(false);
        }
    }

    @RxSubscribe(code = 6, observeOnThread = EventThread.MAIN)
    public void reenter(Intent data) {
        if (curItem != (int) SpUtils.get("KEY_HOME_PAGER_NUM", 0) || isZone) {
            return;
        }
        this.savedBundle = new Bundle(data.getExtras());
    }

    @RxSubscribe(code = 53, observeOnThread = EventThread.MAIN)
    public void refreshZone(int position) {
        if (position == (int) SpUtils.get("KEY_ZONE_PAGER_NUM", 0)) {
            loadTrends(false);
        }
    }


    @RxSubscribe(code = 55, observeOnThread = EventThread.MAIN)
    public void refreshHome(int position) {
        loadTrends(false);
    }

    @RxSubscribe(code = 16, observeOnThread = EventThread.MAIN)
    public void refreshDel(String object) {
        loadTrends(false);
    }

    @Override
    public void onRefresh() {
        loadTrends(false);
    }

    private void shareTrend(final ShareInfoBean shareInfo) {
        // The share helper is created on first share and reused afterwards.
        if (shareDialog == null) {
            shareDialog = ShareHelperFactory.createHelper(this);
        }
        shareDialog.share(shareInfo.share_title, shareInfo.share_intr, shareInfo.share_url, shareInfo.share_img, shareInfo.share_bitmap, shareInfo.trend_id);
    }

}
