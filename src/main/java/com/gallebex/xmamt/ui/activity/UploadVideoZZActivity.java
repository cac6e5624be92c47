/*
 * Publishing screen variant with an emoji keyboard. It loops the video from the "vidseo_path"
 * extra and builds a paged seven-column emoji grid under the text field. A TextWatcher rewrites
 * the text on every change to colour the first "#"+topicName and "@"+mentionName occurrences and
 * to show a count against 30. Publishing takes a JPEG cover from the video, and VideoUploadManager
 * uploads video and cover. On success the UploadVideoLoader presenter receives the video id and
 * current text, and onSuccess posts RxBus code 16 and closes. The back icon closes directly, while
 * hardware back is ignored whenever the emoji panel reports that it is showing.
 */
package com.gallebex.xmamt.ui.activity;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.video.common.widget.AlivcCustomAlertDialog;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api.UploadVideoLoader;
import com.gallebex.xmamt.emoji.EmojiGridAdapter;
import com.gallebex.xmamt.emoji.EmojiIndicatorView;
import com.gallebex.xmamt.emoji.EmojiInputManager;
import com.gallebex.xmamt.emoji.EmojiPanelBuilder;
import com.gallebex.xmamt.emoji.EmojiPagerAdapter;
import com.gallebex.xmamt.emoji.EmojiUtils;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.ui.base.BaseLoadingActivity;
import com.gallebex.xmamt.ui.view.UploadView;
import com.gallebex.xmamt.ui.widget.listvideo.ListVideoView;
import com.gallebex.xmamt.util.ResourceUtils;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.SystemUtils;
import com.gallebex.xmamt.util.ToastUtils;
import com.gallebex.xmamt.util.VideoUploadManager;
import com.gallebex.xmamt.util.ViewClickUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class UploadVideoZZActivity extends BaseLoadingActivity {

    ListVideoView videoView;

    @Override
    public void initData() {
        // The watcher is kept in textWatcher because it detaches and reattaches itself through
        // that field on every change.
        textWatcher = new MentionTopicWatcher();
        editText.addTextChangedListener(textWatcher);
        presenter = new UploadVideoLoader(presenterTag, this);
        // Paired with unregister in onDestroy.
        RxBus.getDefault().register(this);
        // Read exactly as "vidseo_path"; another key leaves videoPath null for the player and the
        // publish path.
        videoPath = getIntent().getStringExtra("vidseo_path");
        setupPlayer();
    }

    /**
     * Writes a quality-100 JPEG named <_file>.jpg under the external storage root, deleting an
     * existing file first, and returns its absolute path, or null on an IOException. With "face"
     * each publish overwrites the same file.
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
     * Grabs the frame getFrameAtTime() picks with no time given and saves it as face.jpg on the
     * calling thread, so the publish click waits for decoding and writing.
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
        ViewClickUtils.bindClick(backIv, this);
        ViewClickUtils.bindClick(atIv, this);
        ViewClickUtils.bindClick(topicIv, this);
        // currentPosition remembers the last selected page so the indicator receives both the old
        // and the new position. It starts at 0, the pager's first page.
        emojiPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            int currentPosition = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                emojiIndicator.setSelectedPosition(currentPosition, position);
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Every view used later is looked up here; initData, initListener and setupEmojiGrid all
        // depend on these fields being set first.
        videoView = findViewById(R.id.videoView);
        uploadView = findViewById(R.id.upload_view);
        editText = findViewById(R.id.edittext);
        publishTv = (TextView)findViewById(R.id.publish_tv);
        backIv = findViewById(R.id.back_iv);
        rootLayout = findViewById(R.id.rl);
        atIv = findViewById(R.id.video_at);
        topicIv = findViewById(R.id.video_topic);
        numTv = findViewById(R.id.num_tv);
        emojiIv = findViewById(R.id.video_emoji);
        emojiPager = findViewById(R.id.vp_complate_emotion_layout);
        emojiIndicator = findViewById(R.id.ll_point_group);
        emojiLayout = findViewById(R.id.emoji_ll);
        containerLayout = findViewById(R.id.container_ll);

        ShapeDrawableUtils.setStrokedRoundBackground(publishTv, 0, 0, 4, R.color.color_fe2c55);
        ShapeDrawableUtils.setStrokedRoundBackground(rootLayout, 0, 0, 5, R.color.color_77000000);

        // Must run after emojiPager and emojiIndicator are found, because it sizes the pager and
        // sets the indicator count.
        setupEmojiGrid();

        // Built from the emoji layout, container, text field and emoji button; isEmojiPanelShowing
        // later queries this object.
        emojiPanel = EmojiPanelBuilder.create(this, true, true)
                .setEmojiLayout(emojiLayout)
                .setContainerLayout(containerLayout)
                .setEditText(editText)
                .setEmojiButton(emojiIv)
                .build();

        // Same arguments (this, 30) as in createEmojiPage, where this manager's item click
        // listener is attached to every grid page.
        EmojiInputManager.getInstance(this, 30).setEditText(editText);
    }

    /**
     * Sizes pages for 7 columns and 3 rows. A row is 7 cells plus 8 gaps of viewPadding: left and
     * right padding and 6 horizontal spacings. So everyWidth = (width - 8*padding)/7. Height is 3
     * cell heights plus 6 paddings: top and bottom padding and two vertical spacings of 2*padding.
     * For width 1080 and padding 36: everyWidth = 792/7 = 113 and height = 339 + 216 = 555.
     */
    private void setupEmojiGrid() {
        int width = SystemUtils.getScreenWidth();
        int viewPadding = SystemUtils.dp2px(12);
        int everyWidth = (width - viewPadding * 8) / 7;
        int height = (everyWidth) * 3 + viewPadding * 6;
        List<GridView> views = new ArrayList<>();
        List<EmojiUtils.EmojiItem> everyEmojis = new ArrayList<>();
        EmojiUtils.initEmojis(this);

        // 20 emojis per page
        for (EmojiUtils.EmojiItem emoji : EmojiUtils.getEmojis()) {
            everyEmojis.add(emoji);
            // A page is flushed at 20 items, one fewer than the 21 cells of 3 rows of 7; e.g. 45
            // emojis give pages of 20, 20 and 5.
            if (everyEmojis.size() == 21 - 1) {
                views.add(createEmojiPage(everyEmojis, width, viewPadding, everyWidth, height));
                everyEmojis = new ArrayList<>();
            }
        }
        // Adds the final partial page. An exact multiple of 20 leaves this list empty and adds
        // nothing, and no emojis at all give zero pages and an indicator count of 0.
        if (everyEmojis.size() > 0) {
            views.add(createEmojiPage(everyEmojis, width, viewPadding, everyWidth, height));
        }

        emojiIndicator.setCount(views.size());
        emojiPagerAdapter = new EmojiPagerAdapter(views);
        emojiPager.setAdapter(emojiPagerAdapter);
        // The pager gets the same width and height as each page so one page fills it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        emojiPager.setLayoutParams(params);
    }

    /**
     * Uses the padding, spacing and column count that the size formula in setupEmojiGrid assumes;
     * changing one side alone breaks that match.
     */
    private GridView createEmojiPage(List<EmojiUtils.EmojiItem> everyEmojis, int width, int viewPadding, int everyWidth, int height) {
        GridView gridView = new GridView(this);
        // A transparent selector leaves a pressed cell without highlight.
        gridView.setSelector(android.R.color.transparent);
        gridView.setNumColumns(7);
        gridView.setPadding(viewPadding, viewPadding, viewPadding, viewPadding);
        gridView.setHorizontalSpacing(viewPadding);
        gridView.setVerticalSpacing(viewPadding * 2);
        gridView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        gridView.setAdapter(new EmojiGridAdapter(this, everyEmojis, everyWidth));
        gridView.setOnItemClickListener(EmojiInputManager.getInstance(this, 30).createItemClickListener());
        return gridView;
    }

    public boolean isEmojiPanelShowing() {
        return emojiPanel.isShowing();
    }

    /**
     * While emojiPanel.isShowing() is true, back does nothing here; otherwise the default back
     * behaviour runs, with no confirm dialog on this screen.
     */
    @Override
    public void onBackPressed() {
        if (!isEmojiPanelShowing()) {
            super.onBackPressed();
        }
    }

    /**
     * Needs videoPath set beforehand; both player listeners do nothing, and playback loops until
     * releasePlayer runs in onDestroy.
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

    private class MentionTopicWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        /**
         * Runs on every edit and rewrites the whole text to keep the first "#"+topicName and
         * "@"+mentionName coloured. When both names are empty it only updates the counter and sets
         * the same text back.
         */
        @Override
        public void afterTextChanged(Editable s) {
            // The caret is read before any setText, which moves it, and restored from this value
            // after each rewrite.
            int selectionStart = editText.getSelectionStart();
            // Detached for the duration because the setText calls below would otherwise call this
            // method again from inside itself; reattached at the end.
            editText.removeTextChangedListener(textWatcher);
            // Shows e.g. "7/30" for seven characters; it only displays the length.
            numTv.setText(s.length() + "/" + 30);
            editText.getText();
            String content = s.toString();
            // Built from the plain string, so spans from earlier passes are dropped and only those
            // added below remain.
            Spannable spannable = new SpannableString(content);

            if (!TextUtils.isEmpty(topicName)) {
                if (s.toString().contains("#" + topicName)) {
                    // indexOf finds only the first occurrence: for "hi #cats" and topicName "cats"
                    // the span covers 3 to 8 in color_fe2c55.
                    int indexof = s.toString().indexOf("#" + topicName);
                    spannable.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_fe2c55)), indexof, indexof + ("#" + topicName).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    // When the tagged topic is no longer in the text, the plain text is written
                    // back, and the final setText of the spannable then replaces it anyway.
                    editText.setText(s.toString());
                    editText.setSelection(selectionStart);
                }
            }

            if (!TextUtils.isEmpty(mentionName)) {
                if (s.toString().contains("@" + mentionName)) {
                    int indexof = s.toString().indexOf("@" + mentionName);
                    // Same rule for the mention in color_0086ff, e.g. "@ann" at index 0 spans 0 to
                    // 4.
                    spannable.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_0086ff)), indexof, indexof + ("@" + mentionName).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                } else {
                    editText.setText(s.toString());
                    editText.setSelection(selectionStart);
                }
            }

            editText.setText(spannable);
            editText.setSelection(selectionStart);
            editText.addTextChangedListener(textWatcher);
        }
    }


    String topicName;
    private String mentionName;

    @Override
    public void onClick(View v, Object tag) {
        switch (v.getId()) {
            case R.id.publish_tv:
                // The cover is extracted synchronously at click time, and the trimmed text is
                // sent.
                startUpload(videoPath, extractCoverFrame(videoPath), editText.getText().toString().trim());
                break;
            case R.id.back_iv:
                // The back icon closes immediately, with no confirmation and regardless of the
                // emoji panel.
                finish();

                break;
        }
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
        // notified first.
        RxBus.getDefault().post(16, "");
        ToastUtils.showToast("上传成功");
        finish();
    }

    private EditText editText;
    private LinearLayout containerLayout;
    RelativeLayout rootLayout;
    TextView publishTv;
    ImageView atIv;
    ImageView topicIv;
    private TextView numTv;
    ImageView emojiIv;
    private ViewPager emojiPager;
    private EmojiIndicatorView emojiIndicator;
    LinearLayout emojiLayout;
    ImageView backIv;
    private EmojiPagerAdapter emojiPagerAdapter;
    private EmojiPanelBuilder emojiPanel;
    MentionTopicWatcher textWatcher;

    private UploadView uploadView;
    private String videoPath;
    private String coverPath;
    private String title;

    private VideoUploadManager uploader;
    String draftPath;
    String draftTitle;
    String draftCover;
    String draftMention;
    private String draftTopic;

    /**
     * Saves its arguments so the retry button can repeat the call unchanged. The manager and its
     * callback are set up only on the first call, and the progress views appear once the upload
     * has been started.
     */
    public void startUpload(String videoPath,String coverPath, String title) {
        this.videoPath = videoPath;
        this.coverPath = coverPath;
        this.title = title;

        if (uploader == null) {
            uploader = new VideoUploadManager(this);
            uploader.setUploadCallback(uploadListener);
        }
        uploader.startUpload(videoPath,coverPath, title);
        uploadView.showProgressViews(coverPath);
    }

    /**
     * Compared exactly with the failure code to choose the timestamp message over the retry
     * dialog.
     */
    private static final String TIME_STAMP_EXPIRED = "InvalidTimeStamp.Expired";
    private VideoUploadManager.UploadCallback uploadListener = new VideoUploadManager.UploadCallback() {

        @Override
        public void onUploadSucceed(String videoId, String imageUrl) {
            // Re-reads the edit text now, so edits made during the upload are submitted; imageUrl
            // is not used.
            presenter.load(videoId, editText.getText().toString().trim());
        }


        @Override
        public void onUploadFailed(String code, String message) {
            // An expired timestamp only shows a message; the progress views stay and no retry is
            // offered.
            if (TIME_STAMP_EXPIRED.equals(code)) {
                uploadView.showSuccessMessage(getResources().getString(R.string.alivc_time_stamp_error));
            } else {
                // Queued through uploadView.post so hiding runs on the view's UI thread after the
                // current work.
                uploadView.post(new Runnable() {
                    @Override
                    public void run() {
                        uploadView.hideProgressViews();
                    }
                });

                AlivcCustomAlertDialog.Builder builder = new AlivcCustomAlertDialog.Builder(UploadVideoZZActivity.this)
                        .setMessage("网络中断，上传失败")
                        .setDialogClickListener("重试", "关闭", new AlivcCustomAlertDialog.OnDialogClickListener() {
                            @Override
                            public void onConfirm() {
                                // Retries with the fields from the last startUpload, not with the
                                // current edit text.
                                startUpload(videoPath,coverPath, title);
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
            // Forwards both byte counts unchanged to the upload view.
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
        return R.layout.activity_upload;
    }

    @Override
    protected int provideStyle() {
        return 0;
    }

    @Override
    public void onStart() {
        super.onStart();
        // uploader is null until the first publish, so pause and resume act only after an upload
        // has started.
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
        // Releases the player and the RxBus registration from initData; the uploader only if one
        // exists.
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
