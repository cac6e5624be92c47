/*
 * Shows a tabbed picker for photos and videos with a close button and a next button. When the
 * "KEY_OPEN_VIDEO" preference is 1, initData builds Aliyun record settings, including the filter
 * list prepared first by buildFilterList, and passes them in a Bundle to a MediaFragment tab. The
 * next button shows only while tab 0 is selected. The activity registers with RxBus in initView
 * and unregisters in onDestroy. Static helpers turn picked Image entries into TImage objects or
 * FileProvider content Uris.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.apsaravideo.recorder.Common;
import com.aliyun.common.utils.StorageUtils;
import com.aliyun.demo.crop.MediaFragment;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;
import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;
import com.darsh.multipleimageselect.models.Image;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.ui.base.BaseActivity;
import com.gallebex.xmamt.ui.dialog.HintDialog2;
import com.gallebex.xmamt.ui.pager.ActivityTabAdapter;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.SpUtils;
import com.gallebex.xmamt.util.ViewClickUtils;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.ui.widget.xtablayout.XTabLayout;

import java.io.File;
import java.util.ArrayList;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.uitl.TConstant;

/**
 * 功能：选择图片视频
 */

public class SelectPhotoActivity extends BaseActivity {

    XTabLayout tabLayout;

    ViewPager viewPager;

    ImageView closeIcon;

    TextView nextButton;

    ActivityTabAdapter pagerAdapter;
    /**
     * Starting tab index, read from the "curItem" intent extra in initData.
     */
    int curItem = 0;
    private VideoQuality videoQuality = VideoQuality.HD;
    private VideoCodecs videoCodec = VideoCodecs.H264_HARDWARE;
    private int resolutionMode;
    private int ratioMode;
    private HintDialog2 dialog;
    /**
     * Built by buildFilterList and passed to the record builder, so it must be filled before that
     * builder runs.
     */
    String[] filterNames;

    @Override
    public void initData() {
        // Runs first because setFilterList below reads filterNames.
        buildFilterList();
        curItem = getIntent().getIntExtra("curItem", 0);
        pagerAdapter = new ActivityTabAdapter(this, viewPager);

        // With any value other than 1, no tab is added here and the pager stays empty.
        int type = (int) SpUtils.get("KEY_OPEN_VIDEO", 0);
        if (type == 1) {
            // The maximum and minimum durations come to 15000 and 2000.
            AliyunSnapVideoParam recordParam = new AliyunSnapVideoParam.Builder()
                    .setResolutionMode(resolutionMode)
                    .setRatioMode(ratioMode)
                    .setRecordMode(2)
                    .setFilterList(filterNames)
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

            // Most values are read back from recordParam, so the fragment sees what the builder
            // produced. Gop is written as the same 5, and the codec comes from the field.
            Bundle mediaBundle = new Bundle();
            mediaBundle.putInt("video_resolution", recordParam.getResolutionMode());
            mediaBundle.putInt("video_ratio", recordParam.getRatioMode());
            mediaBundle.putBoolean("need_record", false);
            mediaBundle.putSerializable("video_quality", recordParam.getVideoQuality());
            mediaBundle.putInt("video_gop", 5);
            mediaBundle.putInt("video_bitrate", recordParam.getVideoBitrate());
            mediaBundle.putInt("video_framerate", recordParam.getFrameRate());
            mediaBundle.putSerializable("crop_mode", recordParam.getScaleMode());
            mediaBundle.putInt("min_crop_duration", recordParam.getMinCropDuration());
            mediaBundle.putInt("min_video_duration", recordParam.getMinVideoDuration());
            mediaBundle.putInt("max_video_duration", recordParam.getMaxVideoDuration());
            mediaBundle.putInt("sort_mode", recordParam.getSortMode());
            mediaBundle.putSerializable("video_codec", videoCodec);
            pagerAdapter.addTab(MediaFragment.class, mediaBundle);
        }
        tabLayout.setupWithViewPager(viewPager);

        // The listener below only fires on later selection changes, so the if block at the end
        // sets the next button for the starting tab.
        viewPager.setCurrentItem(curItem);
        tabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    nextButton.setVisibility(View.VISIBLE);
                } else {
                    nextButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });
        if (curItem == 0) {
            nextButton.setVisibility(View.VISIBLE);
        } else {
            nextButton.setVisibility(View.INVISIBLE);
        }
    }

    private void buildFilterList() {
        File cacheFile = StorageUtils.getCacheDirectory(this);
        String cacheDir = cacheFile.getAbsolutePath() + File.separator + "AliyunDemo" + File.separator;
        File lutFile = new File(new File(cacheDir), "filter");
        // Slot 0 stays empty for "no filter"
        filterNames = new String[Common.getColorFilterList().size() + 1];
        filterNames[0] = null;
        // With three color filters, the array has length 4 and the names go into indices 1 to 3.
        for (int i = 0; i < Common.getColorFilterList().size(); i++) {
            filterNames[i + 1] = Common.getColorFilterList().get(i);
        }
    }

    @Override
    public void initListener() {
        ViewClickUtils.bindClick(closeIcon, this);
        ViewClickUtils.bindClick(nextButton, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Paired with unregister in onDestroy so the bus drops this activity when it is destroyed.
        RxBus.getDefault().register(this);
        tabLayout = findViewById(R.id.activity_tab_layout);
        viewPager = findViewById(R.id.activity_view_pager);
        closeIcon = findViewById(R.id.iv_close);
        nextButton = findViewById(R.id.next_tv);
        ShapeDrawableUtils.setStrokedRoundBackground(nextButton,
                0.0F,
                0,
                4,
                R.color.color_fe2c55);
    }

    @Override
    public void onClick(View view, Object data) {
        switch (view.getId()) {

        }
    }

    /**
     * While a dialog is showing, later calls are ignored. Otherwise a new HintDialog2 is built
     * with the given icon, text and two option labels, and the caller's result object is attached
     * before it is shown.
     */
    public void showDialog(int iconRes, String content, String o1, String o2, final Object result) {
        if (dialog == null || !dialog.isShowing()) {
            dialog = new HintDialog2(SelectPhotoActivity.this, iconRes, 0, content, o1, o2, false);
            dialog.setResultOnCancel(true);
            dialog.setResult(result);
            dialog.show();
        }
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_select_photo;
    }

    @Override
    protected int provideStyle() {
        return 0;
    }

    /**
     * Wraps each picked path with the same fromType and keeps input order. An empty list gives an
     * empty result.
     */
    public static ArrayList<TImage> toTImages(ArrayList<Image> pickers, TImage.FromType fromType) {
        ArrayList<TImage> tImages = new ArrayList<>();
        TImage tImg;
        for (Image picker : pickers) {
            tImg = TImage.of(picker.path, fromType);
            tImages.add(tImg);
        }
        return tImages;
    }

    /**
     * Converts each picked path to a content Uri and keeps input order.
     */
    public static ArrayList<Uri> toUris(Context context, ArrayList<Image> pickers) {
        ArrayList<Uri> uris = new ArrayList<>();

        for (Image picker : pickers) {
            File file = new File(picker.path);
            // The authority comes from TConstant. FileProvider.getUriForFile throws
            // IllegalArgumentException for a file outside the provider's configured paths.
            Uri uri = FileProvider.getUriForFile(context, TConstant.getFileProviderName(context), file);
            uris.add(uri);
        }
        return uris;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }
}
