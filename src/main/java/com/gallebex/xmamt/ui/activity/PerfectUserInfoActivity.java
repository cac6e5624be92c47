/*
 * Lets the signed-in user complete or edit a profile, with one screen for a personal account and
 * one for a shop account. On start it asks for the current user's details; when they arrive,
 * onSuccess fills the fields and picks the layout. A new avatar comes through RxBus: a dialog
 * posts the camera-or-gallery choice, and the photo helper's result arrives back through the same
 * bus. On save, the form is checked, a parameter map is built and sent with an avatar file to the
 * uploader. A success reply for any tag other than the details tag closes the screen.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.emoji.EmojiUtils;
import com.gallebex.xmamt.api.UserInfoUploader;
import com.gallebex.xmamt.api.UserDetailsRequest;
import com.gallebex.xmamt.util.DateUtils;
import com.gallebex.xmamt.util.ToastUtils;
import com.gallebex.xmamt.util.ViewClickUtils;
import com.gallebex.xmamt.util.ImageLoader;
import com.gallebex.xmamt.util.KeyboardUtils;
import com.gallebex.xmamt.util.StatusBarUtils;
import com.gallebex.xmamt.rxbus.EventThread;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.rxbus.RxSubscribe;
import com.gallebex.xmamt.ui.base.BaseLoadingActivity;
import com.gallebex.xmamt.ui.dialog.UploadPhotoDialog;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.gallebex.xmamt.ui.view.TakePhotoHelper;
import com.gallebex.xmamt.ui.widget.PublicTitle;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.devio.takephoto.model.TResult;

/**
 * 完善用户信息/编辑用户信息
 */
public class PerfectUserInfoActivity extends BaseLoadingActivity {
    RelativeLayout sexLayout;
    RelativeLayout headLayout;
    RelativeLayout birthdayLayout;
    RelativeLayout noticeLayout;
    TextView nicknameTitleTv;
    TextView noticeNumTv;
    EditText qqEt;
    EditText wxEt;
    EditText noticeEt;
    EditText nicknameEt;
    ImageView headIv;
    TextView birthdayContentTv;
    TextView sexContentTv;
    PublicTitle titleBar;
    ImageView clearIv;
    RelativeLayout adLayout;
    TextView mobileContentTv;
    EditText adEt;

    /**
     * Handles camera, gallery, crop and compression, and needs the activity's result, permission
     * and state callbacks forwarded to it.
     */
    TakePhotoHelper photoHelper;

    /**
     * Stays null until a photo result arrives; on save it takes priority over the avatar already
     * on the server.
     */
    private File photoFile;
    /**
     * Tag passed to the save uploader; onSuccess treats any tag other than detailTag as a finished
     * save.
     */
    String sourceTag = "prefect";
    String detailTag = "userInfoDetail";
    UserInfoUploader saveUserPresenter;
    UserDetailsRequest detailPresenter;
    /**
     * Null until the details request succeeds; save refuses to build a request while it is null.
     */
    private UserInfo userInfo;
    /**
     * Numeric sex code kept as a string, e.g. "1"; set from the loaded details or the options
     * picker.
     */
    String sex;
    /**
     * Date in yyyy-MM-dd form sent as date_birth; null until loaded or picked.
     */
    String birthday;
    boolean isShop;

    TimePickerView timePicker;
    OptionsPickerView optionsPicker;



    @Override
    protected int provideContentViewId() {
        return R.layout.activity_perfect_userinfo;
    }

    @Override
    protected int provideStyle() {
        return 0;
    }

    @Override
    public void initView(final Bundle savedInstanceState) {
        StatusBarUtils.setStatusBarMode(this, StatusBarUtils.getStatusBarMode(this));
        StatusBarUtils.setStatusBarColor(this, R.color.color_ffffff);
        sexLayout = (RelativeLayout) findViewById(R.id.sex_rl);
        headLayout = (RelativeLayout) findViewById(R.id.head_rl);
        birthdayLayout = (RelativeLayout) findViewById(R.id.birthday_rl);
        noticeLayout = (RelativeLayout) findViewById(R.id.notice_rl);
        nicknameTitleTv = (TextView) findViewById(R.id.nickname_title_tv);
        noticeNumTv = (TextView) findViewById(R.id.notice_num);
        clearIv = (ImageView) findViewById(R.id.clear_iv);
        titleBar = (PublicTitle) findViewById(R.id.public_title_fl);
        sexContentTv = (TextView) findViewById(R.id.sex_content_tv);
        birthdayContentTv = (TextView) findViewById(R.id.birthday_content_tv);
        qqEt = (EditText) findViewById(R.id.qq_et);
        wxEt = (EditText) findViewById(R.id.wx_et);
        noticeEt = (EditText) findViewById(R.id.notice_et);
        nicknameEt = (EditText) findViewById(R.id.nickname_et);
        headIv = (ImageView) findViewById(R.id.head_iv);
        adLayout = (RelativeLayout) findViewById(R.id.ad_url);
        adEt = (EditText) findViewById(R.id.ad_et);
        mobileContentTv = (TextView) findViewById(R.id.mobile_content_tv);
        mobileContentTv.setText(AMTApplication.getCurrentUser().getMobile());
        titleBar.initTitle();
        titleBar.setTitleTv(getResources().getString(R.string.personalinfo_title));
        titleBar.setRightText(0,getResources().getString(R.string.save));
        titleBar.setPadding(0,0,0,0);
        titleBar.getRightTv().setTextColor(getResources().getColor(R.color.color_0185fe));


        // The request code set here is 40, the same code the photo-result subscribers below listen
        // on.
        photoHelper = new TakePhotoHelper(this);
        photoHelper.onCreate(savedInstanceState);
        photoHelper.setRequestCode(40);
        detailPresenter = new UserDetailsRequest(detailTag,this);
        // Results come back through onSuccess with detailTag, which fills the form and sets
        // userInfo.
        detailPresenter.queryUserType(true, AMTApplication.getCurrentUser().getUserId(),"" + AMTApplication.getCurrentUser().getType());
    }

    @Override
    public void initData() {
        saveUserPresenter = new UserInfoUploader(sourceTag,this);
        // Paired with the unregister in onDestroy so the subscriber methods below stop receiving
        // events once the screen is gone.
        RxBus.getDefault().register(this);
    }

    @Override
    public void initListener() {
        ViewClickUtils.setOnClick(titleBar.getLeftIv(),this);
        ViewClickUtils.setOnClick(titleBar.getRightTv(),this);
        ViewClickUtils.setOnClick(headLayout,this);
        ViewClickUtils.setOnClick(clearIv,this);
        ViewClickUtils.setOnClick(birthdayContentTv,this);
        ViewClickUtils.setOnClick(sexContentTv,this);

        // Bound until DESTROY so the subscription does not outlive the activity; every text
        // change, including setText from onSuccess, updates the clear icon.
        RxTextView.textChanges(nicknameEt).compose(this.bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new Consumer<CharSequence>() {
            @Override
            public void accept(@NonNull CharSequence charSequence) throws Exception {
                updateClearIcon(charSequence);
            }

            void updateClearIcon(@NonNull CharSequence text) {
                if (text.length() > 0) {
                    clearIv.setVisibility(View.VISIBLE);
                } else {
                    clearIv.setVisibility(View.GONE);
                }
            }
        });

    }


    /**
     * Both photo subscribers use code 40 and differ only in parameter type, a TResult on success
     * and a String message on failure. The compressed copy is kept in photoFile for upload.
     */
    @RxSubscribe(code = 40, observeOnThread = EventThread.MAIN)
    public void getPhotoSuc(TResult result) {
        photoFile = new File(result.getImage().getCompressPath());
        ImageLoader.getInstance().loadCircle(headIv,photoFile,R.mipmap.headimg);
    }

    @RxSubscribe(code = 40, observeOnThread = EventThread.MAIN)
    public void getPhotoFaile(String msg) {
        ToastUtils.show(msg);
    }

    /**
     * Receives the choice posted by the UploadPhotoDialog created with code 41. The target file
     * sits under a temp folder on external storage, named by the current time in milliseconds so
     * each capture gets a new file.
     */
    @RxSubscribe(code = 41, observeOnThread = EventThread.MAIN)
    public void takeResult(int resultCode) {
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".png");
        // Creates the temp folder the first time, so the camera has a place to write the image.
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);
        photoHelper.enableCompress(200);
        photoHelper.configureOwnGallery();
        // 0: camera, 1: gallery
        if (resultCode == 0) {
            photoHelper.takePhotoWithCrop(imageUri);
        } else if (resultCode == 1) {
            photoHelper.pickMultipleWithCrop(1);
        }
    }

    @Override
    public void onClick(View v, Object tag) {
        if (v.getId() == R.id.head_rl){
            UploadPhotoDialog dialog = new UploadPhotoDialog(this, 41, true, false, "");
            dialog.show();
        }else if (v.getId() == R.id.public_title_left){
            finish();
        }else if (v.getId() == R.id.public_title_right){

            // A save needs an avatar: either a freshly picked file that still exists on disk, or a
            // non-empty image URL from the loaded details.
            if ((photoFile == null || !photoFile.exists()) && (userInfo== null || TextUtils.isEmpty(userInfo.getHeadImg()))){
                showToast(R.string.edit_userinfo_headimg);
                return;
            }
            if (TextUtils.isEmpty(nicknameEt.getText().toString().trim())){
                if (isShop){
                    showToast(R.string.edit_userinfo_shopname);
                }else {
                    showToast(R.string.edit_userinfo_nickname);
                }

                return;
            }
            // Details have not arrived yet, so the request is sent again and this tap does nothing
            // more; the user has to tap save again.
            if (userInfo == null){
                detailPresenter.queryUserType(true, AMTApplication.getCurrentUser().getUserId(),"" + AMTApplication.getCurrentUser().getType());
                return;
            }
            // Disabled so repeated taps can't start more uploads; it is enabled again in onFailure
            // and in the image error branches below.
            titleBar.getRightTv().setEnabled(false);

            Map<String,Object> map = new HashMap<>();
            Map<String,Object> paramsMap = new HashMap<>();
            // Every key is always present in paramsMap; a blank field is sent as an empty string,
            // not left out.
            if(!TextUtils.isEmpty(sex)){
                paramsMap.put("sex",sex);
            }else{
                paramsMap.put("sex","");
            }
            if (!TextUtils.isEmpty(wxEt.getText().toString().trim())){
                paramsMap.put("wx",wxEt.getText().toString().trim());
            }else{
                paramsMap.put("wx","");
            }
            if (!TextUtils.isEmpty(qqEt.getText().toString().trim())){
                paramsMap.put("qq",qqEt.getText().toString().trim());
            }else{
                paramsMap.put("qq","");
            }

            if (!TextUtils.isEmpty(birthday)){
                paramsMap.put("date_birth",birthday);
            }else{
                paramsMap.put("date_birth","");
            }

            // Type 1 sends the text as nickname with an empty name; any other type, shops
            // included, sends it as name with an empty nickname. The text is emoji-encoded first.
            if (userInfo.getType() == 1){
                paramsMap.put("nickname",EmojiUtils.encode(nicknameEt.getText().toString().trim()).toString());
                paramsMap.put("name","");
            }else{
                paramsMap.put("nickname","");
                paramsMap.put("name",EmojiUtils.encode(nicknameEt.getText().toString().trim()).toString());
            }

            if(!TextUtils.isEmpty(noticeEt.getText().toString().trim())){
                paramsMap.put("announcement",noticeEt.getText().toString().trim());
            }else{
                paramsMap.put("announcement","");
            }

            if(!TextUtils.isEmpty(adEt.getText().toString().trim())){
                paramsMap.put("ad_url",adEt.getText().toString().trim());
            }else{
                paramsMap.put("ad_url","");
            }


            // When there is no usable photoFile, the first check guarantees headImg is non-empty
            // here.
            String headImg = userInfo.getHeadImg();

            // The uploader always gets an image: the new photo if there is one, otherwise a local
            // copy of the current remote avatar.
            if (photoFile != null && photoFile.exists()){
                map.put("image",photoFile);
                saveUserPresenter.upload(map,paramsMap);
            }else if(headImg.startsWith("http")){
                // Fetch the existing remote avatar as a file so it can be uploaded again
                Observable.just(headImg)
                        .map(new Function<String, File>() {
                            @Override
                            public File apply(@io.reactivex.annotations.NonNull String s) throws Exception {
                                return downloadFile(s);
                            }

                            public File downloadFile(String imgUrl) {
                                // Looks up ImageLoader's cache only, with no network fetch. On a
                                // miss it returns a File with an empty path, which fails the
                                // exists() check below.
                                File copyFile = ImageLoader.getInstance().getCachedFile(imgUrl);
                                if (copyFile == null)
                                    copyFile = new File("");
                                return copyFile;
                            }
                        }).subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(PerfectUserInfoActivity.this.bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new Consumer<File>() {
                            @Override
                            public void accept(@io.reactivex.annotations.NonNull File file) throws Exception {
                                onImageReady(file);
                            }

                            public void onImageReady(final File imgFile) {
                                if (null != imgFile && imgFile.exists()) {
                                    map.put("image",imgFile);
                                    saveUserPresenter.upload(map,paramsMap);
                                } else {
                                    // Closes any loading dialog still showing, so the user is not
                                    // left on a spinner after the image lookup fails.
                                    closeLoadingDialog();
                                    showToast(R.string.base_info_error_img_hint);
                                    titleBar.getRightTv().setEnabled(true);
                                }
                            }
                        });
            }else {
                // The stored avatar is not an http URL, so there is nothing to fetch and the save
                // stops with an error toast.
                showToast(R.string.base_info_error_img_hint);
                titleBar.getRightTv().setEnabled(true);
            }
        }else if (v.getId() == R.id.clear_iv){
            nicknameEt.setText("");
        }else if (v.getId() == R.id.sex_content_tv){
            List<String> options = Arrays.asList(getResources().getStringArray(R.array.sexArray));
            // Builds a new picker on each tap. The view passed to show() comes back as v in
            // onOptionsSelect, which is how the choice is written into sexContentTv.
            showOptionsPicker(1,R.string.sex,options);
            optionsPicker.show(sexContentTv);

        }else if (v.getId() == R.id.birthday_content_tv){
            // Rebuilt on every tap so the end of the date range follows the current date.
            showBirthdayPicker();
            timePicker.show();
        }
    }

    @Override
    public void showLoading(String tag) {
        // Shown for any tag, so the same dialog covers the details request and the save.
        showLoadingDialog(R.string.loading_hint,true);
    }

    @Override
    public void hideLoading(String tag) {
        closeLoadingDialog();
    }

    @Override
    public void onFailure(String tag, String code, String msg) {
        // Shared by both requests; enabling save again lets the user retry after a failed upload.
        ToastUtils.show(msg);
        titleBar.getRightTv().setEnabled(true);
    }

    @Override
    public void onSuccess(String tag, Object o) {
        // Details reply: fills the form and switches the layout by account type. Any other tag
        // means the save succeeded, and the screen closes.
        if (TextUtils.equals(detailTag,tag)){
            userInfo = (UserInfo) o;
            ImageLoader.getInstance().loadCircle(headIv,(Object) userInfo.getHeadImg(),R.mipmap.headimg);
            wxEt.setText(userInfo.getWx());
            qqEt.setText(userInfo.getQq());
            // Type 2 is a shop: the name field becomes the shop name, sex and birthday rows are
            // hidden, and the announcement and ad URL rows are shown.
            if (userInfo.getType() == 2){
                adEt.setText(userInfo.getAd_url());
                nicknameEt.setText(userInfo.getShopName());
                noticeEt.setText(userInfo.getAnnouncement());
                // Counter text like "42/150" for a 42-character announcement; the watcher below
                // keeps it current while the user types.
                noticeNumTv.setText(userInfo.getAnnouncement().length()+"/150");
                nicknameTitleTv.setText(R.string.shop_name);
                sexLayout.setVisibility(View.GONE);
                adLayout.setVisibility(View.VISIBLE);
                birthdayLayout.setVisibility(View.GONE);
                noticeLayout.setVisibility(View.VISIBLE);

                noticeEt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        noticeNumTv.setText(s.length()+"/150");
                    }
                });
                nicknameEt.setHint(R.string.edit_userinfo_shopname);
            }else {
                // Stores the server's sex code as a string so an unchanged save sends it back
                // as-is. The label shows 男 only for code 1 and 女 for any other value.
                sex = userInfo.getSex()+"";
                if (userInfo.getSex() == 1){
                    sexContentTv.setText("男");
                }else {
                    sexContentTv.setText("女");
                }
                // Keeps the loaded date so saving without opening the picker sends the same
                // date_birth.
                birthday = userInfo.getDate_birth();
                nicknameEt.setText(userInfo.getNickName());
                birthdayContentTv.setText(userInfo.getDate_birth());
                nicknameTitleTv.setText(R.string.nickname);
                sexLayout.setVisibility(View.VISIBLE);
                birthdayLayout.setVisibility(View.VISIBLE);
                noticeLayout.setVisibility(View.GONE);
                adLayout.setVisibility(View.GONE);

                nicknameEt.setHint(R.string.edit_userinfo_nickname);
            }
        }else{
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded first so the photo helper can finish camera, gallery and crop flows it
        // started.
        photoHelper.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Lets the photo helper keep its in-progress state if the activity is recreated while the
        // camera or gallery is open.
        photoHelper.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarded so the photo helper can go on once camera or storage permission is granted or
        // denied.
        photoHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so no bus event reaches this screen while it is being
        // torn down.
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Only year, month and day columns are shown. The range starts at the first day of 1950 and
     * ends 18 years before the current year, in the current month, on day 31. If the current year
     * is Y, the latest year that can be picked is Y - 18.
     */
    private void showBirthdayPicker() {
        // Hides the keyboard first so the picker is not covered by it.
        KeyboardUtils.hideSoftInput(wxEt);
        Calendar selectedCalendar = Calendar.getInstance();
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.set(1950,Calendar.JANUARY,1);
        Calendar endCalendar = Calendar.getInstance();
        // Uses the current year and month from selectedCalendar, minus 18 years, as the upper
        // limit of the range.
        endCalendar.set(selectedCalendar.get(Calendar.YEAR) - 18,selectedCalendar.get(Calendar.MONTH),31);

        timePicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View view) {//选中事件回调
                // Saved as yyyy-MM-dd in the birthday field, which becomes date_birth in the save
                // request.
                birthday = DateUtils.format(date,"yyyy-MM-dd");
                birthdayContentTv.setText(birthday);
            }
        }).setType(new boolean[]{true,true,true,false,false,false})
                .setLabel("","","","","","")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(Color.DKGRAY)
                .setRangDate(startCalendar,endCalendar)
                .setDecorView(null)
                .build();
    }

    /**
     * The type argument is not read in this method. The picker starts on the first option, and a
     * selection writes both the label and the sex code.
     */
    private void showOptionsPicker(final int type, int resId, final List<String> options) {
        KeyboardUtils.hideSoftInput(wxEt);
        optionsPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3,View v) {
                // options1 indexes the list passed in, here the sexArray entries (男, 女). sex
                // stores the numeric code the server uses: 1 for 男, 2 for 女.
                String contentString = options.get(options1);
                TextView textView = (TextView) v;
                // Maps the zero-based index to the server code, so index 0 gives "1" and index 1
                // gives "2".
                sex = String.valueOf(options1 + 1);
                textView.setText(contentString);
            }
        })
                .setTitleText(getString(resId))
                .setContentTextSize(20)
                .setDividerColor(0xFFCCCCCC)
                .setSelectOptions(0)
                .setBgColor(0xffffffff)
                .setTitleBgColor(0xffffffff)
                .setTitleColor(0xff000000)
                .setTextColorCenter(0xFFCCCCCC)
                .isCenterLabel(false)
                .setBackgroundId(0x66000000)
                .build();
        // Loads a single column of options, so only options1 carries a meaningful index in the
        // callback.
        optionsPicker.setPicker(options);
    }



}
