/*
 * Publishing screen for a recorded video with a text description. It loops the video named by the
 * "vidseo_path" intent extra and shows a character count against 300. Publishing runs in two
 * stages. First, a JPEG cover grabbed from the video, the video and the trimmed text go to a
 * lazily created VideoUploadManager. Second, its success callback hands the returned video id and
 * the current text to the UploadVideoLoader presenter. onSuccess then posts RxBus code 16 and
 * closes the screen. Leaving goes through a confirm dialog built with code 93, the same code that
 * the RxBus subscriber finish(String) listens on to close the activity.
 */
package com.gallebex.xmamt.ui.activity;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aliyun.video.common.widget.AlivcCustomAlertDialog;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api.UploadVideoLoader;
import com.gallebex.xmamt.util.KeyboardUtils;
import com.gallebex.xmamt.util.ToastUtils;
import com.gallebex.xmamt.util.VideoUploadManager;
import com.gallebex.xmamt.util.ViewClickUtils;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.rxbus.EventThread;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.rxbus.RxSubscribe;
import com.gallebex.xmamt.ui.base.BaseLoadingActivity;
import com.gallebex.xmamt.ui.dialog.HintDialog2;
import com.gallebex.xmamt.ui.view.UploadView;
import com.gallebex.xmamt.ui.widget.listvideo.ListVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class UploadVideoAMTActivity extends BaseLoadingActivity {

    ListVideoView videoView;

    @Override
    public void initData() {
        // Uses editText and videoView, so it depends on initView having already looked them up.
        textWatcher = new TitleCounterWatcher();
        editText.addTextChangedListener(textWatcher);
        presenter = new UploadVideoLoader(presenterTag, this);
        // Registration lets the code-93 subscriber below receive events and is undone in
        // onDestroy.
        RxBus.getDefault().register(this);
        // The extra key is read exactly as "vidseo_path"; a caller using another key leaves
        // videoPath null, and that null reaches setVideoPath and the publish path.
        videoPath = getIntent().getStringExtra("vidseo_path");
        setupPlayer();
        KeyboardUtils.bindEditText(editText);
    }

    /**
     * Writes the bitmap as a quality-100 JPEG named <_file>.jpg directly under the external
     * storage root, deleting any existing file of that name first, and returns its absolute path.
     * An IOException while opening or writing returns null instead. With _file "face" every call
     * targets the same face.jpg, so each publish overwrites the previous cover.
     */
    public static String saveBitmapToFile(Bitmap bitmap, String _file) {
        File f = new File(Environment.getExternalStorageDirectory() + "/" + _file + ".jpg");
        if (f.exists()) {
            f.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(f);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

        } catch (IOException e) {
            return null;
        }
        return f.getAbsolutePath();
    }

    /**
     * Opens the video with MediaMetadataRetriever, takes the frame that getFrameAtTime() picks
     * when given no time, and saves it as face.jpg. It runs on the calling thread, so a publish
     * click waits for the frame decode and the JPEG write. A null from saving is passed on as the
     * cover path.
     */
    public static String extractCoverFrame(String videoPath) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(videoPath);
        Bitmap bitmap = mmr.getFrameAtTime();
        return saveBitmapToFile(bitmap, "face");
    }

    @Override
    public void initListener() {
        ViewClickUtils.bindClick(publishTv, this);
        ViewClickUtils.bindClick(backTv, this);
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        videoView = findViewById(R.id.videoView);
        uploadView = findViewById(R.id.upload_view);
        editText = findViewById(R.id.edittext);
        publishTv = (TextView)findViewById(R.id.publish_tv);
        backTv = findViewById(R.id.back_tv);
        numTv = findViewById(R.id.num_tv);

        ShapeDrawableUtils.setStrokedRoundBackground(publishTv, 0, 0, 23, R.color.color_fe2c55);

    }

    /**
     * Needs videoPath already set, which initData does before calling here. The info and buffering
     * listeners do nothing (onInfo returns false). Playback loops until releasePlayer runs in
     * onDestroy.
     */
    private void setupPlayer() {
        videoView.setVideoPath(videoPath);
        videoView.getMediaPlayer().setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        videoView.getMediaPlayer().setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            }
        });
        videoView.setLooping(true);
        videoView.start();
    }

    private void releasePlayer() {
        videoView.release();
    }

    private class TitleCounterWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only displays the length against 300, e.g. 12 characters show "12/300"; nothing here
            // stops longer input.
            numTv.setText(s.length() + "/" + 300);
        }
    }


    @Override
    public void onClick(View v, Object tag) {
        switch (v.getId()) {
            case R.id.publish_tv:
                // The cover is extracted synchronously at click time and the text is trimmed, so "
                // hi " is sent as "hi".
                startUpload(videoPath, extractCoverFrame(videoPath), editText.getText().toString().trim());
                break;
            case R.id.back_tv:
                // Opens the exit confirmation with code 93; the activity itself is closed only by
                // finish(String), the code-93 subscriber, not by this call.
                showConfirmDialog(93, getString(R.string.give_up_publish_video), getString(R.string.perfect_userinfo_exit_give_up), getString(R.string.perfect_userinfo_exit_continue_edit), "", false);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so hardware back also goes through the code-93
        // confirmation instead of closing directly.
        showConfirmDialog(93, getString(R.string.give_up_publish_video), getString(R.string.perfect_userinfo_exit_give_up), getString(R.string.perfect_userinfo_exit_continue_edit), "", false);
    }

    /**
     * Runs on the main thread for RxBus code 93; the String payload is ignored and the no-argument
     * finish closes the activity.
     */
    @RxSubscribe(code = 93, observeOnThread = EventThread.MAIN)
    public void finish(String needLogin) {
        finish();
    }

    public void showConfirmDialog(int confirmCode, String title, String sure, String cancel, Object from, boolean addBlackList) {
        // The 0 and the trailing false go straight to HintDialog2; from becomes the dialog's
        // result and addBlackList its result on cancel, which are "" and false from both callers
        // here.
        HintDialog2 hintDialog = new HintDialog2(this, confirmCode, 0, title, sure, cancel, false);
        hintDialog.setResultOnCancel(addBlackList);
        hintDialog.setResult(from);
        hintDialog.show();
    }


    String presenterTag = "UploadVideoPresenter";
    UploadVideoLoader presenter;

    @Override
    public void onFailure(String method, String msg, String retcode) {
        // Shows the return code, not msg, in the upload view.
        uploadView.showSuccessMessage(retcode);
    }

    @Override
    public void onSuccess(String method, Object result) {
        // Posts code 16 with an empty payload before finishing, so code-16 subscribers are
        // notified while this screen still exists.
        RxBus.getDefault().post(16, "");
        ToastUtils.showToast("上传成功");
        finish();
    }

    private EditText editText;
    TextView publishTv;
    TextView backTv;
    private TextView numTv;
    TitleCounterWatcher textWatcher;

    private UploadView uploadView;
    private String videoPath;
    private String coverPath;
    private String description;

    private VideoUploadManager uploader;

    /**
     * Stores its arguments in fields so the retry button in uploadListener can call it again with
     * the same values. The manager is created and given the callback only on the first call; later
     * calls, retries included, reuse it. Progress views appear with the cover path right after the
     * upload is started.
     */
    public void startUpload(String videoPath,String coverPath, String description) {
        this.videoPath = videoPath;
        this.coverPath = coverPath;
        this.description = description;

        if (uploader == null) {
            uploader = new VideoUploadManager(this);
            uploader.setUploadCallback(uploadListener);
        }
        uploader.startUpload(videoPath,coverPath, description);
        uploadView.showProgressViews(coverPath);
    }

    /**
     * Compared exactly with the failure code in onUploadFailed to choose the timestamp message
     * over the retry dialog.
     */
    private static final String TIME_STAMP_EXPIRED = "InvalidTimeStamp.Expired";
    private VideoUploadManager.UploadCallback uploadListener = new VideoUploadManager.UploadCallback() {

        @Override
        public void onUploadSucceed(String videoId, String imageUrl) {
            // Reads the edit text again at this moment, so edits made during the upload are what
            // get submitted; imageUrl is not used.
            presenter.load(videoId, editText.getText().toString().trim());
        }


        @Override
        public void onUploadFailed(String code, String message) {
            // An expired timestamp only shows a message; the progress views stay and no retry is
            // offered.
            if (TIME_STAMP_EXPIRED.equals(code)) {
                uploadView.showSuccessMessage(getResources().getString(R.string.alivc_time_stamp_error));
            } else {
                // Hiding is queued through uploadView.post, so it runs on the view's UI thread
                // after the current work.
                uploadView.post(new Runnable() {
                    @Override
                    public void run() {
                        uploadView.hideProgressViews();
                    }
                });

                AlivcCustomAlertDialog.Builder builder = new AlivcCustomAlertDialog.Builder(UploadVideoAMTActivity.this)
                        .setMessage("网络中断，上传失败")
                        .setDialogClickListener("重试", "关闭", new AlivcCustomAlertDialog.OnDialogClickListener() {
                            @Override
                            public void onConfirm() {
                                // Retries with the fields saved by the last startUpload, not with
                                // the current edit text.
                                startUpload(videoPath,coverPath, description);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });

                builder.create().show();
            }
        }

        @Override
        public void onUploadProgress(long uploadedSize, long totalSize) {
            // Forwards uploadedSize and totalSize unchanged to the upload view.
            uploadView.updateProgress(uploadedSize, totalSize);
        }

        @Override
        public void onUploadRetry(String code, String message) {

        }

        @Override
        public void onUploadStarted() {


        }
    };
    @Override
    protected int provideContentViewId() {
        return R.layout.activity_upload2;
    }

    @Override
    protected int provideStyle() {
        return 0;
    }

    @Override
    public void onStart() {
        super.onStart();
        // uploader stays null until the first publish, so these lifecycle hooks act only after an
        // upload has started: onStop pauses it and onStart resumes it.
        if (uploader != null) {
            uploader.resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (uploader != null) {
            uploader.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the looping player and drops the RxBus registration made in initData; the
        // uploader is released only if one was created.
        releasePlayer();
        RxBus.getDefault().unregister(this);
        if (uploader != null) {
            uploader.release();
        }
    }

    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void hideLoading(String msg) {

    }

}
