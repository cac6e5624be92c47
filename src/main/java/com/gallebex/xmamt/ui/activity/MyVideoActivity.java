/*
 * Shows a two-column grid of videos for the signed-in user or, when a "user_id" extra is given,
 * for that user, loading 10 per page and appending pages on scroll. loadVideos sets page and
 * isLoadingMore, and onSuccess and onFailure read isLoadingMore to choose between replacing and
 * appending, or between the empty view and switching load-more off. The record button, shown only
 * for one's own videos, requests storage permission with code 82. A grant reaches either the RxBus
 * handler or onPermissionResult; both unregister from RxBus, set needReregister and open
 * MediaActivity, and onResume registers again and reloads page 1. A denial shows a dialog whose
 * code-83 result can open the app settings.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.VideoBean;
import com.gallebex.xmamt.listener.ActivityResultListener;
import com.gallebex.xmamt.api.VideoListPresenter;
import com.gallebex.xmamt.util.LogUtil;
import com.gallebex.xmamt.util.PermissionUtils;
import com.gallebex.xmamt.util.ResourceUtils;
import com.gallebex.xmamt.util.ViewClickUtils;
import com.gallebex.xmamt.rxbus.EventThread;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.rxbus.RxSubscribe;
import com.gallebex.xmamt.ui.adapter.VideoFeedAdapter;
import com.gallebex.xmamt.ui.base.BaseLoadingActivity;
import com.gallebex.xmamt.ui.dialog.HintDialog2;
import com.gallebex.xmamt.ui.widget.LoadMoreListener2;
import com.gallebex.xmamt.ui.widget.PublicSwipeRecyclerView;
import com.gallebex.xmamt.ui.widget.PublicTitle;

import java.util.ArrayList;
import java.util.List;

public class MyVideoActivity extends BaseLoadingActivity implements SwipeRefreshLayout.OnRefreshListener,
        ActivityResultListener {
    PublicSwipeRecyclerView recyclerView;

    PublicTitle titleBar;

    VideoFeedAdapter videoAdapter;
    LoadMoreListener2 loadMoreListener;

    boolean hasMore;
    /**
     * True only when a load-more page came back with fewer than 10 items.
     */
    boolean reachedEnd;

    VideoListPresenter videoPresenter;

    String userId;

    ImageView recordButton;

    String[] filterList;
    private int resolutionMode;
    private int ratioMode;

    private HintDialog2 confirmDialog;

    List<VideoBean> videos=new ArrayList<>();

    /**
     * 1-based page number; raised before a load-more request and lowered again if that page comes
     * back empty.
     */
    int page=1;

    /**
     * Kind of the latest request, read by onSuccess and onFailure to interpret the result.
     */
    boolean isLoadingMore=false;

    String presenterTag="GetVideoListPresenter";

    /**
     * Set when RxBus is unregistered before opening the recording screen, so onResume knows to
     * register again.
     */
    boolean needReregister=false;
    /**
     * 视频清晰度
     */
    private VideoQuality videoQuality = VideoQuality.HD;
    /**
     * 视频录制的编码方式
     */
    private VideoCodecs videoCodec = VideoCodecs.H264_HARDWARE;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_my_video2;
    }

    @Override
    protected int provideStyle() {
        return 0;
    }

    @Override
    public void initData() {
        // This activity is passed as the refresh listener, so a pull calls onRefresh.
        recyclerView.setup(new GridLayoutManager(this, 2), this);
        videoAdapter =new VideoFeedAdapter(this,this,true);
        recyclerView.setRecyclerViewAdapter(videoAdapter);
        videoPresenter=new VideoListPresenter(presenterTag,this);
        loadMoreListener = new LoadMoreListener2(true) {
            @Override
            public void onLoadMore() {
                // Skips the request while one is in flight, so repeated scroll triggers do not
                // raise page twice.
                if (!recyclerView.isLoading()) {
                    loadVideos(true);
                }
            }
        };

        recyclerView.addLoadMoreListener(loadMoreListener);

        // Registration made here is dropped while MediaActivity is open and restored in onResume.
        RxBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(needReregister){
            RxBus.getDefault().register(this);
            needReregister=false;
        }
        // Loads only once initData has built the presenter and listener; every resume after that
        // reloads from page 1.
        if(videoPresenter!=null&&loadMoreListener!=null){
            loadVideos(false);
        }
    }

    /**
     * Example: on page 3, a load-more asks for page 4, and a refresh asks for page 1. A refresh
     * also turns load-more back on, since a failed load-more switches it off.
     */
    private void loadVideos(boolean loadMore){
        isLoadingMore=loadMore;
        if (loadMore) {//如果是加载更多
            page++;
        } else {//如果是刷新
            page = 1;
            loadMoreListener.setLoadMoreEnabled(true);
        }
        // An empty userId means the signed-in user's own videos.
        if(TextUtils.isEmpty(userId)){
            videoPresenter.loadVideos(AMTApplication.getCurrentUser().getUserId(), page, 10);
        }else{
            videoPresenter.loadVideos(userId, page, 10);
        }
    }

    @Override
    public void initListener() {
        ViewClickUtils.bindClick(titleBar.getLeftIv(), this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Whether this extra is present decides the title, the record button and whose videos
        // load.
        userId=getIntent().getStringExtra("user_id");

        recyclerView=findViewById(R.id.public_swipe_recyclerview);
        titleBar=findViewById(R.id.public_title_fl);
        recordButton=findViewById(R.id.record_video_iv);

        if(TextUtils.isEmpty(userId)){
            titleBar.setTitleTv("我的视频");
            recordButton.setVisibility(View.VISIBLE);
        }else{//如果存在，则是TA的视频
            titleBar.setTitleTv("TA的视频");
            // INVISIBLE keeps the button's space in the layout while hiding it.
            recordButton.setVisibility(View.INVISIBLE);
        }

        ViewClickUtils.bindClick(recordButton,this);
    }

    @Override
    public void onClick(View v, Object data) {
        int id = v.getId();
        if (id == R.id.public_title_left) {
            finish();
        }else if (id == R.id.public_empty_view) {
            onRefresh();
        }else if(id==R.id.record_video_iv){
            // Code 82 ties the grant result to write_neicun_permission and onPermissionResult.
            PermissionUtils.requestPermission(MyVideoActivity.this, 82, new String[]{
                    "android.permission.WRITE_EXTERNAL_STORAGE"});
            }

        // A separate check, not part of the chain above; a grid item tap opens its detail with
        // trend type "2".
        if(id==R.id.rl){
            VideoBean video=(VideoBean)data;
            Intent intent = new Intent(MyVideoActivity.this, VideoDetailActivity.class);
            intent.putExtra("trendId", video.getId());
            intent.putExtra("trendType", "2");
            intent.putExtra("userId", TextUtils.isEmpty(userId)?AMTApplication.getCurrentUser().getUserId():userId);
            startActivity(intent);
        }
    }

    /**
     * Hides the empty view and hands the list to the adapter, keeping the same reference in
     * videos.
     */
    private void showVideos(List<VideoBean> videos){
        recyclerView.setEmptyViewVisibility(View.GONE);
        recyclerView.setRefreshLayoutVisibility(View.VISIBLE);
        this.videos=videos;
        videoAdapter.setVideos(videos);
    }

    /**
     * errorMsg is not shown; the placeholder's clicks go to onClick, whose public_empty_view
     * branch reloads.
     */
    public void showEmptyView(String errorMsg) {
        recyclerView.setEmptyView(R.mipmap.novideo, getString(R.string.no_video));
        recyclerView.setEmptyViewOnClcik(this);
    }

    @Override
    public void showLoading(String tag) {
        recyclerView.setRefreshing(true);
    }

    @Override
    public void hideLoading(String tag) {
        recyclerView.setRefreshing(false);
    }

    @Override
    public void onFailure(String tag, String errorCode, String errorMsg) {
        if (!isFinishing()) {//如果活动不是结束的
            //如果不是加载更多，则代表刷新失败，刷新更新视图
            if (!isLoadingMore) {
                showEmptyView(tag);
            } else {//加载更多失败，把加载更多关闭，下次就不会再触发加载更多
                loadMoreListener.setLoadMoreEnabled(false);
                showToast(errorMsg);
            }
        }
    }

    @Override
    public void onSuccess(String tag, Object data) {
        // Results arriving after the activity starts finishing are dropped.
        if (isFinishing()) {
            return;
        }
        List<VideoBean> t = (List<VideoBean>) data;

        // Example: a load-more for page 4 that returns nothing sets page back to 3, so the next
        // scroll asks for page 4 again, and the list stays as it was. An empty refresh shows the
        // empty view and returns without replacing videos.
        if (t == null || t.isEmpty()) { //如果没有数据
            if (!isLoadingMore) {//如果是刷新
                showEmptyView(tag);
                return;
            } else {//加载更多操作不清空数据
                page--;
            }
        }
        // Example: a load-more returning 6 items sets true; one returning 10 sets false; a refresh
        // always sets false.
        reachedEnd = !(t == null || t.size() >= 10 || !isLoadingMore);//是否到最后一页
        //如果是加载更多 那么这里的应该是page+1的数据
        if (isLoadingMore) {
            if (t != null) {
                videos.addAll(t);
            }
        } else {
            // A refresh keeps the returned list itself, so later load-more pages are added into
            // that list.
            videos =t;
        }
        showVideos(videos);
    }

    @Override
    public void onRefresh() {
        loadVideos(false);
    }

    @RxSubscribe(code = 82, observeOnThread = EventThread.MAIN)
    public void write_neicun_permission(final String result) {
        // "1" means the storage permission was granted; any other value shows the settings dialog.
        if ("1".equals(result)) {
            // Unregistered before leaving for the recording screen; onResume registers again when
            // needReregister is true.
            RxBus.getDefault().unregister(this);
            needReregister=true;
            /*
             * 录制模式
             */
            int recordMode = 2;
            //为true表示允许裁剪
            boolean needClip = true;
            //录制的最小时长。单位毫秒
            int minRecordTime = 2000;
            //录制的最大时长。单位毫秒
            int maxRecordTime = 15000;
            //闪光灯
            FlashType flashState = FlashType.ON;
            //设置默认的前置后置摄像头
            CameraType cameraType = CameraType.FRONT;
            // These two values are kept in fields as well as passed to the builder.
            resolutionMode = 1;
            ratioMode = 2;
            //美颜等级
            int defaultBeauty = 100;
            // Only some builder values are read back into the intent extras below. The gop is
            // passed as a literal 5, and "need_record" is false.
            AliyunSnapVideoParam snapVideoParam = new AliyunSnapVideoParam.Builder()
                    .setResolutionMode(resolutionMode)
                    .setRatioMode(ratioMode)
                    .setRecordMode(recordMode)
                    .setFilterList(filterList)
                    .setBeautyLevel(defaultBeauty)
                    .setBeautyStatus(true)
                    .setCameraType(cameraType)
                    .setFlashType(flashState)
                    .setNeedClip(needClip)
                    .setMaxDuration(maxRecordTime)
                    .setMinDuration(minRecordTime)
                    .setVideoQuality(videoQuality)
                    .setGop(5)
                    .setVideoCodec(videoCodec)
                    .setFrameRate(25)
                    .setCropMode(VideoDisplayMode.FILL)
                    .setSortMode(0)
                    .build();

            //利用SDK将所需参数传入
            Intent intent = new Intent(MyVideoActivity.this, MediaActivity.class);
            intent.putExtra("sort_mode", snapVideoParam.getSortMode());
            intent.putExtra("video_resolution", snapVideoParam.getResolutionMode());
            intent.putExtra("video_ratio", snapVideoParam.getRatioMode());
            intent.putExtra("need_record", false);
            intent.putExtra("video_quality", snapVideoParam.getVideoQuality());
            intent.putExtra("video_codec", snapVideoParam.getVideoCodec());
            intent.putExtra("video_gop", 5);
            intent.putExtra("video_bitrate", snapVideoParam.getVideoBitrate());
            intent.putExtra("video_framerate", snapVideoParam.getFrameRate());
            intent.putExtra("crop_mode", snapVideoParam.getScaleMode());
            intent.putExtra("min_crop_duration", snapVideoParam.getMinCropDuration());
            intent.putExtra("min_video_duration", snapVideoParam.getMinVideoDuration());
            intent.putExtra("max_video_duration", snapVideoParam.getMaxVideoDuration());
            startActivity(intent);
        } else {
            // The dialog is given code 83 and result "2", which locationFailed checks before
            // opening settings.
            showConfirmDialog(83, "存储权限被拒绝,是否去设置", getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2");
        }
    }

    @Override
    public void onPermissionResult(int requestCode, int result) {
        // Repeats the same launch as the RxBus handler, but only for request code 82 with result
        // 1; other results are ignored here.
        LogUtil.debug("result==================" + result);
        if (requestCode == 82 && result == 1) {
            RxBus.getDefault().unregister(this);
            needReregister=true;
            /*
             * 录制模式
             */
            int recordMode = 2;
            //为true表示允许裁剪
            boolean needClip = true;
            //录制的最小时长。单位毫秒
            int minRecordTime = 2000;
            //录制的最大时长。单位毫秒
            int maxRecordTime = 15000;
            //闪光灯
            FlashType flashState = FlashType.ON;
            //设置默认的前置后置摄像头
            CameraType cameraType = CameraType.FRONT;
            resolutionMode = 1;
            ratioMode = 2;
            //美颜等级
            int defaultBeauty = 100;
            AliyunSnapVideoParam snapVideoParam = new AliyunSnapVideoParam.Builder()
                    .setResolutionMode(resolutionMode)
                    .setRatioMode(ratioMode)
                    .setRecordMode(recordMode)
                    .setFilterList(filterList)
                    .setBeautyLevel(defaultBeauty)
                    .setBeautyStatus(true)
                    .setCameraType(cameraType)
                    .setFlashType(flashState)
                    .setNeedClip(needClip)
                    .setMaxDuration(maxRecordTime)
                    .setMinDuration(minRecordTime)
                    .setVideoQuality(videoQuality)
                    .setGop(5)
                    .setVideoCodec(videoCodec)
                    .setFrameRate(25)
                    .setCropMode(VideoDisplayMode.FILL)
                    .setSortMode(0)
                    .build();

            //利用SDK将所需参数传入
            Intent intent = new Intent(MyVideoActivity.this, MediaActivity.class);
            intent.putExtra("sort_mode", snapVideoParam.getSortMode());
            intent.putExtra("video_resolution", snapVideoParam.getResolutionMode());
            intent.putExtra("video_ratio", snapVideoParam.getRatioMode());
            intent.putExtra("need_record", false);
            intent.putExtra("video_quality", snapVideoParam.getVideoQuality());
            intent.putExtra("video_codec", snapVideoParam.getVideoCodec());
            intent.putExtra("video_gop", 5);
            intent.putExtra("video_bitrate", snapVideoParam.getVideoBitrate());
            intent.putExtra("video_framerate", snapVideoParam.getFrameRate());
            intent.putExtra("crop_mode", snapVideoParam.getScaleMode());
            intent.putExtra("min_crop_duration", snapVideoParam.getMinCropDuration());
            intent.putExtra("min_video_duration", snapVideoParam.getMinVideoDuration());
            intent.putExtra("max_video_duration", snapVideoParam.getMaxVideoDuration());
            startActivity(intent);
        }
    }

    public void showConfirmDialog(int useCaseId, String content, String hintCancel, String hintAvailable, Object result) {
        // A new dialog is built only when none is on screen, so repeated denials do not stack
        // dialogs.
        if (confirmDialog == null || !confirmDialog.isShowing()) {
            confirmDialog = new HintDialog2(this, useCaseId, 0, content, hintCancel, hintAvailable, false);
            confirmDialog.setResultOnCancel(true);
            confirmDialog.setResult(result);
            confirmDialog.show();
        }
    }

    @RxSubscribe(code = 83, observeOnThread = EventThread.MAIN)
    public void locationFailed(String choise) {
        // Only the "2" result opens the app settings page.
        if (TextUtils.equals("2", choise)) {
            ResourceUtils.openAppSettings(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in initData or restored in onResume.
        RxBus.getDefault().unregister(this);
    }
}
