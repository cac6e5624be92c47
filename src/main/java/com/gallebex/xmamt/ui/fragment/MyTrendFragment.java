/*
 * Shows a paged, searchable list of trends in a swipe-refresh RecyclerView and handles the clicks
 * its rows report. Those clicks open the detail, zone, user and image screens, toggle like and
 * collect, save a trend's photos, share a screenshot, or copy a contact id. SearchTrendsLoader,
 * LikeDynamicLoader and CollectDynamicLoader are each given this fragment and report back through
 * showLoading, hideLoading, onSuccess and onFailure, told apart by their tag strings. RxBus events
 * deliver the search keyword (code 48), permission and dialog answers (110, 111, 87) and the image
 * viewer's return data (52). initView must run before initData, because initData uses
 * recyclerView, which initView looks up.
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
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api.CollectDynamicLoader;
import com.gallebex.xmamt.api.LikeDynamicLoader;
import com.gallebex.xmamt.api.SearchTrendsLoader;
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
import com.gallebex.xmamt.ui.base.BaseFragment;
import com.gallebex.xmamt.ui.dialog.HintDialog2;
import com.gallebex.xmamt.ui.dialog.ShareDialog;
import com.gallebex.xmamt.ui.widget.LoadMoreListener2;
import com.gallebex.xmamt.ui.widget.PublicSwipeRecyclerView;
import com.gallebex.xmamt.ui.widget.DividerItemDecoration;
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
import java.util.List;
import java.util.Map;

public class MyTrendFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, ActivityResultListener {


    /**
     * Captured once in initView; the like and collect login checks read this snapshot, while the
     * avatar branch reads AMTApplication.getCurrentUser() again on every click.
     */
    private UserInfo currentUser;

    @Override
    protected int provideContentViewId() {
        return R.layout.public_custom_swipe_recyclerview;
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        currentUser = AMTApplication.getCurrentUser();
        // Registration lets the @RxSubscribe methods below receive events; onDestroy removes it.
        RxBus.getDefault().register(this);
        recyclerView = (PublicSwipeRecyclerView) view.findViewById(R.id.public_swipe_recyclerview);
    }

    PublicSwipeRecyclerView recyclerView;
    TrendAdapter2 trendAdapter;
    LoadMoreListener2 scrollListener;
    boolean showAll;
    boolean noMoreData;

    @Override
    protected void initData() {
        recyclerView.setOnRefreshListener(this);
        // Load-more is ignored while a pull-to-refresh is running, so a next-page request cannot
        // overlap the page-1 reload and move pageNumber past it.
        scrollListener = new LoadMoreListener2(true) {
            @Override
            public void onLoadMore() {
                if (!recyclerView.isRefreshing()) {
                    loadData(true);
                }

            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        // Puts a 10dp gap in color_f5f5f5 between rows.
        DividerItemDecoration decoration2 = new DividerItemDecoration(getActivity(), 0, SystemUtils.dp2px(10.0F), ResourceUtils.getColor(R.color.color_f5f5f5));
        recyclerView.addItemDecoration(decoration2);
        trendAdapter = new TrendAdapter2(getActivity(), this, false, false);
        recyclerView.setRecyclerViewAdapter(trendAdapter);
        // Every page request goes through this loader, which reports under searchTag.
        trendListRequest = new SearchTrendsLoader(searchTag, this);
    }

    /**
     * Row index of the last like or collect tap; onSuccess applies the server reply to whichever
     * row this holds when the reply arrives.
     */
    int clickedPosition;
    private Trend selectedTrend;
    /**
     * collectState and likeState hold 1 if the row was already collected or liked when tapped, and
     * 0 otherwise; onSuccess uses them to choose between adding and removing.
     */
    int collectState;
    int likeState;
    LikeDynamicLoader likeRequest;
    CollectDynamicLoader collectRequest;
    private Trend downloadTrend;
    /**
     * Built from downloadTrend's '|'-separated photo string; downloadPhotos walks it one index per
     * call.
     */
    List<String> photoUrls;

    @Override
    public void onClick(View v, Object obj) {
        // The empty view passes this fragment as its click handler, so tapping it reloads page 1.
        if (v.getId() == R.id.public_empty_view) {
            onRefresh();
        } else if (v.getId() == R.id.item_my_trend_rl) {
            selectedTrend = (Trend) obj;
            Intent intent = new Intent(getActivity(), TrendDetailActivity.class);
            intent.putExtra("trendId", selectedTrend.getDynamic_id());
            startActivity(intent);
        } else if (v.getId() == R.id.zone_tv) {//商圈
            selectedTrend = (Trend) obj;
            Intent intent = new Intent(getActivity(), ZoneActivity.class);
            intent.putExtra("zoneId", selectedTrend.getZone_id());
            intent.putExtra("goodId", selectedTrend.getGoods_class_id());
            startActivity(intent);
        } else if (v.getId() == R.id.item_my_trend_headimg) {
            selectedTrend = (Trend) obj;
            // 点击自己的头像不跳转
            if (TextUtils.equals(selectedTrend.getUser_business_id(), AMTApplication.getCurrentUser().getUserId())) {
                return;
            }
            // The profile screen is skipped only when both the current user and the trend's author
            // are of type 1.
            if (!(AMTApplication.getCurrentUser().getType() == 1 && selectedTrend.getType() == 1)) {
                Intent intent = new Intent(getActivity(), UserDetailActivity.class);
                intent.putExtra("user_id", selectedTrend.getUser_business_id());
                intent.putExtra("type", selectedTrend.getType() + "");
                startActivity(intent);
            }
        } else if (v.getId() == R.id.item_fragment_my_trend_like) {
            //喜欢

            if (currentUser == null || TextUtils.isEmpty(currentUser.getUserId()) || TextUtils.isEmpty(currentUser.getMobile())
                    || !(boolean) SpUtils.get("KEY_IS_LOGIN", false)) {
                // If the user id or mobile is empty, or the login flag is false, the login screen
                // opens instead and the flag is written back as false.
                Intent intent = new Intent(getActivity(), EntryActivity.class);
                intent.putExtra("isLogin", true);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.pickerview_slide_in_bottom, R.anim.pickerview_slide_out_bottom);
                SpUtils.put("KEY_IS_LOGIN", false);
            } else {
                // In this branch obj is the row position, not a Trend as in most other branches.
                clickedPosition = (int) obj;
                if (likeRequest == null) {
                    likeRequest = new LikeDynamicLoader(likeTag, this);
                }
                // Records the state before the request so that onSuccess knows which way to flip
                // it.
                if (trendList.get(clickedPosition).getDynamic_num().getMy_like() == 1) {
                    likeState = 1;
                } else {
                    likeState = 0;
                }
                likeRequest.load(trendList.get(clickedPosition).getDynamic_id());
            }
        } else if (v.getId() == R.id.item_fragment_my_trend_collect) {
            //收藏

            if (currentUser == null || TextUtils.isEmpty(currentUser.getUserId()) || TextUtils.isEmpty(currentUser.getMobile())
                    || !(boolean) SpUtils.get("KEY_IS_LOGIN", false)) {
                Intent intent = new Intent(getActivity(), EntryActivity.class);
                intent.putExtra("isLogin", true);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.pickerview_slide_in_bottom, R.anim.pickerview_slide_out_bottom);
                SpUtils.put("KEY_IS_LOGIN", false);
            } else {
                clickedPosition = (int) obj;
                if (collectRequest == null) {
                    collectRequest = new CollectDynamicLoader(collectTag, this);
                }
                if (trendList.get(clickedPosition).getDynamic_num().getMy_collection() == 1) {
                    collectState = 1;
                } else {
                    collectState = 0;
                }
                collectRequest.load(trendList.get(clickedPosition).getDynamic_id());
            }
        } else if (v.getId() == R.id.public_image_view) {//图片放大
            // The tag has the form "imageIndex|trendIndex". For example, "2|5" opens the third
            // photo of trendList entry 5, and 5 is kept so the return transition can find the same
            // trend.
            String tag = (String) obj;
            selectedTrendIndex = Integer.parseInt(tag.split("\\|")[1]);
            clickedImageView = v;
            Intent intent = new Intent(getActivity(), TouchImageViewActivity.class);
            intent.putExtra("images", trendList.get(Integer.parseInt(tag.split("\\|")[1])).getPhoto());
            intent.putExtra("position", Integer.parseInt(tag.split("\\|")[0]));
            intent.putExtra("isUserTrend", true);
            intent.putExtra("vip", trendList.get(Integer.parseInt(tag.split("\\|")[1])).getVip());
            intent.putExtra("img", trendList.get(Integer.parseInt(tag.split("\\|")[1])).getHead_img());
            intent.putExtra("name", trendList.get(Integer.parseInt(tag.split("\\|")[1])).getType() == 1 ? trendList.get(Integer.parseInt(tag.split("\\|")[1])).getNickname() : trendList.get(Integer.parseInt(tag.split("\\|")[1])).getName());
            intent.putExtra("wx", trendList.get(Integer.parseInt(tag.split("\\|")[1])).getWx());
            intent.putExtra("userId", trendList.get(Integer.parseInt(tag.split("\\|")[1])).getUser_business_id());
            intent.putExtra("userType", trendList.get(Integer.parseInt(tag.split("\\|")[1])).getType());
            // The transition name is the URL of the clicked photo; onMapSharedElements rebuilds
            // the same kind of name from selectedTrendIndex when the viewer closes.
            Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), v, trendList.get(Integer.parseInt(tag.split("\\|")[1])).getPhoto().split("\\|")[Integer.parseInt(tag.split("\\|")[0])]).toBundle();
            ActivityCompat.startActivity(getActivity(), intent, bundle);
        } else if (v.getId() == R.id.item_fragment_my_trend_download) {//内存权限
            downloadTrend = (Trend) obj;
            // A trend with no photos does nothing.
            if (TextUtils.isEmpty(downloadTrend.getPhoto())) {
                return;
            }
            // For example, "a|b|c" gives three URLs, saved as indices 0, 1 and 2.
            photoUrls = new ArrayList<>();
            String[] array = downloadTrend.getPhoto().split("\\|");
            for (int j = 0; j < array.length; j++) {
                photoUrls.add(array[j]);
            }
            // The answer arrives either as the RxBus code 110 event or through onPermissionResult;
            // both start downloadPhotos at index 0.
            PermissionUtils.requestPermission(getActivity(), 110, "android.permission.WRITE_EXTERNAL_STORAGE");
        } else if (v.getId() == R.id.item_fragment_my_trend_share) {//分享
            if (!AppUtils.isWxInstalled(getActivity())) {
                //未安装微信
                ToastUtils.show(getResources().getString(R.string.install_wx_hint));
                return;
            }

            // 获取当前屏幕的大小
            int width = getActivity().getWindow().getDecorView().getRootView().getWidth();
            // Integer division keeps a 5:4 ratio, rounded down. A width of 1080 gives 1080 / 5 * 4
            // = 864.
            int height = width / 5 * 4;

            // 生成上面的Bitmap
            Bitmap temBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            View rootView = getActivity().getWindow().getDecorView().getRootView();
            // Captures the current window from its drawing cache and scales it to width by height;
            // this scaled copy becomes the share bitmap.
            rootView.setDrawingCacheEnabled(true);
            rootView.buildDrawingCache();
            Bitmap bitmap = rootView.getDrawingCache();
            Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, width, height, true);
            Trend trend = (Trend) obj;
            ShareInfoBean shareInfoBean = new ShareInfoBean();
            // Only the first photo of the trend is shared as the image.
            shareInfoBean.share_img = trend.getPhoto().split("\\|")[0];
            shareInfoBean.share_intr = trend.getTitle();
            shareInfoBean.share_title = trend.getTitle();
            shareInfoBean.share_url = "http://www.trend-share.example/#/index";
            shareInfoBean.share_bitmap = bitmap1;
            shareInfoBean.trend_id = trend.getDynamic_id();
            shareTrend(shareInfoBean);
        } else if (v.getId() == R.id.add_wx) {//加微信
            Trend trend = (Trend) obj;
            // The author's id is copied first; the dialog's answer then arrives at wxCopy via code
            // 87.
            ClipboardUtils.copyToClipboard(getActivity(), trend.getWx());

            showConfirmDialog(87, getResources().getString(R.string.wx_copy_hint), getResources().getString(R.string.no), getResources().getString(R.string.yes), "2", true, false);


        }
    }


    @RxSubscribe(code = 110, observeOnThread = EventThread.MAIN)
    public void write_neicun_permission(String granted) {
        // "1" means storage access was granted.
        if ("1".equals(granted)) {//存储 权限已获取
            downloadPhotos(0, EmojiUtils.parseEmoji(downloadTrend.getTitle()).toString());
        } else {

            // Code 111 goes to locationFailed, which opens the app settings only when the result
            // is "2", the value passed here.
            showConfirmDialog(111, "存储权限被拒绝,是否去设置", getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2", true, false);
        }
    }

    @RxSubscribe(code = 111, observeOnThread = EventThread.MAIN)
    public void locationFailed(String index) {
        if (TextUtils.equals("2", index)) {
            ResourceUtils.openAppSettings(getActivity());
        }
    }


    /**
     * This is the second route to the same download, used only for request 110 with result 1.
     */
    @Override
    public void onPermissionResult(int requestCode, int resultCode) {
        if (requestCode == 110 && resultCode == 1) {
            downloadPhotos(0, EmojiUtils.parseEmoji(downloadTrend.getTitle()).toString());
        }
    }

    public void showConfirmDialog(int code, String hintContent, String cancelText, String OkText, Object result, boolean isResultOnCancel, boolean isSingleBtn) {
        HintDialog2 dialog = new HintDialog2(getActivity(), code, 0, hintContent, cancelText, OkText, isSingleBtn);
        dialog.setResultOnCancel(isResultOnCancel);
        dialog.setResult(result);
        dialog.show();

    }

    @RxSubscribe(code = 87, observeOnThread = EventThread.MAIN)
    public void wxCopy(String isOk) {

        // Launches the app's launcher activity in a new task whatever value isOk holds, provided
        // AppUtils.isWxInstalled reports it installed.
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
     * Saves one photo per call and chains itself: each call downloads photoUrls[index] on the io
     * thread, copies it on the main thread, then calls itself with index + 1. With three URLs the
     * calls run for 0, 1 and 2; only the call for 2 closes the dialog, shows the toast and copies
     * the title. The loading dialog is shown again on every call.
     */
    private void downloadPhotos(final int index, final String trendTitle) {
        showLoadingDialog(R.string.loading_hint, false);

        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> subscriber) {
                try {
                    // The blocking get() is acceptable here because this runs on Schedulers.io().
                    // Integer.MIN_VALUE for both sizes asks Glide for the original size.
                    File file = Glide.with(getActivity()).load(ImageLoader.getInstance().stripImageParams(photoUrls.get(index))).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                    subscriber.onNext(file);
                } catch (Exception e) {
                    closeLoadingDialog();
                    e.printStackTrace();
                    // A failed fetch goes to the error consumer below, which moves on to the
                    // next index.
                    subscriber.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<File>() {
            @Override
            public void accept(File file) throws Exception {
                saveFile(file);
            }

            public void saveFile(File file) {
                // 首先保存图片
                File sdCardFile = Environment.getExternalStorageDirectory();
                // Files go into an "amt" folder at the root of external storage, which is created
                // on first use.
                File appDir = new File(sdCardFile, "amt");
                if (!appDir.exists()) {
                    appDir.mkdirs();
                }

                // The name comes from the current time in milliseconds and always ends in .png,
                // whatever the source format.
                String fileName = System.currentTimeMillis() + ".png";
                File dest = new File(appDir, fileName);
                // Asks the media scanner to index the destination so the photo shows in gallery
                // apps.
                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dest)));
                copyFile(file, dest);
                // Only the last index ends the chain. Every other index moves on to the next
                // photo.
                if (index == photoUrls.size() - 1) {
                    closeLoadingDialog();
                    ToastUtils.show("下载成功并复制文字到剪贴板");
                    ClipboardUtils.copyToClipboard(getActivity(), trendTitle);
                } else {
                    downloadPhotos(index + 1, trendTitle);
                }

            }

        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onDownloadError(throwable);
            }

            public void onDownloadError(Throwable e) {
                // A failure on the last photo only closes the dialog, with no toast and no
                // clipboard copy. A failure earlier skips that photo and continues.
                if (index == photoUrls.size() - 1) {
                    closeLoadingDialog();

                } else {
                    downloadPhotos(index + 1, trendTitle);
                }
            }
        });
    }

    /**
     * Errors are printed, not thrown, so saveFile carries on as if the copy succeeded.
     */
    public void copyFile(File oldFile, File newFile) {

        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {

            fileInputStream = new FileInputStream(oldFile);
            fileOutputStream = new FileOutputStream(newFile);

            byte f[] = new byte[1024];
            int maxLength = 0;

            // Copies in 1 KB chunks until read returns -1 at the end of the file.
            while ((maxLength = fileInputStream.read(f)) > 0) {

                fileOutputStream.write(f, 0, maxLength);
            }

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            try {
                fileInputStream.close();
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    private ShareDialog pageLoader;
    private ShareHelper shareHelper;

    /**
     * Every callback compares its tag with this value to recognise replies from the search loader.
     */
    String searchTag = "SearchShop";
    List<Trend> trendList = new ArrayList<>();
    /**
     * Pages are 1-based and hold 10 items, the size passed in loadData.
     */
    int pageNumber = 1;
    /**
     * Set by loadData and read by onSuccess and onFailure to choose between appending and
     * replacing.
     */
    boolean isLoadMore = false;
    SearchTrendsLoader trendListRequest;


    @Override
    public void showLoading(String tag) {
        // Only search requests drive the pull-to-refresh spinner; like and collect requests show
        // nothing.
        if (TextUtils.equals(searchTag, tag)) {
            recyclerView.setRefreshing(true);
        }
    }

    @Override
    public void hideLoading(String tag) {
        if (TextUtils.equals(searchTag, tag)) {
            recyclerView.finishRefresh();
        }
    }

    @Override
    public void onFailure(String tag, String responseCode, String failMessage) {
        // Replies that arrive after the fragment has left its activity are dropped, since the
        // views and getActivity() are no longer usable.
        if (!isAdded()) {
            return;
        }
        if (TextUtils.equals(searchTag, tag)) {
            // A failed first page shows the empty view. A failed later page turns paging off until
            // the next refresh and shows the message.
            if (!isLoadMore) {
                showEmptyView(tag);
            } else {
                scrollListener.setLoadMoreEnabled(false);
                showToast(failMessage);
            }
        } else {
            showToast(failMessage);
        }

    }

    @Override
    public void onSuccess(String tag, Object success) {
        if (!isAdded()) {
            return;
        }
        if (TextUtils.equals(searchTag, tag)) {
            List<Trend> trends = (List<Trend>) success;
            if (trends == null || trends.isEmpty()) {

                if (!isLoadMore) {
                    showEmptyView(tag);
                    return;
                } else {
                    // An empty later page undoes the increment from loadData, so the page number
                    // stays on the last page that had data.
                    pageNumber--;
                }
            }

            // True only for a later page with fewer than 10 items; for example, 7 items gives
            // true. A refresh never sets it.
            noMoreData = (trends != null && trends.size() < 10 && isLoadMore);
            if (isLoadMore) {
                if (trends != null) trendList.addAll(trends);
            } else {
                // A refresh replaces the list reference outright instead of clearing and refilling
                // it.
                trendList = trends;

            }
            showTrends(trendList, isLoadMore, showAll, noMoreData);
            // Re-registered after every page. When the image viewer returns, reenterBundle (set by
            // code 52) holds the "index" of the photo last shown. The mapping is then replaced by
            // that photo's URL and the child at that position inside the clicked image's
            // RecyclerView. Clearing reenterBundle afterwards makes each return apply only once.
            ActivityCompat.setExitSharedElementCallback(this.getActivity(), new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    if (reenterBundle != null) {
                        int position2 = reenterBundle.getInt("index", 0);
                        sharedElements.clear();
                        names.clear();
                        // The clicked image is taken to sit two parent levels below the
                        // RecyclerView that holds the trend's images.
                        sharedElements.put(trendList.get(selectedTrendIndex).getPhoto().split("\\|")[position2], ((RecyclerView) clickedImageView.getParent().getParent()).getChildAt(position2));
                        reenterBundle = null;
                    }
                }
            });
        } else if (TextUtils.equals(tag, likeTag)) {
            // Counts are stored as strings: "12" becomes "13" on like and "11" on unlike. The
            // state field is then flipped to match the row.
            if (likeState == 0) {//点赞
                trendList.get(clickedPosition).getDynamic_num().setMy_like(1);
                trendList.get(clickedPosition).getDynamic_num().setLike_count(Integer.toString(Integer.parseInt(trendList.get(clickedPosition).getDynamic_num().getLike_count()) + 1));
                likeState = 1;
            } else if (likeState == 1) {//取消点赞
                likeState = 0;
                trendList.get(clickedPosition).getDynamic_num().setMy_like(0);
                trendList.get(clickedPosition).getDynamic_num().setLike_count(Integer.toString(Integer.parseInt(trendList.get(clickedPosition).getDynamic_num().getLike_count()) - 1));
            }
            // The whole list is redrawn, not just the changed row.
            trendAdapter.notifyDataSetChanged();
        } else if (TextUtils.equals(tag, collectTag)) {
            if (collectState == 0) {//收藏
                trendList.get(clickedPosition).getDynamic_num().setMy_collection(1);
                trendList.get(clickedPosition).getDynamic_num().setCollection_count(Integer.toString(Integer.parseInt(trendList.get(clickedPosition).getDynamic_num().getCollection_count()) + 1));
                collectState = 1;
            } else if (collectState == 1) {
                collectState = 0;
                trendList.get(clickedPosition).getDynamic_num().setMy_collection(0);
                trendList.get(clickedPosition).getDynamic_num().setCollection_count(Integer.toString(Integer.parseInt(trendList.get(clickedPosition).getDynamic_num().getCollection_count()) - 1));
            }
            trendAdapter.notifyDataSetChanged();
        }

    }


    String likeTag = "postAddUserDynamicLike";
    String collectTag = "postAddUserDynamicCollect";


    @Override
    public void onRefresh() {
        loadData(false);
    }

    private void loadData(boolean loadMore) {
        // A refresh goes back to page 1 and re-enables paging, which onFailure may have turned
        // off. For example, after pages 1 to 3 a refresh asks for page 1 again.
        isLoadMore = loadMore;
        if (loadMore) {
            pageNumber++;
        } else {
            pageNumber = 1;
            scrollListener.setLoadMoreEnabled(true);
        }
        // keyword comes from the code 48 event and stays null until the first one arrives.
        trendListRequest.searchPage(true, pageNumber, 10, keyword);
    }

    private void showTrends(List<Trend> trends, boolean isLoadMore, boolean showAll, boolean noMore) {
        recyclerView.setEmptyViewVisibility(View.GONE);
        recyclerView.setRefreshLayoutVisibility(View.VISIBLE);
        trendAdapter.setTrends(trends, isLoadMore, showAll, noMore, 0);
    }

    public void showEmptyView(String tag) {
        recyclerView.setEmptyView(R.mipmap.wudingdan, getString(R.string.no_data));
        recyclerView.setEmptyViewOnClcik(this);
    }


    private String keyword;

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    /**
     * A new keyword always restarts from page 1 and replaces the list.
     */
    @RxSubscribe(code = 48, observeOnThread = EventThread.MAIN)
    public void search(String keyword) {
        this.keyword = keyword;
        loadData(false);
    }


    private int selectedTrendIndex;
    private View clickedImageView;

    @RxSubscribe(code = 52, observeOnThread = EventThread.MAIN)
    public void reenter(Intent intent) {
        // Copies the extras into a new Bundle, which the exit callback in onSuccess reads once
        // when the viewer returns.
        reenterBundle = new Bundle(intent.getExtras());
    }

    private Bundle reenterBundle;

    private void shareTrend(ShareInfoBean shareInfoBean) {
        // Created on the first share and reused after that.
        if (shareHelper == null) {
            shareHelper = ShareHelperFactory.createHelper(getActivity());
        }
        shareHelper.share(shareInfoBean.share_title, shareInfoBean.share_intr, shareInfoBean.share_url, shareInfoBean.share_img, shareInfoBean.share_bitmap, shareInfoBean.trend_id);

    }

}
