/*
 * Shows the shop's photos in a three-column grid and lets the user add photos by camera or
 * gallery, with cropping, or delete one. Screen work starts with a query for the photo list; each
 * delete (move) or upload success queries again, and the returned string, split on '|', is handed
 * to the adapter. An empty string is appended as the "add" tile while fewer than 9 photos exist.
 * Work arrives through the RxBus: code 81 from the upload dialog picks camera or gallery, code 80
 * delivers the pick result or a failure text, and code 94 confirms a deletion. The picker helper
 * must also receive the activity's create, save-state, activity-result and permission callbacks.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api.ImagePhotoRequest;
import com.gallebex.xmamt.api.ImageUploader;
import com.gallebex.xmamt.api.MoveImagePhotoLoader;
import com.gallebex.xmamt.ui.adapter.ImageGridAdapter2;
import com.gallebex.xmamt.ui.base.BaseLoadingActivity;
import com.gallebex.xmamt.ui.dialog.HintDialog2;
import com.gallebex.xmamt.ui.dialog.UploadPhotoDialog;
import com.gallebex.xmamt.ui.view.TakePhotoHelper;
import com.gallebex.xmamt.ui.widget.GridSpaceItemDecoration;
import com.gallebex.xmamt.util.LogUtil;
import com.gallebex.xmamt.util.ResourceUtils;
import com.gallebex.xmamt.util.SystemUtils;
import com.gallebex.xmamt.util.ToastUtils;
import com.gallebex.xmamt.util.ViewClickUtils;
import com.gallebex.xmamt.rxbus.EventThread;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.rxbus.RxSubscribe;
import com.gallebex.xmamt.ui.widget.PublicTitle;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

public class ShopPhotoActivity extends BaseLoadingActivity {

    /**
     * Found in initView; its left icon is bound to onClick, which closes the screen.
     */
    PublicTitle titleBar;
    RecyclerView photoList;

    private ImageGridAdapter2 photoAdapter;
    private View footerView;
    TakePhotoHelper photoPicker;
    /**
     * Copy of the extras handed back through onActivityReenter.
     */
    private Bundle savedBundle;
    /**
     * Grid contents, rebuilt on every list query success, with a trailing empty string as the add
     * slot while under 9 photos; null until the first query succeeds.
     */
    List<String> imageUrls;
    /**
     * These three tags tell onSuccess and onFailure which request a shared callback belongs to.
     */
    String getImageTag = "GetImagePhotoPresenter";
    String moveImageTag = "MoveImagePhotoPresenter";
    String uploadImageTag = "UploadImagePhotoPresenter";
    ImagePhotoRequest getImagePresenter;
    MoveImagePhotoLoader movePresenter;
    ImageUploader uploadPresenter;
    private int datasizetag;
    /**
     * Grid position of the last tapped tile; a deletion reads it later in finish(String), after
     * the confirm dialog.
     */
    private int selectedIndex;
    /**
     * Files taken from the latest pick result, rebuilt on each getPhotoSuc.
     */
    private List<File> selectedFiles;

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        savedBundle = new Bundle(data.getExtras());
    }

    @Override
    protected int provideStyle() {
        return 0;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_shop_photo;
    }

    @Override
    public void initData() {
        // Registration lets the @RxSubscribe methods receive bus events; onDestroy undoes it.
        RxBus.getDefault().register(this);
        getImagePresenter = new ImagePhotoRequest(getImageTag, this);
        // First load; the result comes back to onSuccess under getImageTag.
        getImagePresenter.queryLatest();
        uploadPresenter = new ImageUploader(uploadImageTag, this);
        movePresenter = new MoveImagePhotoLoader(moveImageTag, this);
    }

    @Override
    public void initListener() {
        ViewClickUtils.bindClick(titleBar.getLeftIv(), this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = (PublicTitle) findViewById(R.id.public_title_fl);
        photoList = (RecyclerView) findViewById(R.id.photo_rv);
        titleBar.setTitleTv("店铺照片");
        photoPicker = new TakePhotoHelper(this);
        // Gives the picker the saved state, paired with onSaveInstanceState below.
        photoPicker.onCreate(savedInstanceState);
        // Uses the same code 80 that getPhotoSuc and getPhotoFaile subscribe to.
        photoPicker.setRequestCode(80);
        photoAdapter = new ImageGridAdapter2(this, this, 4, 3, 0);
        // The 7dp padding matches the 7dp spacing given to the item decoration below.
        photoList.setPadding(SystemUtils.dp2px(7.0F), SystemUtils.dp2px(7.0F), SystemUtils.dp2px(7.0F), SystemUtils.dp2px(7.0F));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        photoList.setHasFixedSize(true);
        photoList.setLayoutManager(gridLayoutManager);
        GridSpaceItemDecoration divider = new GridSpaceItemDecoration(this, 2, SystemUtils
                .dp2px(7.0F), ResourceUtils.getColor(R.color.color_ffffff));
        photoList.addItemDecoration(divider);
        photoList.setAdapter(photoAdapter);
    }

    /**
     * 图片选择
     */
    @RxSubscribe(code = 80, observeOnThread = EventThread.MAIN)
    public void getPhotoSuc(TResult result) {

        // Keeps only cropped images, taking the compressed path when it is set and the original
        // path otherwise. The upload map is keyed "image1", "image2" and so on by list position.
        // Upload fires only when the map has as many entries as selectedFiles, which means every
        // file existed. For example, with three existing files it fires once at i = 2 with image1
        // to image3. If the second file is missing the map never reaches 3 and nothing is sent. An
        // empty pick sends nothing.
        File file = null;
        selectedFiles = new ArrayList<>();
        LogUtil.info("tResult=======" + result.getImage().getCompressPath());

        for (int i = 0; i < result.getImages().size(); i++) {
            if (((TImage) result.getImages().get(i)).isCropped()) {//判断是否裁切
                if (TextUtils.isEmpty(((TImage) result.getImages().get(i)).getCompressPath())) {
                    file = new File(((TImage) result.getImages().get(i)).getOriginalPath());
                } else {
                    file = new File(((TImage) result.getImages().get(i)).getCompressPath());
                }
                selectedFiles.add(file);
            }
        }

        LinkedHashMap<String, File> uploadMap = new LinkedHashMap<>();
        for (int i = 0; i < selectedFiles.size(); i++) {
            String key = "image" + Integer.toString(i + 1);
            if (selectedFiles.get(i) != null && selectedFiles.get(i).exists()) {
                uploadMap.put(key, selectedFiles.get(i));
                if (uploadMap.size() == selectedFiles.size())
                    uploadPresenter.upload(uploadMap);
            }
        }
    }

    @RxSubscribe(code = 80, observeOnThread = EventThread.MAIN)
    public void getPhotoFaile(String s) {
        ToastUtils.showToast(s);
    }

    /**
     * 拍照
     */
    @RxSubscribe(code = 81, observeOnThread = EventThread.MAIN)
    public void takeResult(int position) {
        // Camera output goes to a .png in a temp folder on external storage, named by the current
        // time in milliseconds; the folder is created when missing.
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".png");
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);
        photoPicker.enableCompress(200);
        // Crop size is screen width by width / 4 * 3, dividing first: a width of 1080 gives 1080 ×
        // 810.
        photoPicker.setCropSize(SystemUtils.getScreenWidth(), SystemUtils.getScreenWidth() / 4 * 3);
        photoPicker.setAspectCrop(true);
        photoPicker.configureOwnGallery();
        // Position 0 takes a picture and 1 opens the gallery; any other value does nothing.
        switch (position) {
            case 0:
                photoPicker.takePhotoWithCrop(imageUri);
                break;
            case 1:
                // imageUrls includes the empty add slot, so 3 photos give size 4 and 10 - 4 = 6
                // more picks, capping the total at 9.
                photoPicker.pickMultipleWithCrop(10 - imageUrls.size());
                break;
        }
    }

    @Override
    public void onClick(View view, Object result) {
        switch (view.getId()) {
            case R.id.public_title_left:
                finish();
                break;
            case R.id.public_image_view:// 增加照片
                selectedIndex = (Integer) result;
                int datasize = imageUrls.size();
                // Only the last tile with an empty URL, the add slot, opens the dialog; tapping an
                // existing photo does nothing here. The dialog is built with 81, the code
                // takeResult subscribes to.
                if (selectedIndex == datasize - 1 && TextUtils.isEmpty(imageUrls.get(selectedIndex))) {
                    new UploadPhotoDialog(this, 81, false, true, "").show();
                }
                break;
            case R.id.public_image_view_cancel://删除照片
                selectedIndex = (Integer) result;

                // Tag 94 matches finish(String), which deletes the photo at selectedIndex once the
                // user confirms.
                showConfirmDialog(94, getString(R.string.del_photo_hint), getString(R.string.dialog_cancel), getString(R.string.dialog_sure), "", true);

                break;
        }
    }

    @RxSubscribe(code = 94, observeOnThread = EventThread.MAIN)
    public void finish(String s) {
        // Sends the index as a string; success comes back under moveImageTag and reloads the list.
        movePresenter.load("" + selectedIndex);
    }

    public void showConfirmDialog(int tag, String titles, String cancels, String sures, Object resultCall, boolean cancelCall) {
        HintDialog2 hintDialog;
        // The given tag is passed to HintDialog2. resultCall is set as the dialog's result, and
        // cancelCall goes to setResultOnCancel.
        hintDialog = new HintDialog2(this, tag, 0, titles, cancels, sures, false);
        hintDialog.setResultOnCancel(cancelCall);
        hintDialog.setResult(resultCall);
        hintDialog.show();
    }

    @Override
    public void showLoading(String str) {
        // Ignores str and shows the standard loading hint.
        showLoadingDialog(R.string.loading_hint, false);
    }

    @Override
    public void hideLoading(String str) {
        closeLoadingDialog();
    }

    @Override
    public void onFailure(String tag, String pmsg, String msg) {
        // Only msg is shown; the tag and pmsg are ignored.
        ToastUtils.showToast(msg);
    }

    @Override
    public void onSuccess(String tag, Object result) {
        // A delete or an upload both end in a fresh list query so the grid matches the server.
        if (TextUtils.equals(moveImageTag, tag)) {

            getImagePresenter.queryLatest();

        } else if (TextUtils.equals(uploadImageTag, tag)) {

            getImagePresenter.queryLatest();

        } else if (TextUtils.equals(getImageTag, tag)) {
            imageUrls = new ArrayList<>();
            // An empty result leaves only the add slot.
            if (TextUtils.isEmpty((String) result)) {
                imageUrls.add("");
                photoAdapter.setImageUrls(imageUrls);
            } else {
                // The '|' is escaped because split takes a regex. Arrays.asList is fixed-size, so
                // it is wrapped in an ArrayList before add is called.
                String[] urls = ((String) result).split("\\|");
                imageUrls = Arrays.asList(urls);
                imageUrls = new ArrayList<>(imageUrls);
                // Reachable because split drops trailing empty strings: "|" gives an empty array,
                // which becomes [""].
                if (imageUrls.size() <= 0) {
                    imageUrls.add("");
                    photoAdapter.setImageUrls(imageUrls);
                } else {
                    // With "a|b" the list becomes [a, b, ""]; at 9 or more photos no add slot is
                    // appended, so the add tile disappears.
                    if (imageUrls.size() < 9)
                        imageUrls.add("");
                    photoAdapter.setImageUrls(imageUrls);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result so the picker can finish a camera or gallery request.
        photoPicker.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Pairs with onCreate(savedInstanceState) in initView, so the picker state carries across
        // recreation.
        photoPicker.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the result so the picker can continue a request that was waiting on
        // permissions.
        photoPicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
