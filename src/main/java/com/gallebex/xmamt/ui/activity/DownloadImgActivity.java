/*
 * Shows a grid of images that arrive as one pipe-separated "img" intent extra, lets the user tick
 * them singly or all at once, and saves the ticked ones into an "amt" folder on external storage.
 * initData splits the extra into two lists filled in the same order: images holds the checkable
 * items the adapter shows, and urls holds the raw strings. selectedUrls tracks the ticked strings
 * in the order they were ticked. The item listener and the all_tv branch of onClick keep
 * selectedUrls, the counter text and allSelected in step. downloadImage walks selectedUrls one
 * index at a time, fetching on an io thread and copying on the main thread, then calls itself for
 * the next index until the last.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.bean.DownloadImg;
import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.ui.adapter.DownloadAdapter;
import com.gallebex.xmamt.ui.base.BaseActivity;
import com.gallebex.xmamt.ui.widget.PublicTitle;
import com.gallebex.xmamt.util.ImageLoader;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.ToastUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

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

/**
 * @功能描述 批量下载图片
 */

public class DownloadImgActivity extends BaseActivity {
    PublicTitle titleView;
    RecyclerView recyclerView;
    TextView downloadTv;
    TextView countTv;
    TextView allTv;
    DownloadAdapter adapter;
    /**
     * Every image string in extra order; its size is the total shown after the slash in countTv.
     */
    List<String> urls = new ArrayList<>();
    /**
     * Ticked strings in the order they were ticked, and downloads follow this order; remove()
     * drops the first equal entry, so duplicate strings in the extra share one match.
     */
    List<String> selectedUrls = new ArrayList<>();
    /**
     * Reflects whether the select-all toggle is in its deselect state; item clicks set it directly
     * and the all_tv branch flips it.
     */
    boolean allSelected = false;
    List<DownloadImg> images = new ArrayList<>();
    String imgsParam;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_download_img;
    }

    @Override
    protected int provideStyle() {
        return 0;
    }

    @Override
    public void initData() {
        imgsParam = getIntent().getStringExtra("img");
        // The split argument is a regex, so the pipe is escaped; e.g. "a|b|c" gives three entries
        // and the counter starts at 0/3, while trailing empty pieces are dropped by String.split.
        String[] split = imgsParam.split("\\|");
        countTv.setText("0/"+split.length);
        adapter = new DownloadAdapter(this, new OnItemClickListener() {
            @Override
            public void onClick(View v, Object data) {
                // The adapter passes the clicked position as data, and it indexes images directly
                // because images and urls are filled in the same order.
                int index = (int) data;
                DownloadImg downloadImg = images.get(index);
                images.get(index).setCheck(!images.get(index).isCheck());
                if (downloadImg.isCheck()) {
                    selectedUrls.add(downloadImg.getImg());
                } else {
                    selectedUrls.remove(downloadImg.getImg());
                }
                adapter.notifyItemChanged(index);
                countTv.setText(selectedUrls.size()+"/"+urls.size());
                // Ticking every item by hand switches the toggle to its deselect state, e.g.
                // ticking 3 of 3 shows 3/3 and sets allSelected true, so the next all_tv click
                // clears them.
                if (selectedUrls.size()==urls.size()){
                    allSelected=true;
                    allTv.setText("取消全选");
                    allTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.download_check,0,0,0);
                }else {
                    allSelected=false;
                    allTv.setText("全选");
                    allTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.download_normal,0,0,0);
                }
            }
        }, 4, 3, 0);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);
        // The lists are filled after setAdapter, and setImages hands the finished list to the
        // adapter in one step.
        for (int i = 0; i < split.length; i++) {
            DownloadImg downloadImg = new DownloadImg(split[i], false);
            images.add(downloadImg);
            urls.add(split[i]);
        }
        adapter.setImages(images);
    }

    @Override
    public void initListener() {
        ViewClickUtils.bindClick(titleView.getLeftIv(), this);
        ViewClickUtils.bindClick(downloadTv, this);
        ViewClickUtils.bindClick(allTv, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleView = (PublicTitle) findViewById(R.id.public_title_fl);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        downloadTv = (TextView) findViewById(R.id.download_tv);
        countTv = (TextView) findViewById(R.id.num_tv);
        allTv = (TextView) findViewById(R.id.all_tv);
        titleView.setTitleTv("批量下载");
        ShapeDrawableUtils.setStrokedRoundBackground(downloadTv, 0.0F, 0, 4, R.color.color_ff2a61);
    }

    @Override
    public void onClick(View v, Object data) {
        if (v.getId() == R.id.public_title_left) {
            finish();
        } else if (v.getId() == R.id.download_tv) {
            // This guard keeps downloadImage(0) from indexing an empty list.
            if (selectedUrls == null || selectedUrls.size() <= 0) {
                ToastUtils.show("请选择图片");
                return;
            }
            // Starts the chain at the first ticked image; each finished item, good or failed,
            // triggers the next index.
            downloadImage(0);
        } else if (v.getId() == R.id.all_tv) {
            if (allSelected) {
                countTv.setText("0/"+urls.size());
                allTv.setText("全选");
                allTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.download_normal,0,0,0);
                selectedUrls.clear();
                // Clears every check flag, then refreshes the whole grid once on the last pass;
                // with zero urls no refresh happens.
                for (int i = 0; i < urls.size(); i++) {
                    images.get(i).setCheck(false);
                    if (i == urls.size() - 1) {
                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                // A fresh copy in urls order, so after select-all the downloads run in display
                // order and later unticks leave urls untouched.
                selectedUrls=new ArrayList<>(urls);
                countTv.setText(urls.size()+"/"+urls.size());
                allTv.setText("取消全选");
                allTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.download_check,0,0,0);
                for (int i = 0; i < urls.size(); i++) {
                    images.get(i).setCheck(true);
                    if (i==urls.size()-1){
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            // Placed after both branches, so it flips the value that was tested above.
            allSelected = !allSelected;
        }
    }

    /**
     * 下载图片
     */
    private void downloadImage(final int index) {
        // Runs once per index, while closing happens only after the last index or on an error
        // path, so one dialog spans the batch.
        showLoadingDialog(R.string.loading_hint,false);
        io.reactivex.Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) {
                try {
                    String path = selectedUrls.get(index);
                    // Glide fetches the path as returned by stripImageParams, not the raw selected
                    // string.
                    path = ImageLoader.getInstance().stripImageParams(path);
                    FutureTarget<File> target = Glide.with(DownloadImgActivity.this)
                            .load(path)
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                    // get() blocks this io-scheduler thread until Glide has the original-size
                    // file, which is then passed on for copying.
                    File file = target.get();
                    emitter.onNext(file);
                } catch (Exception e) {
                    closeLoadingDialog();
                    e.printStackTrace();
                    // onError routes to the second consumer below, which still moves on to the
                    // next index, so one failed image does not stop the batch.
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        saveFile(file);
                    }

                    public void saveFile(File file) {
                        // The target folder is "amt" at the external storage root, created with
                        // any missing parents.
                        File sdcard = Environment.getExternalStorageDirectory();
                        final File destDir = new File(sdcard, "amt");
                        if (!destDir.exists()) {
                            destDir.mkdirs();
                        }
                        // Each copy is named from the current time in milliseconds with a .png
                        // suffix, whatever the source format.
                        String fileName = System.currentTimeMillis() + ".png";
                        final File destFile = new File(destDir, fileName);
                        final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(destFile));
                        sendBroadcast(intent);
                        copyFile(file, destFile);
                        // The chain stops at the last selected index; e.g. with 3 selected,
                        // indexes 0 and 1 call downloadImage again and index 2 shows the
                        // completion toast.
                        if (index == selectedUrls.size() - 1) {
                            closeLoadingDialog();
                            ToastUtils.show("下载完成");
                        } else {
                            downloadImage(index + 1);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The same stopping test as on success, but a failure on the last item
                        // ends without the completion toast.
                        if (index == selectedUrls.size() - 1) {
                            closeLoadingDialog();
                        } else {
                            downloadImage(index + 1);
                        }
                    }
                });
    }

    /**
     * Copies source to target in 1 KB chunks. Any exception is printed and not rethrown, so the
     * caller carries on to the next image either way.
     */
    public void copyFile(File source, File target) {
        FileInputStream fi = null;
        FileOutputStream fo = null;
        try {
            //Open a file for input
            fi = new FileInputStream(source);
            //Connect output stream to your destination
            fo = new FileOutputStream(target);
            //Create a buffer to dump your bytes in
            byte[] buff = new byte[1024];
            int len;
            //Read bytes from input stream to buffer and get number of bytes read
            while ((len = fi.read(buff)) > 0) {
                //Write the bytes read to output stream
                fo.write(buff, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                //Close your resource
                fi.close();
                fo.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
