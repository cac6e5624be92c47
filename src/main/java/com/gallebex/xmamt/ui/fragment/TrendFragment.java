/*
 * Shows a paged, pull-to-refresh list of trends and handles taps on its items. loadData sets
 * pageIndex and isLoadMore and fires the list request. The reply comes back through onSuccess or
 * onFailure, which replace or extend the shared trends list and pass it to TrendAdapter2 through
 * showTrends. Like and collect taps store the tapped index and its current state in fields before
 * sending a request, and onSuccess reads those fields to flip the flag and counter. RxBus events,
 * registered in initData and dropped in onDestroy, trigger reloads, filtering and shared-element
 * return data.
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
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api.BusinessDynamicsRequest;
import com.gallebex.xmamt.api.LikeDynamicLoader;
import com.gallebex.xmamt.api.CollectDynamicLoader;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.ShareInfoBean;
import com.gallebex.xmamt.bean.Trend;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.emoji.EmojiUtils;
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
import com.gallebex.xmamt.ui.widget.PublicSwipeRecyclerView;
import com.gallebex.xmamt.util.AppUtils;
import com.gallebex.xmamt.util.ClipboardUtils;
import com.gallebex.xmamt.util.ImageLoader;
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
import java.util.List;
import java.util.Map;

public class TrendFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Read once in initData; the like and collect login checks use this snapshot, while the
     * head-image branch reads AMTApplication.getCurrentUser() afresh.
     */
    private UserInfo currentUser;
    PublicSwipeRecyclerView recyclerView;
    TrendAdapter2 trendAdapter;
    LoadMoreListener2 scrollListener;

    boolean hasLoaded;
    boolean hasMoreData;
    /**
     * Replaced by a first-page reply and appended to by load-more replies; the indexes carried by
     * like, collect and image taps point into this list.
     */
    List<Trend> trends = new ArrayList<>();
    /**
     * One-based page number: reset to 1 for a fresh load, incremented before each load-more
     * request, and decremented again when a load-more page comes back empty.
     */
    int pageIndex = 1;
    /**
     * Set by the latest loadData call and read by onSuccess and onFailure to choose between
     * replacing and appending, so it always reflects the most recent request.
     */
    boolean isLoadMore = false;

    private String userId;
    private String searchKey;

    BusinessDynamicsRequest trendListRequest; //动态列表

    /**
     * Each api name string is passed to its loader and compared in onSuccess and onFailure to
     * route the reply.
     */
    String listApiName = "GetBusinessDynamic";
    String type;

    /**
     * Index into trends of the item whose like or collect request is in flight; a second tap
     * before the reply overwrites it.
     */
    private int itemPosition;
    LikeDynamicLoader likeRequest;
    String likeApiName = "postAddUserDynamicLike";
    /**
     * 1 if the item was already liked when tapped, else 0; onSuccess applies the opposite change.
     */
    private int likeState;

    CollectDynamicLoader collectRequest;
    String collectApiName = "postAddUserDynamicCollect";
    private int collectState;
    private ShareDialog loadingDialog;
    List<String> photoUrls;

    private ShareHelper shareHelper;

    ImageView toTopView;

    /**
     * Extras of the intent that returned from the image viewer, stored by reenter and used once by
     * the exit shared-element callback, which then clears it.
     */
    private Bundle sharedBundle;
    /**
     * Last tapped photo view; its grandparent is treated as the RecyclerView holding the trend's
     * photos.
     */
    private View sharedView;
    Trend selectedTrend;
    /**
     * Index in trends of the trend whose photo was opened.
     */
    private int trendPosition;
    boolean isHidden;
    boolean isShowing;
    private int pagerNum;

    /**
     * Compared with the key part of a filter event in filterTrend.
     */
    String filterKey;
    String extraTag;
    String filterValue;

    @Override
    protected int provideContentViewId() {
        return R.layout.public_custom_swipe_recyclerview;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.public_swipe_recyclerview);
        toTopView = view.findViewById(R.id.to_top);
        // The back-to-top button is shown at all times.
        toTopView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {

        currentUser = AMTApplication.getCurrentUser();

        // Lets the @RxSubscribe methods below receive events; onDestroy unregisters.
        RxBus.getDefault().register(this);
        // Arguments must be present; userId and type are sent with every list request.
        Bundle bundle = getArguments();
        userId = bundle.getString("userId");
        type = bundle.getString("type");
        recyclerView.setOnRefreshListener(this);
        // The listener calls onLoadMore when the list nears its end, which requests the next page.
        scrollListener = new LoadMoreListener2(true) {
            @Override
            public void onLoadMore() {
                loadData(true);
            }
        };
        recyclerView.addLoadMoreListener(scrollListener);
        // Puts a 10dp gap in the given color between items.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), 0, SystemUtils.dp2px(10.0F), ResourceUtils.getColor(R.color.color_f5f5f5));
        recyclerView.addItemDecoration(itemDecoration);
        trendAdapter = new TrendAdapter2(getActivity(), this, false, false);
        recyclerView.setRecyclerViewAdapter(trendAdapter);
        // Created after scrollListener because loadData(false) calls
        // scrollListener.setLoadMoreEnabled and then uses this request.
        trendListRequest = new BusinessDynamicsRequest(listApiName, this);

        // Requests page 1 once the view and adapter are ready.
        loadData(false);
    }

    @Override
    protected void initListener() {
        ViewClickUtils.bindClick(toTopView, this);
    }

    /**
     * The type of o depends on the view: a Trend for zone, item, head image, download, share and
     * add_wx taps, an int index for like and collect, and a "photoIndex|trendIndex" string for
     * photo taps.
     */
    @Override
    public void onClick(View v, final Object o) {
        int id = v.getId();
        // A tap on the empty view retries page 1.
        if (id == R.id.empty_rl) {
            loadData(false);
        } else if (id == R.id.to_top) {
            recyclerView.getRecyclerView().scrollToPosition(0);
            RxBus.getDefault().post(64, "");
        } else if (v.getId() == R.id.zone_tv) {
            selectedTrend = (Trend) o;
            Intent intent = new Intent(getActivity(), ZoneActivity.class);
            intent.putExtra("zoneId", selectedTrend.getZone_id());
            intent.putExtra("goodId",selectedTrend.getGoods_class_id());
            startActivity(intent);
        } else if (v.getId() == R.id.item_my_trend_rl) {
            selectedTrend = (Trend) o;
            Intent intent = new Intent(getActivity(), TrendDetailActivity.class);
            intent.putExtra("trendId", selectedTrend.getDynamic_id());
            startActivity(intent);
        } else if (v.getId() == R.id.item_my_trend_headimg) {
            selectedTrend = (Trend) o;
            // A tap on one's own head image opens nothing.
            if (TextUtils.equals(selectedTrend.getUser_business_id(), AMTApplication.getCurrentUser().getUserId())) {
                return;
            }
            // When both the current user and the trend's author have type 1, no profile is opened.
            if (AMTApplication.getCurrentUser().getType() == 1 && selectedTrend.getType() == 1) {
                return;
            }
            Intent intent = new Intent(getActivity(), UserDetailActivity.class);
            intent.putExtra("user_id", selectedTrend.getUser_business_id());
            intent.putExtra("type", selectedTrend.getType() + "");
            startActivity(intent);
        } else if (v.getId() == R.id.item_fragment_my_trend_like) {
            // Liking needs a user id, a mobile number and the stored login flag; otherwise
            // EntryActivity opens with a slide-up animation and the flag is reset to false.
            if (currentUser == null || TextUtils.isEmpty(currentUser.getUserId()) || TextUtils.isEmpty(currentUser.getMobile()) || !(boolean) SpUtils.get("KEY_IS_LOGIN", false)) {
                Intent intent = new Intent(getActivity(), EntryActivity.class);
                intent.putExtra("isLogin", true);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.pickerview_slide_in_bottom, R.anim.pickerview_slide_out_bottom);
                SpUtils.put("KEY_IS_LOGIN", false);
                return;
            }
            // Here o is the adapter position, which is used as an index into trends.
            this.itemPosition = (int) o;
            if (likeRequest == null) {
                likeRequest = new LikeDynamicLoader(likeApiName, this);
            }
            // The state before the request is saved so onSuccess knows whether to add or remove
            // the like.
            if (trends.get(itemPosition).getDynamic_num().getMy_like() == 1) {
                likeState = 1;
            } else {
                likeState = 0;
            }
            likeRequest.load(trends.get(itemPosition).getDynamic_id());
        } else if (v.getId() == R.id.item_fragment_my_trend_collect) {
            // Same login gate as for likes.
            if (currentUser == null || TextUtils.isEmpty(currentUser.getUserId()) || TextUtils.isEmpty(currentUser.getMobile()) || !(boolean) SpUtils.get("KEY_IS_LOGIN", false)) {
                Intent intent = new Intent(getActivity(), EntryActivity.class);
                intent.putExtra("isLogin", true);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.pickerview_slide_in_bottom, R.anim.pickerview_slide_out_bottom);
                SpUtils.put("KEY_IS_LOGIN", false);
                return;
            }
            this.itemPosition = (int) o;
            if (collectRequest == null) {
                collectRequest = new CollectDynamicLoader(collectApiName, this);
            }
            // The state before the request is saved so onSuccess knows whether to add or remove
            // the collection.
            if (trends.get(itemPosition).getDynamic_num().getMy_collection() == 1) {
                collectState = 1;
            } else {
                collectState = 0;
            }
            collectRequest.load(trends.get(itemPosition).getDynamic_id());
        } else if (v.getId() == R.id.public_image_view) {
            String s = (String) o;
            // Payload "2|5", for example, gives trendPosition 5 and opens the third photo (index
            // 2) of the sixth trend.
            trendPosition = Integer.parseInt(s.split("\\|")[1]);
            sharedView = v;
            Intent intent = new Intent(getActivity(), TouchImageViewActivity.class);
            intent.putExtra("images", trends.get(Integer.parseInt(s.split("\\|")[1])).getPhoto());
            intent.putExtra("position", Integer.parseInt(s.split("\\|")[0]));
            intent.putExtra("isUserTrend", true);
            intent.putExtra("vip", trends.get(Integer.parseInt(s.split("\\|")[1])).getVip());
            intent.putExtra("img", trends.get(Integer.parseInt(s.split("\\|")[1])).getHead_img());
            intent.putExtra("name", trends.get(Integer.parseInt(s.split("\\|")[1])).getType() == 1 ? trends.get(Integer.parseInt(s.split("\\|")[1])).getNickname() : trends.get(Integer.parseInt(s.split("\\|")[1])).getName());
            intent.putExtra("wx", trends.get(Integer.parseInt(s.split("\\|")[1])).getWx());
            intent.putExtra("userId", trends.get(Integer.parseInt(s.split("\\|")[1])).getUser_business_id());
            intent.putExtra("userType", trends.get(Integer.parseInt(s.split("\\|")[1])).getType());
            // The transition name is that photo's URL from the trend's pipe-separated photo
            // string; onMapSharedElements uses the same name on return.
            Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), v, trends.get(Integer.parseInt(s.split("\\|")[1])).getPhoto().split("\\|")[Integer.parseInt(s.split("\\|")[0])]).toBundle();
            ActivityCompat.startActivity(getActivity(), intent, bundle);
        } else if (v.getId() == R.id.item_fragment_my_trend_download) {
            Trend trend = (Trend) o;
            // A trend with no photos starts no download.
            if (TextUtils.isEmpty(trend.getPhoto())) {
                return;
            }
            photoUrls = new ArrayList<>();
            String[] strings = trend.getPhoto().split("\\|");
            for (int i = 0; i < strings.length; i++) {
                photoUrls.add(strings[i]);
            }
            // Starts the one-by-one download chain at photo 0 and passes the emoji-parsed title,
            // which goes to the clipboard once the last photo is saved.
            downloadPhotos(0, EmojiUtils.parseEmoji(trend.getTitle()).toString());
        } else if (v.getId() == R.id.item_fragment_my_trend_share) {
            if (!AppUtils.isWxInstalled(getActivity())) {
                ToastUtils.show(getResources().getString(R.string.install_wx_hint));
                return;
            }
            // Height is four fifths of the width, dividing first: width 1080 gives 1080 / 5 = 216,
            // times 4 = 864.
            int width = getActivity().getWindow().getDecorView().getRootView().getWidth();
            int height = width / 5 * 4;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            View view = getActivity().getWindow().getDecorView().getRootView();
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            // Replaces the bitmap created above with the window's drawing cache scaled to width by
            // height.
            bitmap = Bitmap.createScaledBitmap(view.getDrawingCache(), width, height, true);

            Trend trend = (Trend) o;

            ShareInfoBean shareInfoBean = new ShareInfoBean();
            // The first URL in the pipe-separated photo string becomes the share image.
            shareInfoBean.share_img = trend.getPhoto().split("\\|")[0];
            shareInfoBean.share_intr = trend.getTitle();
            shareInfoBean.share_title = trend.getTitle();
            shareInfoBean.share_url = "http://www.share-site.example/#/index";
            shareInfoBean.share_bitmap = bitmap;
            shareInfoBean.trend_id = trend.getDynamic_id();
            shareTrend(shareInfoBean);
        } else if (v.getId() == R.id.add_wx) {
            Trend trend = (Trend) o;
            // Copies the trend's wx value, then opens a dialog created with code 85, the same code
            // that wxCopy subscribes to.
            ClipboardUtils.copyToClipboard(getActivity(), trend.getWx());
            showInputDialog(85, getResources().getString(R.string.wx_copy_hint), getResources().getString(R.string.no), getResources().getString(R.string.yes), "2", true, false);
        }
    }

    /**
     * Builds a HintDialog2 with the event code and two button labels; isBottom is passed to
     * setResultOnCancel and result is attached to the dialog.
     */
    public void showInputDialog(int code, String message, String t1, String t2, final Object result, boolean isBottom, boolean setSingleButton) {
        HintDialog2 normalDialog = new HintDialog2(getActivity(), code, 0, message, t1, t2, setSingleButton);
        normalDialog.setResultOnCancel(isBottom);
        normalDialog.setResult(result);
        normalDialog.show();
    }

    /**
     * Starts the launcher activity of that package, but only if AppUtils.isWxInstalled reports it
     * as installed.
     */
    @RxSubscribe(code = 85, observeOnThread = EventThread.MAIN)
    public void wxCopy(String message) {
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
     * Saves the photos one after another. Each call fetches photoUrls[position] and then recurses
     * with position + 1. The dialog is closed after the last one. If the fetch throws, the dialog
     * closes and the error consumer goes on with the next photo.
     */
    private void downloadPhotos(final int position, final String title) {
        // Runs at each step of the chain, so the loading dialog is requested again for every
        // photo.
        showLoadingDialog(R.string.loading_hint, false);
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) {
                try {
                    // In Glide, Integer.MIN_VALUE for both sizes means original size; get()
                    // blocks, which is why the work runs on Schedulers.io().
                    emitter.onNext(Glide.with(getActivity()).load(ImageLoader.getInstance().stripImageParams(photoUrls.get(position))).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get());
                } catch (Exception e) {
                    closeLoadingDialog();
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<File>() {
            // Runs on the main thread and writes the cached file into the "amt" folder under
            // external storage.
            @Override
            public void accept(File file) {
                File target;
                //  保存图
                File appDir = Environment.getExternalStorageDirectory();
                File folder = new File(appDir, "amt");
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                // Each name is the current time in milliseconds with a .png extension, whatever
                // the source format.
                String fileName = System.currentTimeMillis() + ".png";
                target = new File(folder, fileName);
                copyFile(file, target);
                // The last photo closes the dialog, broadcasts a media scan for the file just
                // written, shows the toast and copies the title.
                if (position == photoUrls.size() - 1) {
                    closeLoadingDialog();
                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(target.getPath()))));
                    ToastUtils.show("下载成功并复制文字到剪贴板");
                    ClipboardUtils.copyToClipboard(getActivity(), title);
                } else {
                    // The next download starts only after this one is saved, so photos are fetched
                    // one at a time.
                    downloadPhotos(position + 1, title);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // A failed photo is skipped and the chain continues; on the last index it just
                // closes the dialog.
                if (position == photoUrls.size() - 1) {
                    closeLoadingDialog();
                } else {
                    downloadPhotos(position + 1, title);
                }
            }
        });
    }

    //复制文件
    public void copyFile(File oldFile, File newFile) {
        // Copies the file in 1024-byte chunks; errors are printed, not thrown, so callers get no
        // failure signal.
        FileInputStream is = null;
        FileOutputStream os = null;
        try {
            is = new FileInputStream(oldFile);
            os = new FileOutputStream(newFile);

            int length = 0;
            byte[] buf = new byte[1024];

            // read returns -1 at end of stream, which ends the loop.
            while ((length = is.read(buf)) > 0) {

                os.write(buf, 0, length);

            }

        } catch (Exception e) {

            e.printStackTrace();

        } finally {

            try {
                is.close();
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Both loading callbacks drive the list's refresh indicator for any api name.
     */
    @Override
    public void showLoading(String apiName) {
        recyclerView.setRefreshing(true);
    }

    @Override
    public void hideLoading(String apiName) {
        recyclerView.refreshComplete();
    }

    @Override
    public void onFailure(String apiName, String errorCode, String errorMsg) {
        // Skips replies that arrive after the fragment has left its activity.
        if (!isAdded()) {
            return;
        }
        if (TextUtils.equals(listApiName, apiName)) {
            // A first-page failure shows the empty view; a load-more failure turns off further
            // load-more and shows the error.
            if (!isLoadMore) {
                showNoData(apiName);
            } else {
                scrollListener.setLoadMoreEnabled(false);
                showToast(errorMsg);
            }
            // Event 54 is posted after every list reply, on both success and failure.
            RxBus.getDefault().post(54, "");
        } else {
            showToast(errorMsg);
        }
    }

    @Override
    public void onSuccess(String apiName, Object obj) {
        if (!isAdded()) {
            return;
        }
        if (TextUtils.equals(listApiName, apiName)) {
            List<Trend> trends = (List<Trend>) obj;
            // An empty first page shows the empty view and stops; an empty load-more page rolls
            // pageIndex back so the next scroll asks for the same page.
            if (trends == null || trends.isEmpty()) {
                if (!isLoadMore) {
                    showNoData(apiName);
                    return;
                }
                pageIndex--;
            }

            // True only for a load-more page with fewer than 10 items: 7 items on page 3 gives
            // true, and any first page gives false.
            hasMoreData = trends != null && trends.size() < 10 && isLoadMore;
            if (isLoadMore) {
                if (trends != null) this.trends.addAll(trends);
            } else {
                // A first-page reply replaces the list reference itself.
                this.trends = trends;
            }
            showTrends(this.trends, isLoadMore, hasLoaded, hasMoreData);
            // Set again after every list reply; when returning from the image viewer, it maps the
            // photo at the returned "index" to the child view at that index.
            ActivityCompat.setExitSharedElementCallback(getActivity(), new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    if (sharedBundle == null || sharedView == null) {
                        return;
                    }
                    int index = sharedBundle.getInt("index", 0);
                    sharedElements.clear();
                    names.clear();
                    // With photos "a|b|c" and index 1, name "b" maps to the second child of the
                    // photo grid.
                    sharedElements.put(TrendFragment.this.trends.get(trendPosition).getPhoto().split("\\|")[index], ((RecyclerView) sharedView.getParent().getParent()).getChildAt(index));
                    sharedBundle = null;
                }
            });
            RxBus.getDefault().post(54, "");
        } else if (TextUtils.equals(apiName, likeApiName)) {
            // Toggles from the saved state: state 0 marks the item liked and turns a count of "12"
            // into "13"; state 1 does the reverse.
            if (likeState == 0) {
                trends.get(itemPosition).getDynamic_num().setMy_like(1);
                trends.get(itemPosition).getDynamic_num().setLike_count(Integer.toString(Integer.parseInt(trends.get(itemPosition).getDynamic_num().getLike_count()) + 1));
                likeState = 1;
            } else if (likeState == 1) {
                likeState = 0;
                trends.get(itemPosition).getDynamic_num().setMy_like(0);
                trends.get(itemPosition).getDynamic_num().setLike_count(Integer.toString(Integer.parseInt(trends.get(itemPosition).getDynamic_num().getLike_count()) - 1));
            }
            // Redraws the whole list rather than one row.
            trendAdapter.notifyDataSetChanged();
        } else if (TextUtils.equals(apiName, collectApiName)) {
            // Same toggle for collections, using collectState and the collection count.
            if (collectState == 0) {
                trends.get(itemPosition).getDynamic_num().setMy_collection(1);
                trends.get(itemPosition).getDynamic_num().setCollection_count(Integer.toString(Integer.parseInt(trends.get(itemPosition).getDynamic_num().getCollection_count()) + 1));
                collectState = 1;
            } else if (collectState == 1) {
                collectState = 0;
                trends.get(itemPosition).getDynamic_num().setMy_collection(0);
                trends.get(itemPosition).getDynamic_num().setCollection_count(Integer.toString(Integer.parseInt(trends.get(itemPosition).getDynamic_num().getCollection_count()) - 1));
            }
            trendAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        loadData(false);
    }

    /**
     * Requests pages of 10; a fresh load resets to page 1 and turns load-more back on.
     */
    private void loadData(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
        if (isLoadMore) {
            pageIndex++;
        } else {
            pageIndex = 1;
            scrollListener.setLoadMoreEnabled(true);
        }
        trendListRequest.queryIdTypePage(true, pageIndex, 10, userId, type);
    }

    /**
     * Hides the empty view, shows the list and passes the paging flags to the adapter.
     */
    private void showTrends(List<Trend> trends, boolean isLoadMore, boolean hasLoaded, boolean hasMoreData) {
        recyclerView.setEmptyViewVisibility(View.GONE);
        recyclerView.getRecyclerView().setVisibility(View.VISIBLE);
        trendAdapter.setTrends(trends, isLoadMore, hasLoaded, hasMoreData, 0);
    }

    /**
     * Clicks on the empty view go to onClick, whose empty_rl branch reloads page 1.
     */
    public void showNoData(String apiName) {
        recyclerView.showEmptyView(R.mipmap.wudingdan, getString(R.string.no_data));
        recyclerView.setEmptyViewOnClcik(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    /**
     * The message has the form "key|value"; it acts only when the key equals filterKey and
     * isHidden is set, then stores the value and reloads page 1.
     */
    @RxSubscribe(code = 51, observeOnThread = EventThread.MAIN)
    public void filterTrend(String message) {
        if (TextUtils.equals(filterKey, message.split("\\|")[0]) && isHidden) {
            filterValue = message.split("\\|")[1];
            loadData(false);
        }
    }

    /**
     * Only the fragment whose pagerNum equals the stored home pager number, and which is not
     * hidden, keeps the returned extras.
     */
    @RxSubscribe(code = 6, observeOnThread = EventThread.MAIN)
    public void reenter(Intent data) {
        if (pagerNum == (int) SpUtils.get("KEY_HOME_PAGER_NUM", 0) && !isHidden) {
            sharedBundle = new Bundle(data.getExtras());
        }
    }

    /**
     * Reloads only when the event's number matches the stored zone pager number.
     */
    @RxSubscribe(code = 53, observeOnThread = EventThread.MAIN)
    public void refreshZone(int pagerNum) {
        if (pagerNum == (int) SpUtils.get("KEY_ZONE_PAGER_NUM", 0)) {
            loadData(false);
        }
    }

    /**
     * Any event with code 55 reloads page 1.
     */
    @RxSubscribe(code = 55, observeOnThread = EventThread.MAIN)
    public void refreshHome(int num) {
        loadData(false);
    }

    /**
     * Any event with code 16 reloads page 1.
     */
    @RxSubscribe(code = 16, observeOnThread = EventThread.MAIN)
    public void refreshDel(String message) {
        loadData(false);
    }

    /**
     * Marks the fragment visible and requests page 1, in addition to the request already made in
     * initData.
     */
    @Override
    protected void onLazyLoad() {
        isVisibleToUser = true;
        loadData(false);
    }

    /**
     * Reloads only when needsRefresh is set, clearing the flag first so the reload happens once.
     */
    @Override
    protected void onVisible() {
        isVisibleToUser = true;
        if (this.needsRefresh) {
            this.needsRefresh = false;
            loadData(false);
        }
    }

    @Override
    protected void onInvisible() {
        isVisibleToUser = false;
    }

    /**
     * The share helper is created on the first share and reused for later ones.
     */
    private void shareTrend(ShareInfoBean shareInfoBean) {
        if (shareHelper == null) {
            shareHelper = ShareHelperFactory.createHelper(getActivity());
        }
        shareHelper.share(shareInfoBean.share_title, shareInfoBean.share_intr, shareInfoBean.share_url, shareInfoBean.share_img, shareInfoBean.share_bitmap, shareInfoBean.trend_id);
    }
}
