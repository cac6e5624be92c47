/*
 * Shows a two-column video feed under a shuffled image banner, with pull-to-refresh and paged
 * loading of 10 videos per page. Users whose vip value is 3 also get a record button. Nothing is
 * fetched until onLazyLoad runs onFirstHidden, which registers on RxBus, builds the list and its
 * load-more listener and sends the banner and first-page requests. Both replies come back through
 * onSuccess and onFailure, told apart by tag. loadingMore and pageIndex then decide whether the
 * list is appended to or replaced.
 */
package com.gallebex.xmamt.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.aliyun.demo.crop.MediaActivity;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;
import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api.GoodsCarouselRequest;
import com.gallebex.xmamt.api.VideoListPresenter;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.BannerBean;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.bean.VideoBean;
import com.gallebex.xmamt.listener.ActivityResultListener;
import com.gallebex.xmamt.rxbus.EventThread;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.rxbus.RxSubscribe;
import com.gallebex.xmamt.ui.adapter.VideoFeedAdapter;
import com.gallebex.xmamt.ui.activity.UserDetailActivity;
import com.gallebex.xmamt.ui.activity.VideoDetailActivity;
import com.gallebex.xmamt.ui.base.LazyFragment;
import com.gallebex.xmamt.ui.dialog.HintDialog2;
import com.gallebex.xmamt.ui.widget.Banner;
import com.gallebex.xmamt.ui.widget.BannerClickListener;
import com.gallebex.xmamt.ui.widget.LoadMoreListener2;
import com.gallebex.xmamt.ui.widget.PublicSwipeRecyclerView;
import com.gallebex.xmamt.ui.widget.ViewPagerLoad;
import com.gallebex.xmamt.util.LogUtil;
import com.gallebex.xmamt.util.PermissionUtils;
import com.gallebex.xmamt.util.ResourceUtils;
import com.gallebex.xmamt.util.ToastUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoGroundFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener, ActivityResultListener {
    PublicSwipeRecyclerView recyclerView;
    ImageView recordVideoView;

    private Banner bannerView;

    ImageView toTopView;
    AppBarLayout appBarLayout;

    VideoFeedAdapter adapter;
    LoadMoreListener2 scrollListener;
    List<VideoBean> videoList = new ArrayList<>();

    VideoListPresenter videoPresenter;
    GoodsCarouselRequest bannerPresenter;

    /**
     * Page last requested. loadVideos raises it before a load-more request, and the failure and
     * empty-reply paths lower it again, so it stays at the last page that returned data. For
     * example, at 3 a load-more asks for 4, and an empty reply sets it back to 3.
     */
    int pageIndex = 1;
    /**
     * Mode of the latest video request. The callbacks read it to choose between appending and
     * replacing, and between rolling back pageIndex and showing the empty view.
     */
    boolean loadingMore = false;
    String trendType = "2";
    /**
     * The two tags let onSuccess and onFailure tell video replies from banner replies.
     */
    String videoPresenterTag = "GetVideoListPresenter";
    String bannerTag = "GetBanner";
    /**
     * Set when the media picker is launched after unregistering from RxBus; onResume reads it to
     * register once more and then clears it.
     */
    boolean resumeRecord = false;


    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_video_ground;
    }

    @Override
    protected void initData() {


    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.public_swipe_recyclerview);
        recordVideoView = view.findViewById(R.id.record_video_iv);
        bannerView = view.findViewById(R.id.vp_shop_banner);
        toTopView = view.findViewById(R.id.to_top);
        appBarLayout = view.findViewById(R.id.app_bar_layout);

        UserInfo userInfo = AMTApplication.getCurrentUser();
        // Only a vip value of 3 shows the record button; every other value hides it.
        if (userInfo.getVip() == 3) {
            recordVideoView.setVisibility(View.VISIBLE);
        } else {
            recordVideoView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
        ViewClickUtils.bindClick(toTopView, this);
        ViewClickUtils.bindClick(recordVideoView, this);
    }

    /**
     * All list, listener and request setup happens here, so it must run before onRefresh or
     * loadVideos, which calls scrollListener.setCanLoadMore.
     */
    private void onFirstHidden() {
        RxBus.getDefault().register(this);
        getArguments();
        adapter = new VideoFeedAdapter(getActivity(), this, true);
        // A grid of two columns. This fragment is the refresh listener, so a pull calls onRefresh.
        recyclerView.setup(new GridLayoutManager(getActivity(), 2), this);
        recyclerView.setRecyclerViewAdapter(adapter);
        scrollListener = new LoadMoreListener2(true) {
            @Override
            public void onLoadMore() {
                // Skips load-more during a pull refresh, since both requests would share the
                // single loadingMore flag and pageIndex.
                if (!recyclerView.isRefreshing()) {
                    loadVideos(true);
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        bannerPresenter = new GoodsCarouselRequest(bannerTag, this);
        // The banner reply arrives in onSuccess under bannerTag.
        bannerPresenter.queryCarousel(true, "0", "", "5");
        loadVideos(false);
    }

    @Override
    public void onClick(View v, Object o) {
        // Clicks from the list adapter carry the tapped VideoBean as o. The fragment's own views
        // do not use o.
        switch (v.getId()) {
            case R.id.rl:
                VideoBean bean = (VideoBean) o;
                Intent intent = new Intent(getActivity(), VideoDetailActivity.class);
                intent.putExtra("trendId", bean.getId());
                intent.putExtra("trendType", trendType);
                startActivity(intent);
                break;
            case R.id.to_top:
                recyclerView.getRecyclerView().scrollToPosition(0);
                appBarLayout.setExpanded(true);
                break;

            // Tapping the no-video placeholder retries from page 1.
            case R.id.public_empty_view:
                loadVideos(false);
                break;

            // The avatar and the name both open the author's profile with type "2".
            case R.id.head_iv:
                VideoBean vbean = (VideoBean) o;
                Intent tointent = new Intent(getActivity(), UserDetailActivity.class);
                tointent.putExtra("user_id", vbean.getUser_id());
                tointent.putExtra("type", "2");
                startActivity(tointent);
                break;

            case R.id.name_tv:
                VideoBean bean2 = (VideoBean) o;
                Intent intent2 = new Intent(getActivity(), UserDetailActivity.class);
                intent2.putExtra("user_id", bean2.getUser_id());
                intent2.putExtra("type", "2");
                startActivity(intent2);
                break;

            case R.id.record_video_iv:
                // The result returns as request 82, either on RxBus to write_neicun_permission or
                // through onPermissionResult.
                PermissionUtils.requestPermission(getActivity(), 82, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
        }

    }

    String[] filterList;
    private int resolutionMode;
    private int ratioMode;
    private VideoQuality videoQuality = VideoQuality.HD;
    private VideoCodecs videoCodec = VideoCodecs.H264_HARDWARE;

    @RxSubscribe(code = 82, observeOnThread = EventThread.MAIN)
    public void write_neicun_permission(String mes) {
        // "1" means the permission was granted and opens the picker; any other value offers the
        // settings dialog.
        if ("1".equals(mes)) {
            // Stops RxBus delivery while the picker is in front; resumeRecord makes onResume
            // register again.
            RxBus.getDefault().unregister(this);
            resumeRecord = true;
            resolutionMode = 1;
            ratioMode = 2;
            AliyunSnapVideoParam recordParam = new AliyunSnapVideoParam.Builder()
                    .setResolutionMode(resolutionMode)
                    .setRatioMode(ratioMode)
                    .setRecordMode(2)
                    .setFilterList(filterList)
                    .setBeautyLevel(100)
                    .setBeautyStatus(true)
                    .setCameraType(CameraType.FRONT)
                    .setFlashType(FlashType.ON)
                    .setNeedClip(true)
                    .setMaxDuration(15 * 1000)
                    .setMinDuration(2 * 1000)
                    .setVideoQuality(videoQuality)
                    .setGop(5)
                    .setVideoCodec(videoCodec)
                    .setFrameRate(25)
                    .setCropMode(VideoDisplayMode.FILL)
                    .setSortMode(0)
                    .build();

            // Except for video_gop and need_record, every extra is read back from recordParam, so
            // the builder above decides these values.
            Intent intent = new Intent(getActivity(), MediaActivity.class);
            intent.putExtra("sort_mode", recordParam.getSortMode());
            intent.putExtra("video_resolution", recordParam.getResolutionMode());
            intent.putExtra("video_ratio", recordParam.getRatioMode());
            intent.putExtra("need_record", false);
            intent.putExtra("video_quality", recordParam.getVideoQuality());
            intent.putExtra("video_codec", recordParam.getVideoCodec());
            // A literal 5 that matches setGop(5) above; both must be changed together.
            intent.putExtra("video_gop", 5);
            intent.putExtra("video_bitrate", recordParam.getVideoBitrate());
            intent.putExtra("video_framerate", recordParam.getFrameRate());
            intent.putExtra("crop_mode", recordParam.getScaleMode());
            intent.putExtra("min_crop_duration", recordParam.getMinCropDuration());
            intent.putExtra("min_video_duration", recordParam.getMinVideoDuration());
            intent.putExtra("max_video_duration", recordParam.getMaxVideoDuration());

            startActivity(intent);
        } else {
            // The "2" passed here is the value locationFailed (code 83) checks before it opens the
            // app settings.
            showDialog(83, "存储权限被拒绝,是否去设置", getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2");

        }
    }

    @Override
    public void onPermissionResult(int requestCode, int resultCode) {
        LogUtil.log("result==================" + resultCode);
        if (requestCode == 82 && resultCode == 1) {
            RxBus.getDefault().unregister(this);
            resumeRecord = true;
            resolutionMode = 1;
            ratioMode = 2;
            AliyunSnapVideoParam recordParam = new AliyunSnapVideoParam.Builder()
                    .setResolutionMode(resolutionMode)
                    .setRatioMode(ratioMode)
                    .setRecordMode(2)
                    .setFilterList(filterList)
                    .setBeautyLevel(100)
                    .setBeautyStatus(true)
                    .setCameraType(CameraType.FRONT)
                    .setFlashType(FlashType.ON)
                    .setNeedClip(true)
                    .setMaxDuration(15 * 1000)
                    .setMinDuration(2 * 1000)
                    .setVideoQuality(videoQuality)
                    .setGop(5)
                    .setVideoCodec(videoCodec)
                    .setFrameRate(25)
                    .setCropMode(VideoDisplayMode.FILL)
                    .setSortMode(0)
                    .build();

            Intent intent = new Intent(getActivity(), MediaActivity.class);
            intent.putExtra("sort_mode", recordParam.getSortMode());
            intent.putExtra("video_resolution", recordParam.getResolutionMode());
            intent.putExtra("video_ratio", recordParam.getRatioMode());
            intent.putExtra("need_record", false);
            intent.putExtra("video_quality", recordParam.getVideoQuality());
            intent.putExtra("video_codec", recordParam.getVideoCodec());
            intent.putExtra("video_gop", 5);
            intent.putExtra("video_bitrate", recordParam.getVideoBitrate());
            intent.putExtra("video_framerate", recordParam.getFrameRate());
            intent.putExtra("crop_mode", recordParam.getScaleMode());
            intent.putExtra("min_crop_duration", recordParam.getMinCropDuration());
            intent.putExtra("min_video_duration", recordParam.getMinVideoDuration());
            intent.putExtra("max_video_duration", recordParam.getMaxVideoDuration());

            startActivity(intent);

        }
    }

    public void showDialog(int requestCode, String title, String msg1, String msg2, Object passObject) {

        // Keeps one dialog at a time: while one is showing, later calls are dropped.
        if (null == dialog || !dialog.isShowing()) {
            dialog = new HintDialog2(getActivity(), requestCode, 0, title, msg1, msg2, false);
            dialog.setResultOnCancel(true);
            dialog.setResult(passObject);
            dialog.show();
        }
    }

    private HintDialog2 dialog;


    @RxSubscribe(code = 83, observeOnThread = EventThread.MAIN)
    public void locationFailed(String is) {
        if (TextUtils.equals("2", is)) {
            ResourceUtils.openAppSettings(getActivity());
        }
    }

    @Override
    public void showLoading(String msg) {
        recyclerView.setRefreshing(true);
    }

    @Override
    public void hideLoading(String msg) {
        recyclerView.finishRefresh();
    }

    /**
     * Hides the list and shows the no-video placeholder; taps on it reach onClick as
     * public_empty_view.
     */
    private void showEmptyView() {
        recyclerView.setRefreshLayoutVisibility(View.INVISIBLE);
        recyclerView.setEmptyView(R.mipmap.novideo, getString(R.string.no_video));
        recyclerView.setEmptyViewOnClcik(this);
    }

    /**
     * Undoes showEmptyView; called after every non-empty video reply.
     */
    public void tryLazyLoad() {
        recyclerView.setEmptyViewVisibility(View.INVISIBLE);
        recyclerView.setRefreshLayoutVisibility(View.VISIBLE);
    }

    @Override
    public void onFailure(String tag, String msg, String error) {
        // Banner failures leave paging alone. A failed load-more rolls back pageIndex, and a
        // failed first page shows the empty view. Every failure shows the error as a toast.
        if (!TextUtils.equals(bannerTag, tag)) {
            if (loadingMore) {
                pageIndex--;
            } else {
                showEmptyView();
            }
        }
        ToastUtils.show(error);
    }


    @Override
    public void onSuccess(String tag, Object response) {
        if (TextUtils.equals(bannerTag, tag)) {

            final List<BannerBean> banners = (List<BannerBean>) response;
            // Shuffles the list in place, so both the images and the position lookups in the click
            // listener follow the shuffled order.
            Collections.shuffle(banners);
            if (banners.size() > 0) {
                bannerView.setVisibility(View.VISIBLE);
                final ArrayList images = new ArrayList<>();
                for (int i = 0; i < banners.size(); i++) {
                    images.add(banners.get(i).getUrl());
                    if (!TextUtils.isEmpty(banners.get(i).getBusiness_id())) {
                        // Set once for each banner that has a business id, each time with the same
                        // listener, so clicks are handled if any banner has one. A tap looks up
                        // the banner by position and does nothing when it belongs to the current
                        // user.
                        bannerView.setOnBannerClickListener(new BannerClickListener() {
                            @Override
                            public void onBannerClick(View view, int position) {
                                if (TextUtils.equals(banners.get(position).getBusiness_id(), AMTApplication.getCurrentUser().getUserId())) {

                                } else {
                                    Intent intent = new Intent(getActivity(), UserDetailActivity.class);
                                    intent.putExtra("user_id", banners.get(position).getBusiness_id());
                                    intent.putExtra("type", "2");
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                }
                bannerView.setIndicatorStyle(1);
                bannerView.setImageLoader(new ViewPagerLoad());
                bannerView.setImages(images);
                bannerView.setAutoPlay(true);
                // Auto-plays with a delay of 3000 between pages.
                bannerView.setDelayTime(3000);
                bannerView.setIndicatorGravity(Banner.CENTER);
                bannerView.start();
            } else {
                bannerView.setVisibility(View.GONE);
            }
        } else {
            List<VideoBean> data = (List<VideoBean>) response;
            // An empty load-more reply rolls back pageIndex and leaves the list as it is; an empty
            // first page shows the empty view.
            if (data == null || data.isEmpty()) {
                if (loadingMore) {
                    pageIndex--;
                    return;
                } else {
                    showEmptyView();
                    return;
                }
            }
            if (loadingMore) {
                videoList.addAll(data);
            } else {
                // A refresh keeps the reply list itself as videoList, and later pages are added to
                // that same list.
                videoList = data;
            }
            tryLazyLoad();
            adapter.setVideos(videoList);
        }

    }

    @Override
    public void onRefresh() {
        bannerPresenter = new GoodsCarouselRequest(bannerTag, this);
        bannerPresenter.queryCarousel(true, "0", "", "5");
        loadVideos(false);
    }

    /**
     * For example, loadVideos(false) sets pageIndex to 1 and re-enables load-more; two later
     * load-mores then request pages 2 and 3, with a page size of 10.
     */
    private void loadVideos(boolean loadMore) {
        loadingMore = loadMore;
        if (loadingMore) {
            pageIndex++;
        } else {
            pageIndex = 1;
            scrollListener.setCanLoadMore(true);
        }

        // Created once and reused, unlike the banner request, which is rebuilt on every refresh.
        if (videoPresenter == null) {
            videoPresenter = new VideoListPresenter(videoPresenterTag, this);
        }
        videoPresenter.loadVideos("", pageIndex, 10);
    }

    @RxSubscribe(code = 16, observeOnThread = EventThread.MAIN)
    public void refresh(String url) {
        onRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @Override
    protected void onLazyLoad() {
        // Marks the fragment visible and runs the setup in onFirstHidden; until then no adapter,
        // listener or request exists.
        isVisibleToUser = true;
        onFirstHidden();
    }

    @Override
    protected void onVisible() {
        isVisibleToUser = true;
    }

    @Override
    protected void onInvisible() {
        isVisibleToUser = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers again only after the picker launch unregistered; otherwise the registration
        // from onFirstHidden stays as it is.
        if (resumeRecord) {
            RxBus.getDefault().register(this);
            resumeRecord = false;
        }

    }
}
