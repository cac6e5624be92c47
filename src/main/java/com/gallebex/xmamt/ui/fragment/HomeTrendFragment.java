/*
 * Shows one tab or zone of trend posts as a paged RecyclerView list and handles every action taken
 * on an item. The LazyFragment lifecycle calls provideContentViewId, initView, initData and
 * initListener in turn, then onLazyLoad makes the first request through loadData and
 * DynamicsLoader. Replies for the list, like and collect requests all come back through onSuccess
 * and onFailure, which tell them apart by tag. The adapter sends item clicks to onClick(View,
 * Object). RxBus events carry filter changes, refresh requests, dialog results and permission
 * results; the fragment registers in initData and unregisters in onDestroy.
 */
package com.gallebex.xmamt.ui.fragment;

import android.Manifest;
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
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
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
 * 首页
 */
public class HomeTrendFragment extends LazyFragment implements ActivityResultListener {
    /**
     * Built in initData with homeTrendTag, so list replies reach onSuccess and onFailure under
     * that tag.
     */
    DynamicsLoader trendListPresenter;
    String homeTrendTag = "HomeTrend";
    private String adPosition;
    Trend selectedTrend;
    /**
     * Backing list for the adapter. A first-page reply replaces it and a load-more reply is
     * appended to it. Like and collect updates change its elements in place.
     */
    List<Trend> trends = new ArrayList<Trend>();
    PublicNoSwipeRecyclerView recyclerView;
    TrendAdapter2 trendAdapter;
    LoadMoreListener2 loadMoreListener;
    boolean isRefreshing;
    /**
     * Page number sent in the next list request. It starts at 1, is reset to 1 by a fresh load and
     * goes up by one for each load-more.
     */
    int page = 1;
    boolean noMoreData;
    /**
     * Records whether the request in flight is a load-more, so onSuccess and onFailure know
     * whether to append or replace and whether to show the empty view.
     */
    boolean isLoadMore = false;
    private int pagerIndex;
    String type;
    /**
     * 种类
     */
    String goodId;
    /**
     * 专区
     */
    String zoneId;

    String brandId;

    private ShareHelper shareHelper;
    private ShareDialog shareDialog;
    private View clickedImageView;
    /**
     * Index of the trend whose image opened the viewer. The shared-element callback uses it to
     * find the photo URL again when the viewer returns.
     */
    private int photoTrendPosition;
    /**
     * Extras that the reenter handler receives after the image viewer closes. They are used once
     * by the shared-element callback and then set to null.
     */
    private Bundle reenterBundle;
    /**
     * This instance's pager position, compared with KEY_DOWNLOAD_ITEM so that only the fragment
     * that began a download reacts to shared permission and dialog events.
     */
    private int currentItemIndex;
    private UserInfo currentUser;
    /**
     * The like state of the clicked trend at the time of the tap. onSuccess flips it and changes
     * the count in the matching direction.
     */
    private int likeState;
    /**
     * Index into trends of the last like or collect tap. Only one pending like or collect reply is
     * tracked at a time.
     */
    private int clickedPosition;
    private int collectState;
    LikeDynamicLoader likeRequest;
    CollectDynamicLoader collectRequest;
    String likeApiName = "postAddUserDynamicLike";
    String collectApiName = "postAddUserDynamicCollect";

    /**
     * Set from arguments. Zone lists react to brand filter events and ignore reenter events.
     */
    boolean isZone;

    @Override
    protected int provideContentViewId() {
        return R.layout.public_custom_recyclerview;
    }

    ImageView toTopView;

    @Override
    protected void initView(View parent, Bundle state) {
        recyclerView = (PublicNoSwipeRecyclerView) parent.findViewById(R.id.public_swipe_recyclerview);
        toTopView = (ImageView) parent.findViewById(R.id.to_top);
        // The to-top button is shown all the time. Its click is bound in initListener and handled
        // in onClick.
        toTopView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        currentUser = AMTApplication.getCurrentUser();
        // Registration lets the @RxSubscribe methods below receive bus events until onDestroy
        // unregisters.
        RxBus.getDefault().register(this);
        Bundle b = getArguments();
        goodId = b.getString("goodId");
        zoneId = b.getString("zoneId");
        type = b.getString("type");
        adPosition = b.getString("adPosition");
        // pagerIndex is compared with KEY_HOME_PAGER_NUM for reenter events. currentItemIndex is
        // compared with KEY_DOWNLOAD_ITEM for download events.
        pagerIndex = b.getInt("curItem");
        currentItemIndex = b.getInt("curP");
        isZone = b.getBoolean("isZone", false);
        recyclerView.initRecyclerView();
        // Scrolling to the end triggers loadData(true), which asks for the next page.
        loadMoreListener = new LoadMoreListener2(true) {
            @Override
            public void onLoadMore() {
                loadData(true);
            }
        };
        recyclerView.setOnLoadMoreListener(loadMoreListener);
        DividerItemDecoration decoration = new DividerItemDecoration(getActivity(), 0, SystemUtils.dp2px(10.0F), ResourceUtils.getColor(R.color.color_f5f5f5));
        recyclerView.addItemDecoration(decoration);
        trendAdapter = new TrendAdapter2(getActivity(), this, false, false);
        recyclerView.setRecyclerViewAdapter(trendAdapter);
        // Must exist before onLazyLoad runs, because loadData uses it to send the request.
        trendListPresenter = new DynamicsLoader(homeTrendTag, this);
    }

    @Override
    protected void initListener() {
        ViewClickUtils.bindClick(toTopView, this);
    }

    @Override
    public void onClick(View v, Object data) {
        int id = v.getId();
        // The empty view uses this fragment as its click listener, so tapping it retries the first
        // page.
        if (id == R.id.empty_rl) {
            loadData(false);
        } else if (id == R.id.to_top) {
            recyclerView.getRecyclerView().scrollToPosition(0);
            // After the jump to the top, bus code 54 or 64 is not interpreted here; code 64 is
            // simply posted.
            RxBus.getDefault().post(64, "");
        } else if (v.getId() == R.id.zone_tv) {
            selectedTrend = (Trend) data;
            Intent i = new Intent(getActivity(), ZoneActivity.class);
            i.putExtra("zoneId", selectedTrend.getZone_id());
            i.putExtra("goodId", selectedTrend.getGoods_class_id());
            startActivity(i);
        } else if (v.getId() == R.id.item_my_trend_rl) {
            selectedTrend = (Trend) data;
            Intent i = new Intent(getActivity(), TrendDetailActivity.class);
            i.putExtra("trendId", selectedTrend.getDynamic_id());
            startActivity(i);
        } else if (v.getId() == R.id.item_my_trend_headimg) {
            selectedTrend = (Trend) data;
            // A tap on the user's own avatar does nothing.
            if (TextUtils.equals(selectedTrend.getUser_business_id(), AMTApplication.getCurrentUser().getUserId())) {
                return;
            }
            // No profile opens when both the current user and the trend's author have type 1.
            if (AMTApplication.getCurrentUser().getType() == 1 && selectedTrend.getType() == 1) {
                return;
            }
            Intent i = new Intent(getActivity(), UserDetailActivity.class);
            i.putExtra("user_id", selectedTrend.getUser_business_id());
            i.putExtra("type", selectedTrend.getType() + "");
            startActivity(i);
        } else if (v.getId() == R.id.item_fragment_my_trend_like) {
            // Like needs a user id, a mobile number and the KEY_IS_LOGIN flag. If any is missing,
            // the entry screen opens instead and the flag is written as false.
            if (currentUser != null && !TextUtils.isEmpty(currentUser.getUserId()) && !TextUtils.isEmpty(currentUser.getMobile()) && (boolean) SpUtils.get("KEY_IS_LOGIN", false)) {
                clickedPosition = (int) data;
                if (likeRequest == null) {
                    likeRequest = new LikeDynamicLoader(likeApiName, this);
                }
                // The current state is stored before the request because onSuccess toggles from it
                // and does not read the server's reply.
                if (trends.get(clickedPosition).getDynamic_num().getMy_like() == 1) {
                    likeState = 1;
                } else {
                    likeState = 0;
                }
                likeRequest.load(trends.get(clickedPosition).getDynamic_id());
            } else {
                Intent intent = new Intent(getActivity(), EntryActivity.class);
                intent.putExtra("isLogin", true);
                startActivity(intent);
                getActivity().overridePendingTransition(
                        R.anim.pickerview_slide_in_bottom, R.anim.pickerview_slide_out_bottom);
                SpUtils.put("KEY_IS_LOGIN", false);
            }
        } else if (v.getId() == R.id.item_fragment_my_trend_collect) {
            if (currentUser != null && !TextUtils.isEmpty(currentUser.getUserId()) && !TextUtils.isEmpty(currentUser.getMobile()) && (boolean) SpUtils.get("KEY_IS_LOGIN", false)) {
                clickedPosition = (int) data;
                if (collectRequest == null) {
                    collectRequest = new CollectDynamicLoader(collectApiName, this);
                }
                if (trends.get(clickedPosition).getDynamic_num().getMy_collection() == 1) {
                    collectState = 1;
                } else {
                    collectState = 0;
                }
                collectRequest.load(trends.get(clickedPosition).getDynamic_id());
            } else {
                Intent intent = new Intent(getActivity(), EntryActivity.class);
                intent.putExtra("isLogin", true);
                startActivity(intent);
                getActivity().overridePendingTransition(
                        R.anim.pickerview_slide_in_bottom, R.anim.pickerview_slide_out_bottom);
                SpUtils.put("KEY_IS_LOGIN", false);
            }
        } else if (v.getId() == R.id.public_image_view) {
            String info = (String) data;
            // The image tag has the form "photoIndex|trendPosition". For "2|5", photo 2 of
            // trends[5] opens at position 2, and its URL, the third part of that trend's
            // "|"-separated photo string, is used as the shared-element name.
            photoTrendPosition = Integer.parseInt(info.split("\\|")[1]);
            clickedImageView = v;
            Intent i = new Intent(getActivity(), TouchImageViewActivity.class);
            i.putExtra("images", trends.get(Integer.parseInt(info.split("\\|")[1])).getPhoto());
            i.putExtra("position", Integer.parseInt(info.split("\\|")[0]));
            i.putExtra("isUserTrend", true);
            i.putExtra("vip", trends.get(Integer.parseInt(info.split("\\|")[1])).getVip());
            i.putExtra("img", trends.get(Integer.parseInt(info.split("\\|")[1])).getHead_img());
            i.putExtra("name", trends.get(Integer.parseInt(info.split("\\|")[1])).getType() == 1 ? trends.get(Integer.parseInt(info.split("\\|")[1])).getNickname() :
                    trends.get(Integer.parseInt(info.split("\\|")[1])).getName());
            i.putExtra("wx", trends.get(Integer.parseInt(info.split("\\|")[1])).getWx());
            i.putExtra("userId", trends.get(Integer.parseInt(info.split("\\|")[1])).getUser_business_id());
            i.putExtra("userType", trends.get(Integer.parseInt(info.split("\\|")[1])).getType());
            // The transition name is the photo URL. The exit callback in onSuccess uses the same
            // URL key to match the element when the viewer returns.
            Bundle bundle = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                    v, trends.get(Integer.parseInt(info.split("\\|")[1])).getPhoto().split("\\|")[Integer.parseInt(info.split("\\|")[0])])
                    .toBundle();
            ActivityCompat.startActivity(getActivity(), i, bundle);
        } else if (v.getId() == R.id.item_fragment_my_trend_download) {
            // Stores which pager instance began the download. Every registered instance receives
            // permission result 108, and only the one whose currentItemIndex matches goes on.
            SpUtils.put("KEY_DOWNLOAD_ITEM", currentItemIndex);
            downloadTrend = (Trend) data;
            if (TextUtils.isEmpty(downloadTrend.getPhoto())) {
                return;
            }
            // The photo field is a "|"-separated URL list. "a|b|c" gives three URLs, which
            // downloadPhotos fetches one at a time.
            photoUrls = new ArrayList<>();
            String[] s = downloadTrend.getPhoto().split("\\|");
            for (int i = 0; i < s.length; i++) {
                photoUrls.add(s[i]);
            }
            // The result arrives either on bus code 108 (write_neicun_permission) or through
            // onPermissionResult with request code 108.
            PermissionUtils.requestPermission(HomeTrendFragment.this.getActivity(), 108, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else if (v.getId() == R.id.item_fragment_my_trend_share) {
            if (!AppUtils.isWeChatInstalled(getActivity())) {
                ToastUtils.show(getResources().getString(R.string.install_wx_hint));
                return;
            }
            final int w = getActivity().getWindow().getDecorView().getRootView().getWidth();
            // The share bitmap keeps a 5:4 ratio using integer division. w=1080 gives
            // h=1080/5*4=864, and w=1081 also gives 864.
            final int h = w / 5 * 4;
            Bitmap pic = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            View view = getActivity().getWindow().getDecorView().getRootView();
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            pic = view.getDrawingCache();
            pic = Bitmap.createScaledBitmap(pic, w, h, true);
            Trend trend = (Trend) data;
            ShareInfoBean shareInfoBean = new ShareInfoBean();
            // The first URL of the trend's photo list becomes the share image.
            shareInfoBean.share_img = trend.getPhoto().split("\\|")[0];//图片
            shareInfoBean.share_intr = trend.getTitle();
            shareInfoBean.share_title = trend.getTitle();
            shareInfoBean.share_url = "http://www.trendshare.example/#/index";
            shareInfoBean.share_bitmap = pic;
            shareInfoBean.trend_id = trend.getDynamic_id();
            shareTrend(shareInfoBean);
        } else if (v.getId() == R.id.add_wx) {
            Trend trend = (Trend) data;
            ClipboardUtils.copyToClipboard(getActivity(), trend.getWx());
            // Copies the trend's wx value and opens dialog 86. wxCopy, which subscribes to code
            // 86, then opens the app.
            showDialog(86, getResources().getString(R.string.wx_copy_hint), getResources().getString(R.string.no), getResources().getString(R.string.yes), "2", true, false);
        }
    }

    @RxSubscribe(code = 108, observeOnThread = EventThread.MAIN)
    public void write_neicun_permission(String res) {
        // The result "1" means granted. On a grant the download starts at photo 0, and the trend
        // title, with emoji parsed, is what gets copied once the last photo is saved.
        if ("1".equals(res)) {
            if ((int) SpUtils.get("KEY_DOWNLOAD_ITEM", 0) == currentItemIndex) {
                downloadPhotos(0, EmojiUtils.parseEmoji(downloadTrend.getTitle()).toString());
            }
        } else {
            // On denial, dialog code 109 offers settings. Its "2" result is handled by
            // locationFailed.
            if ((int) SpUtils.get("KEY_DOWNLOAD_ITEM", 0) == currentItemIndex) {
                showDialog(109, "存储权限被拒绝,是否去设置", getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2", true, false);
            }
        }
    }

    @RxSubscribe(code = 109, observeOnThread = EventThread.MAIN)
    public void locationFailed(String res) {
        // Settings open only for the result "2" and only in the instance that began the download.
        if (TextUtils.equals("2", res)) {
            if ((int) SpUtils.get("KEY_DOWNLOAD_ITEM", 0) == currentItemIndex) {
                ResourceUtils.openAppSettings(getActivity());
            }
        }
    }

    @Override
    public void onPermissionResult(int requestCode, int isSuccess) {
        // A second path for the same grant. It also starts the download only in the matching pager
        // instance.
        if (requestCode == 108) {
            if (isSuccess == 1) {
                if ((int) SpUtils.get("KEY_DOWNLOAD_ITEM", 0) == currentItemIndex) {
                    downloadPhotos(0, EmojiUtils.parseEmoji(downloadTrend.getTitle()).toString());
                }
            }
        }
    }

    /**
     * Builds and shows a HintDialog2. This class opens it with codes 86 and 109, which match the
     * wxCopy and locationFailed subscriptions.
     */
    public void showDialog(int code, String content, String cancel, String sure, Object result, boolean cancelable, boolean isWait) {
        HintDialog2 dialog = new HintDialog2(getActivity(), code, 0, content, cancel, sure, isWait);
        dialog.setResultOnCancel(cancelable);
        dialog.setResult(result);
        dialog.show();
    }

    @RxSubscribe(code = 86, observeOnThread = EventThread.MAIN)
    public void wxCopy(String data) {
        // If the app is installed, its launcher activity in package com.tencent.mm starts as a new
        // task.
        if (AppUtils.isWeChatInstalled(getActivity())) {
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
     * Filled by the download click and read by downloadPhotos by index. It must not change while a
     * download chain is running.
     */
    List<String> photoUrls;
    private Trend downloadTrend;

    /**
     * Downloads photoUrls[index] on an io thread with Glide and saves it on the main thread, then
     * calls itself for index+1. Three URLs run 0, then 1, then 2. Success or failure on index 2
     * closes the loading dialog, and only a success at the last index shows the toast and copies
     * the text.
     */
    private void downloadPhotos(int index, final String textNeedCopy) {
        showLoadingDialog(R.string.loading_hint, false);
        // A final copy of index, used by the emitter and both consumers to pick the URL and detect
        // the last photo.
        final int index1 = index;
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> e) {
                try {
                    File f = Glide.with(getActivity())
                            .load(photoUrls.get(index1))
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .get();
                    e.onNext(f);
                } catch (Exception e1) {
                    closeLoadingDialog();
                    e1.printStackTrace();
                    // A failed fetch goes to the error consumer, which moves on to the next photo.
                    e.onError(e1);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<File>() {
            @Override
            public void accept(File file) throws Exception {
                saveFile(file);
            }

            /**
             * 保存文件
             */
            public void saveFile(File file) {
                //存储卡路径
                File phoneDir = Environment.getExternalStorageDirectory();
                //目标文件夹
                File targetDir = new File(phoneDir, "amt");
                // mkdirs creates the folder and any missing parents the first time.
                if (!targetDir.exists()) {
                    targetDir.mkdirs();
                }
                //目标文件
                String fileName = System.currentTimeMillis() + ".png";
                // The current time in milliseconds gives each saved photo its own .png name.
                File targetFile = new File(targetDir, fileName);
                //在相册中显示
                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(targetFile)));
                //复制文件
                copyFile(file, targetFile);
                // Only the last index ends the chain. Every other index starts the next download
                // from inside this consumer.
                if (index1 == photoUrls.size() - 1) {
                    closeLoadingDialog();
                    ToastUtils.show("下载成功并复制文字到剪贴板");
                    ClipboardUtils.copyToClipboard(getActivity(), textNeedCopy);
                } else {
                    downloadPhotos(index1 + 1, textNeedCopy);
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                onDownloadError(throwable);
            }

            // A failed photo is skipped and the chain goes on, so the loading dialog closes only
            // when the last index is reached.
            public void onDownloadError(Throwable e) {
                if (index1 == photoUrls.size() - 1) {
                    closeLoadingDialog();
                } else {
                    downloadPhotos(index1 + 1, textNeedCopy);
                }
            }
        });


    }

    /**
     * Copies the bytes of sourcefile into targetFile through a 1024-byte buffer, overwriting the
     * target. Exceptions are printed and not rethrown.
     */
    public void copyFile(File sourcefile, File targetFile) {
        FileInputStream inputstream = null;
        FileOutputStream outputstream = null;
        try {
            inputstream = new FileInputStream(sourcefile);
            outputstream = new FileOutputStream(targetFile);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop.
            while ((length = inputstream.read(buffer)) > 0) {
                outputstream.write(buffer, 0, length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                inputstream.close();
                outputstream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onFailure(String tag, String code, String msg) {
        // Replies that arrive after the fragment is detached are dropped, so no UI is touched.
        if (!isAdded())
            return;
        if (TextUtils.equals(homeTrendTag, tag)) {
            // A failed first page shows the empty view. A failed load-more turns off further
            // load-more and shows the message.
            if (!isLoadMore) {
                showEmpty(tag);
            } else {
                loadMoreListener.setLoadMoreEnabled(false);
                showToast(msg);
            }
            // Code 54 is posted after every list reply, success or failure.
            RxBus.getDefault().post(54, "");
        } else {
            showToast(msg);
        }
    }

    @Override
    public void onSuccess(String tag, Object res) {
        if (!isAdded())
            return;
        if (TextUtils.equals(homeTrendTag, tag)) {
            List<Trend> temp = (List<Trend>) res;
            // An empty first page shows the empty view and stops. An empty load-more page goes
            // back one so the same page is asked for again.
            if (temp == null || temp.isEmpty()) {
                if (!isLoadMore) {
                    showEmpty(tag);
                    return;
                } else {
                    page--;
                }
            }
            // The page size is 10. A load-more reply of 7 sets noMoreData; a first page of 7 does
            // not, because isLoadMore is false.
            noMoreData = temp != null && temp.size() < 10 && isLoadMore;
            if (isLoadMore) {
                if (temp != null) trends.addAll(temp);
            } else {
                // A fresh load replaces the list object itself.
                trends = temp;
            }
            showTrends(trends, isLoadMore, isRefreshing, noMoreData);
            // Registered again on each list reply. When the image viewer returns, it maps the
            // shared element to the image at the returned index.
            ActivityCompat.setExitSharedElementCallback(getActivity(), new SharedElementCallback() {
                @Override
                public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                    if (reenterBundle == null || clickedImageView == null)
                        return;
                    // The index the viewer reports as its current photo. It defaults to 0.
                    int index = reenterBundle.getInt("index", 0);
                    sharedElements.clear();
                    names.clear();
                    if (clickedImageView.getParent() == null || ((RecyclerView) clickedImageView.getParent().getParent()) == null) {
                        return;
                    }
                    // The key is that photo's URL, the same name used when the viewer opened. The
                    // view is the child at that index in the clicked image's grandparent
                    // RecyclerView.
                    sharedElements.put(trends.get(photoTrendPosition).getPhoto().split("\\|")[index], ((RecyclerView) clickedImageView.getParent().getParent()).getChildAt(index));
                    // Cleared so that later transitions without a new reenter event keep the
                    // default mapping.
                    reenterBundle = null;
                }
            });
            RxBus.getDefault().post(54, "");
        } else if (TextUtils.equals(tag, likeApiName)) {
            // For likeState 0, the trend becomes liked and the count goes up by one ("12" becomes
            // "13"). For likeState 1, it becomes unliked and the count goes down by one.
            if (likeState == 0) {
                trends.get(clickedPosition).getDynamic_num().setMy_like(1);
                trends.get(clickedPosition).getDynamic_num().setLike_count(Integer.toString(Integer.parseInt(trends.get(clickedPosition).getDynamic_num().getLike_count()) + 1));
                likeState = 1;
            } else if (likeState == 1) {
                likeState = 0;
                trends.get(clickedPosition).getDynamic_num().setMy_like(0);
                trends.get(clickedPosition).getDynamic_num().setLike_count(Integer.toString(Integer.parseInt(trends.get(clickedPosition).getDynamic_num().getLike_count()) - 1));
            }
            trendAdapter.notifyDataSetChanged();//刷新
        } else if (TextUtils.equals(tag, collectApiName)) {
            // Works like the like branch: the collection flag and count change according to the
            // state stored at tap time.
            if (collectState == 0) {
                trends.get(clickedPosition).getDynamic_num().setMy_collection(1);
                trends.get(clickedPosition).getDynamic_num().setCollection_count(Integer.toString(Integer.parseInt(trends.get(clickedPosition).getDynamic_num().getCollection_count()) + 1));
                collectState = 1;
            } else if (collectState == 1) {
                collectState = 0;
                trends.get(clickedPosition).getDynamic_num().setMy_collection(0);
                trends.get(clickedPosition).getDynamic_num().setCollection_count(Integer.toString(Integer.parseInt(trends.get(clickedPosition).getDynamic_num().getCollection_count()) - 1));
            }
            trendAdapter.notifyDataSetChanged();//刷新
        }

    }

    @Override
    public void showLoading(String tag) {

    }

    @Override
    public void hideLoading(String tag) {

    }

    /**
     * Builds the list request. A fresh load sets page to 1 and turns load-more back on after any
     * earlier failure; a load-more adds one to page.
     */
    private void loadData(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
        if (isLoadMore) {
            page++;
        } else {
            page = 1;
            loadMoreListener.setLoadMoreEnabled(true);
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", type);
        map.put("goods_class_id", goodId);
        // An empty brand or zone is sent as "0".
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
        map.put("page", page + "");
        // The size of 10 matches the "< 10" check that onSuccess uses to detect the last page.
        map.put("size", 10 + "");
        map.put("registration_id", SystemUtils.getDeviceId(AMTApplication.getInstance()));
        trendListPresenter.load(map);
    }

    /**
     * Hides the empty view and hands the list to the adapter along with the load and refresh
     * flags.
     */
    private void showTrends(List<Trend> trends, boolean isLoadMore, boolean isRefreshing, boolean noMoreData) {
        recyclerView.setEmptyViewVisibility(View.GONE);
        recyclerView.getRecyclerView().setVisibility(View.VISIBLE);
        trendAdapter.setTrends(trends, isLoadMore, isRefreshing, noMoreData, 0);
    }

    public void showEmpty(String tag) {
        recyclerView.showEmptyView(R.mipmap.wudingdan, getString(com.gallebex.xmamt.R.string.no_data));
        // Clicks on the empty view go to onClick with id empty_rl, which retries the first page.
        recyclerView.setEmptyViewOnClcik(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @RxSubscribe(code = 51, observeOnThread = EventThread.MAIN)
    public void filterTrend(String data) {
        // Data has the form "goodId|brandId". Only a zone list with the same goodId stores the
        // brand and reloads from page 1.
        if (TextUtils.equals(goodId, data.split("\\|")[0])) {
            if (isZone) {
                brandId = data.split("\\|")[1];
                loadData(false);
            }
        }
    }

    @RxSubscribe(code = 6, observeOnThread = EventThread.MAIN)
    public void reenter(Intent data) {
        // The extras are kept only by the pager that is current and is not a zone, which is the
        // fragment whose exit callback handles the return.
        if (pagerIndex == (int) SpUtils.get("KEY_HOME_PAGER_NUM", 0) && !isZone) {
            reenterBundle = new Bundle(data.getExtras());
        }
    }

    @RxSubscribe(code = 53, observeOnThread = EventThread.MAIN)
    public void refreshZone(int zonePager) {
        // Only the zone pager whose number equals KEY_ZONE_PAGER_NUM reloads.
        if (zonePager == (int) SpUtils.get("KEY_ZONE_PAGER_NUM", 0)) {
            loadData(false);
        }
    }

    @RxSubscribe(code = 55, observeOnThread = EventThread.MAIN)
    public void refreshHome(int pager) {
        // Every registered instance reloads its first page, whatever the argument.
        loadData(false);
    }

    @RxSubscribe(code = 16, observeOnThread = EventThread.MAIN)
    public void refreshDel(String data) {
        // Every registered instance reloads its first page after this event.
        loadData(false);
    }

    @Override
    protected void onLazyLoad() {
        // The first time the fragment becomes visible, it marks itself visible and loads page 1.
        isVisibleToUser = true;
        loadData(false);
    }

    @Override
    protected void onVisible() {
        isVisibleToUser = true;
        // Reloads only when needsRefresh is set, and clears the flag first so a single request is
        // made.
        if (needsRefresh) {
            needsRefresh = false;
            loadData(false);
        }
    }

    @Override
    protected void onInvisible() {
        isVisibleToUser = false;
    }

    /**
     * 分享
     *
     * @param data
     */
    private void shareTrend(ShareInfoBean data) {
        // The helper is made once and reused for later shares.
        if (shareHelper == null) {
            shareHelper = ShareHelperFactory.createHelper(getActivity());
        }
        shareHelper.share(data.share_title, data.share_intr, data.share_url, data.share_img, data.share_bitmap, data.trend_id);
    }

}
