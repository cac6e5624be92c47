/*
 * Finishes registration for a new account by collecting a head photo and a nickname, then
 * uploading them with the phone and openId received in the launching intent. Photo capture runs
 * through TakePhotoHelper, whose results come back as RxBus events, so the screen registers on
 * RxBus in initView and unregisters in onDestroy. The head icon opens a dialog whose choice
 * arrives as event 41 and starts camera or gallery capture; the cropped image arrives as event 40.
 * A successful upload saves the returned user locally, sets the push alias once and opens the main
 * screen.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api.RegisterUploader;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.data.dao.UserInfoDao;
import com.gallebex.xmamt.rxbus.EventThread;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.rxbus.RxSubscribe;
import com.gallebex.xmamt.ui.base.BaseLoadingActivity;
import com.gallebex.xmamt.ui.dialog.UploadPhotoDialog;
import com.gallebex.xmamt.ui.view.TakePhotoHelper;
import com.gallebex.xmamt.util.ChannelUtil;
import com.gallebex.xmamt.util.ImageLoader;
import com.gallebex.xmamt.util.ResourceUtils;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.SpUtils;
import com.gallebex.xmamt.util.ToastUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.devio.takephoto.model.TResult;

public class PerfectInfoActivity extends BaseLoadingActivity {
    ImageView headIv;
    EditText nameEt;
    TextView registerTv;

    RegisterUploader registerPresenter;
    TakePhotoHelper photoHelper;
    String registerTag = "RegisterNewPresenter";
    /**
     * phone and openId come from the intent; openId may be absent and is sent as an empty string
     * then.
     */
    private String phone;
    /**
     * Set only after a successful photo result; the register click refuses to upload while it is
     * null or its file is missing.
     */
    private File headImageFile;
    private String openId = "";

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_perfect_info;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        openId = intent.getStringExtra("openId");
    }

    @Override
    protected int provideStyle() {
        return 0;
    }

    @Override
    public void initListener() {
        ViewClickUtils.bindClick(registerTv, this);
        ViewClickUtils.bindClick(headIv, this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Registration happens before the photo helper is created, so the @RxSubscribe handlers
        // below can receive results; it is undone in onDestroy.
        RxBus.getDefault()
                .register(this);
        headIv = (ImageView) findViewById(R.id.head_iv);
        nameEt = (EditText) findViewById(R.id.name_et);
        registerTv = (TextView) findViewById(R.id.register_tv);
        photoHelper = new TakePhotoHelper(this);
        photoHelper.onCreate(savedInstanceState);
        // Request code 40 matches the RxBus code of the photo result handlers below.
        photoHelper.setRequestCode(40);
        ShapeDrawableUtils.setStrokedRoundBackground(registerTv, 0f, 0,50,R.color.color_ff3658);
    }

    @RxSubscribe(code = 40, observeOnThread = EventThread.MAIN)
    public void getPhotoSuc(TResult rsp) {
        // The compressed image path is uploaded as the head image and also shown in the head view
        // as a circle.
        headImageFile = new File(rsp.getImage()
                .getCompressPath());
        ImageLoader.getInstance()
                .loadCircle(headIv, headImageFile, R.mipmap.headimg);
    }

    /**
     * Shares code 40 with getPhotoSuc and differs only in parameter type; it shows the received
     * message as a toast.
     */
    @RxSubscribe(code = 40, observeOnThread = EventThread.MAIN)
    public void getPhotoFaile(String rsp) {
        ToastUtils.show(rsp);
    }

    @RxSubscribe(code = 41, observeOnThread = EventThread.MAIN)
    public void takeResult(int takeId) {
        // The camera output goes to a new file named by the current time in milliseconds under a
        // temp folder of external storage, creating the folder when it does not exist.
        File file = new File(Environment.getExternalStorageDirectory(),
                "/temp/" + System.currentTimeMillis() + ".png");
        if (!file.getParentFile()
                .exists()) {
            file.getParentFile()
                    .mkdirs();
        }
        Uri imageUri = Uri.fromFile(file);
        photoHelper.enableCompress(200);
        photoHelper.configureOwnGallery();

        // takeId 0 takes a photo and 1 picks one image from the gallery, both with cropping; any
        // other value starts no capture.
        if (takeId == 0) {
            photoHelper.takePhotoWithCrop(imageUri);
        } else if (takeId == 1) {
            photoHelper.pickMultipleWithCrop(1);
        }
    }

    @Override
    public void onClick(View view, Object o) {
        switch (view.getId()) {
            case R.id.register_tv:
                // Checks run in order: head image first, then a nickname that is not blank after
                // trimming; each failure shows its own toast and sends nothing.
                if (headImageFile == null || !headImageFile.exists()) {
                    showToast(R.string.edit_userinfo_headimg);
                } else if (TextUtils.isEmpty(nameEt.getText()
                        .toString()
                        .trim())) {
                    showToast(R.string.edit_userinfo_nickname);
                } else {
                    if (registerPresenter == null) {
                        registerPresenter = new RegisterUploader(registerTag, PerfectInfoActivity.this);
                    }
                    // The button stays disabled while the upload runs, preventing a second
                    // submission; only onFailure enables it again.
                    registerTv.setEnabled(false);
                    Map<String, File> fileMap = new HashMap<>();
                    Map<String, String> map = new HashMap<>();
                    map.put("phone", phone);
                    map.put("nickname", nameEt.getText()
                            .toString()
                            .trim());
                    map.put("channel_name", ChannelUtil.getChannel());
                    map.put("openid", TextUtils.isEmpty(openId) ? "" : openId );
                    fileMap.put("head_img", headImageFile);
                    registerPresenter.upload(fileMap, map);
                }
                break;
            case R.id.head_iv:
                // The dialog is created with code 41, the code on which takeResult listens for the
                // user's camera or gallery choice.
                new UploadPhotoDialog(PerfectInfoActivity.this, 41, true, false, "").show();
                break;
        }
    }


    @Override
    public void showLoading(String tag) {
        showLoadingDialog(R.string.loading_hint, true);


    }

    @Override
    public void hideLoading(String tag) {
        closeLoadingDialog();
    }

    @Override
    public void onFailure(String tag, String code, String msg) {
        ToastUtils.show(msg);
        registerTv.setEnabled(true);

    }

    @Override
    public void onSuccess(String tag, Object data) {
        if (this.isFinishing()) {
            return;
        }
        UserInfo info = (UserInfo) data;
        // The returned user is completed with the phone from the intent and a completed-profile
        // flag of 1 before it is kept in memory and saved locally.
        SpUtils.put("KEY_MOBILE", phone);
        info.setMobile(phone);
        info.setIs_perfect(1);
        AMTApplication.setCurrentUser(info);
        UserInfoDao.getInstance()
                .saveUserInfo(info);

        String alias =  (String) SpUtils.get("KEY_ALIAS","");
        // The push alias is set to the user id only when no alias is stored yet, so later
        // registrations on the same device keep the first one.
        if(TextUtils.isEmpty(alias)){
            SpUtils.put("KEY_ALIAS",info.getUserId());
            JPushInterface.setAlias(this, 1, info.getUserId());
        }



        if (info.getIs_perfect() == 0) {
            //未完善资料
            startActivity(new Intent(this, PerfectInfoActivity.class));
        } else {
            SpUtils.put("KEY_IS_LOGIN", true);
            ResourceUtils.openActivity(PerfectInfoActivity.this, MainActivity.class, true);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper receives the camera, gallery and permission results first so its capture flow
        // can complete; super then handles them as usual.
        photoHelper.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        photoHelper.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        photoHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        RxBus.getDefault()
                .unregister(this);
        super.onDestroy();
    }
}
