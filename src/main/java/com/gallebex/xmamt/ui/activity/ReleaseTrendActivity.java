/*
 * Screen for composing and publishing a post: text, up to nine photos, a required zone and brand,
 * an optional location and optional custom labels, sent as a form with files through FormUploader.
 * Results from child dialogs and screens arrive as RxBus events keyed by integer codes (45 photo
 * source, 31 photo results, 30 location, 47 labels, 29 confirmed exit), so the activity registers
 * with RxBus in initData and unregisters in onDestroy. Network callbacks share onSuccess and
 * onFailure and are told apart by the tag string given to each request. The images list ends with
 * an empty-path placeholder tile until nine real photos fill it, and the add, delete and submit
 * code all depend on that layout.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api.BrandListRequest;
import com.gallebex.xmamt.api.FormUploader;
import com.gallebex.xmamt.api.ZoneListRequest;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.Brand;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.bean.Zone;
import com.gallebex.xmamt.data.dao.BrandDao;
import com.gallebex.xmamt.data.dao.ZoneDao;
import com.gallebex.xmamt.util.ToastUtils;
import com.gallebex.xmamt.util.KeyboardUtils;
import com.gallebex.xmamt.util.LogUtil;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.SpUtils;
import com.gallebex.xmamt.util.SystemUtils;
import com.gallebex.xmamt.util.ViewClickUtils;
import com.gallebex.xmamt.rxbus.EventThread;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.rxbus.RxSubscribe;
import com.gallebex.xmamt.ui.adapter.ImagePickerAdapter;
import com.gallebex.xmamt.ui.base.BaseLoadingActivity;
import com.gallebex.xmamt.ui.dialog.CityAddressDialog;
import com.gallebex.xmamt.ui.dialog.HintDialog2;
import com.gallebex.xmamt.ui.dialog.UploadPhotoDialog;
import com.gallebex.xmamt.ui.view.TakePhotoHelper;
import com.gallebex.xmamt.ui.widget.PublicTitle;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

/*
 *发布动态
 */
public class ReleaseTrendActivity extends BaseLoadingActivity {

    RecyclerView recyclerView;

    PublicTitle titleBar;

    EditText contentEt;

    TextView numTv, zoneTv, addressTv, brandTv, tagContentTv;

    ImageView deleteIv;

    LinearLayout addressLl, timeLl;

    TakePhotoHelper photoHelper;

    ImagePickerAdapter photoAdapter;

    /**
     * Photos shown in the grid, in upload order; while fewer than nine real photos are present the
     * last entry is an empty-path TImage that serves as the add tile.
     */
    List<TImage> images = new ArrayList<>();
    /**
     * address is the display text of the picked place and is empty after the location is cleared;
     * brandId and zoneId stay unset until chosen in the pickers, and submit refuses to run while
     * either is empty; goodId comes from the launching intent and keys both the local lookups and
     * the network requests.
     */
    private String address, brandId, zoneId, goodId;
    /**
     * Number of entries sent on submit: the list size, minus one when the last entry is the
     * placeholder.
     */
    int imageCount = 0;
    /**
     * Together with brandTag and zoneTag, this tag lets onSuccess tell the publish result apart
     * from a brand list or a zone list.
     */
    String postTag = "postAddUserDynamic";
    /**
     * filteredBrands and selectedZones are the lists the pickers index into, so their order must
     * match the name lists built alongside them.
     */
    List<Brand> brands = new ArrayList<>(), filteredBrands = new ArrayList<>();
    List<Zone> zones = new ArrayList<>(),selectedZones = new ArrayList<>();

    OptionsPickerView brandPicker, zonePicker;
    BrandListRequest brandRequest;

    ZoneListRequest zoneRequest;
    UserInfo userInfo;

    FormUploader publisher;
    String brandTag = "brand";
    String zoneTag = "ClassZone";
    /**
     * Comma-separated label text received from the label screen; sent as customize_label_name and
     * handed back when that screen is reopened.
     */
    String customLabel;//标签
    /**
     * Set from the isTime extra; it shows the time section, sends release_type 1 instead of 0 and
     * decides which event code is posted after a successful publish.
     */
    boolean timeMode;

    RelativeLayout tagRl;
    TagContainerLayout tagContainer;

    @Override
    public void initData() {
        userInfo = AMTApplication.getCurrentUser();
        Intent i = getIntent();
        goodId = i.getStringExtra("goodId");
        timeMode = i.getBooleanExtra("isTime",false);
        // A user of type 1 gets a fixed title; every other type gets an empty title.
        if(userInfo.getType() == 1){
            titleBar.setTitleTv("发布求购");
        }else {
            titleBar.setTitleTv("");
        }

        if(timeMode){
            timeLl.setVisibility(View.VISIBLE);
        }else{
            timeLl.setVisibility(View.GONE);
        }
        titleBar.setRightText(0, getResources().getString(R.string.release_trend_title));
        // Brands and zones are read from local storage first; only when a lookup yields null or an
        // empty list is a network request made, and its result lands in onSuccess.
        brands = BrandDao.getInstance().findByGoodsId(goodId);
        zones = ZoneDao.getInstance().findByGoodsId(goodId);
        if(brands==null || brands.size()<=0){
            requestBrands();
        }
        if(zones==null||zones.size()<=0){
            requestZones();
        }
        // Registering here connects the @RxSubscribe methods below to the codes posted by dialogs
        // and child screens; onDestroy undoes it.
        RxBus.getDefault().register(this);
        publisher = new FormUploader(postTag, this);

        TextView specialAreaTv = (TextView)findViewById(R.id.special_area_Tv);
        // The per-zone posting limits are stored strings; only VIP levels 2 and 3 set the hint
        // text, other levels leave the view as the layout defines it.
        String huangGuanlimit = (String) SpUtils.get("KEY_HUANG_GUAN","");
        String zuanshilimit = (String) SpUtils.get("KEY_ZUAN_SHI","");
        if(userInfo.getVip() == 2){
            specialAreaTv.setText("钻石商家：每个专区可发布"+zuanshilimit+"条");
        }else if(userInfo.getVip() == 3){
            specialAreaTv.setText("皇冠商家：每个专区可发布"+huangGuanlimit+"条");
        }
    }

    @Override
    public void initListener() {
        ViewClickUtils.bindClick(titleBar.getRightTv(), this);
        ViewClickUtils.bindClick(titleBar.getLeftIv(), this);
        ViewClickUtils.bindClick(addressTv, this);
        ViewClickUtils.bindClick(deleteIv, this);
        ViewClickUtils.bindClick(zoneTv, this);
        ViewClickUtils.bindClick(brandTv,this);
        ViewClickUtils.bindClick(tagRl,this);
        contentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher does not cut input, it only shows the current length against 500, so
                // 12 typed characters show 12/500.
                numTv.setText(s.length() + "/500");
            }
        });
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The photo helper gets the saved state before the views are set up, and its request code
        // 31 matches the code getPhotoSuc and getPhotoFaile subscribe to.
        photoHelper = new TakePhotoHelper(this);
        photoHelper.onCreate(savedInstanceState);
        photoHelper.setRequestCode(31);

        recyclerView = (RecyclerView) findViewById(R.id.activity_release_trend_rv);
        titleBar = (PublicTitle) findViewById(R.id.public_title_fl);
        contentEt = (EditText) findViewById(R.id.activity_release_trend_et);
        addressTv = (TextView) findViewById(R.id.activity_release_trend_address);
        deleteIv = (ImageView) findViewById(R.id.activity_release_trend_delete);
        addressLl = (LinearLayout) findViewById(R.id.activity_release_trend_address_ll);
        numTv = (TextView) findViewById(R.id.activity_release_trend_num);
        zoneTv = (TextView) findViewById(R.id.zone_content_tv);
        brandTv = (TextView) findViewById(R.id.brand_content_tv);
        tagRl = findViewById(R.id.tag_rl);
        timeLl = findViewById(R.id.time_trend_ll);

        tagContainer = findViewById(R.id.activity_mylabel_tag);
        tagContentTv = findViewById(R.id.tag_content_tv);
        titleBar.setPadding(0, 0, 0, 0);
        titleBar.setLeftImage(0, 0);
        titleBar.setLeftText(0, getResources().getString(R.string.dialog_cancel));
        TextView mRightView = titleBar.getRightTv();
        mRightView.setTextColor(getResources().getColor(R.color.color_ffffff));
        mRightView.setTextSize(14);
        mRightView.setPadding(SystemUtils.dp2px(15), SystemUtils.dp2px(5), SystemUtils.dp2px(15), SystemUtils.dp2px(5));
        ShapeDrawableUtils.setStrokedRoundBackground(titleBar.getRightTv(), 0, 0, 16, R.color.color_ff3658);

        ShapeDrawableUtils.setStrokedRoundBackground(addressLl, 0, 0, 16, R.color.color_f5f5f5);
        recyclerView.setPadding(SystemUtils.dp2px(7), 0, 0, 0);
        // Three-column grid for the photo tiles.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        photoAdapter = new ImagePickerAdapter(this, this, 4, 3, 0, true);
        recyclerView.setAdapter(photoAdapter);
        // Seeds the list with the empty-path placeholder that acts as the add tile.
        images.add(TImage.of("", TImage.FromType.OTHER));
        photoAdapter.setImages(images, true);
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_release_trend;
    }

    @Override
    protected int provideStyle() {
        return 0;
    }

    /**
     * Shared click handler; for the two image tile ids, data must be the tile position as an
     * Integer.
     */
    @Override
    public void onClick(View v, Object data) {
        switch (v.getId()) {
            case R.id.public_image_view_cancel:
                int deletePosition = (Integer) data;
                images.remove(deletePosition);
                // After removing a photo the placeholder is restored if it is gone. Example: nine
                // real photos and no placeholder; removing one leaves eight whose last entry has a
                // compress path, so a placeholder is appended and the grid holds nine entries
                // again. If the last entry is already the placeholder, nothing is added.
                int size = images.size();
                if (size > 0 && size < 9) {
                    String compressPath = images.get(images.size() - 1).getCompressPath();
                    if (!TextUtils.isEmpty(compressPath)) {
                        TImage image = TImage.of("", TImage.FromType.OTHER);
                        images.add(image);
                    }
                } else {
                    TImage image = TImage.of("", TImage.FromType.OTHER);
                    images.add(image);
                }
                photoAdapter.notifyDataSetChanged();
                break;
            case R.id.public_title_right:
                // Checks run in order, content, at least one photo, zone, brand, and stop at the
                // first failure with a toast; images.size() <= 1 means only the placeholder is
                // present.
                if (TextUtils.isEmpty(contentEt.getText().toString().trim())) {
                    showToast("描述下您发布的内容...");
                    return;
                }
                if (images.size() <= 1) {
                    showToast("至少选择一张图片");
                    return;
                }
                if(TextUtils.isEmpty(zoneId)){
                    showToast(R.string.choose_zone_hint);
                    return;
                }
                if(TextUtils.isEmpty(brandId)){
                    showToast(R.string.choose_brand_hint);
                    return;
                }
                Map<String, String> params = new HashMap<>();
                if (!TextUtils.isEmpty(contentEt.getText().toString().trim())) {
                    params.put("title", contentEt.getText().toString().trim());
                }
                // Position fields are sent only when an address was picked and both stored
                // coordinates are non-empty; clearing the location blanks all three, so the post
                // then goes without them.
                if (!TextUtils.isEmpty(address)
                        && !TextUtils.isEmpty((String) SpUtils.get("KEY_RELEASE_TREND_ADDRESS_LON", ""))
                        && !TextUtils.isEmpty((String) SpUtils.get("KEY_RELEASE_TREND_ADDRESS_LAT", ""))) {
                    params.put("longitude", (String) SpUtils.get("KEY_RELEASE_TREND_ADDRESS_LON", ""));
                    params.put("latitude", (String) SpUtils.get("KEY_RELEASE_TREND_ADDRESS_LAT", ""));
                    params.put("position",address);
                }
                if(!TextUtils.isEmpty(zoneId)){
                    params.put("zone_id", zoneId);
                }else{
                    params.put("zone_id","0");
                }
                if(!TextUtils.isEmpty(customLabel)){
                    params.put("customize_label_name",customLabel);
                }
                if(!TextUtils.isEmpty(brandId)){
                    params.put("brand_id",brandId);
                }else{
                    params.put("brand_id","0");
                }
                params.put("goods_class_id",goodId);
                // release_type follows timeMode: 1 for a time post, 0 otherwise.
                params.put("release_type",timeMode?"1":"0");

                LogUtil.debug("devuser","获取的33333是什么"+params.get("goods_class_id"));
                // The last entry counts as the placeholder when both its original and compress
                // paths are empty, and is then left out. Example: three photos plus placeholder
                // gives size 4, so imageCount becomes 3 and image1 to image3 are sent.
                imageCount = images.size();
                if (imageCount > 1) {
                    String compress_path = images.get(imageCount - 1).getOriginalPath();
                    compress_path = TextUtils.isEmpty(compress_path) ? images.get(imageCount - 1).getCompressPath() : compress_path;
                    if (TextUtils.isEmpty(compress_path)) {
                        imageCount--;
                    }

                    LinkedHashMap<String, File> files = new LinkedHashMap<>();
                    // Each file prefers the compressed path and falls back to the original; the
                    // LinkedHashMap keeps image1, image2 and so on in list order. upload is called
                    // once, when the map reaches imageCount entries, so every counted entry needs
                    // a path.
                    for (int i = 0; i < imageCount; i++) {
                        String key = "image" + Integer.toString(i + 1);
                        TImage tImage = images.get(i);
                        compress_path = tImage.getCompressPath();
                        compress_path = TextUtils.isEmpty(compress_path) ? tImage.getOriginalPath() : compress_path;
                        if (!TextUtils.isEmpty(compress_path)) {
                            files.put(key, new File(compress_path));
                            if (files.size() == imageCount) {
                                publisher.upload(files, params);
                            }
                        }
                    }
                } else {
                    publisher.upload(null, params);
                }
                break;
            case R.id.public_image_view:
                int reqPosition = (Integer) data;
                //如果是最后一个removeImage,执行添加图片
                if (reqPosition == images.size() - 1) {
                    TImage image = images.get(reqPosition);
                    // Only a last tile without a compress path, the placeholder, opens the source
                    // dialog; the dialog gets code 45, which takeResult subscribes to.
                    if (TextUtils.isEmpty(image.getCompressPath())) {
                        new UploadPhotoDialog(ReleaseTrendActivity.this,
                                45,
                                false,
                                true,
                                "").show();
                    }
                }
                break;
            case R.id.activity_release_trend_delete:
                // Clearing the location restores the hint text, grey style and pin icon, and
                // blanks both stored coordinates and the address so submit omits position fields.
                addressTv.setText("你在哪里");
                addressTv.setTextColor(getResources().getColor(R.color.color_b5b5b5));
                ShapeDrawableUtils.setStrokedRoundBackground(addressLl, 0, 0, 16, R.color.color_f5f5f5);
                addressTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.trend_location, 0, 0, 0);
                SpUtils.put("KEY_RELEASE_TREND_ADDRESS_LAT", "");
                SpUtils.put("KEY_RELEASE_TREND_ADDRESS_LON", "");
                address = "";
                deleteIv.setVisibility(View.GONE);
                break;
            case R.id.activity_release_trend_address:
                // The city dialog starts from the stored city name and is given code 30, the code
                // setModifAddress subscribes to.
                new CityAddressDialog(ReleaseTrendActivity.this,
                        (String) SpUtils.get("KEY_CITY_NAME", ""),
                        30,
                        true)
                        .show();

                break;
            case R.id.public_title_left:
                // Leaving asks for confirmation with code 29; finish(String) subscribes to that
                // code and closes the screen.
                showConfirmDialog(29,
                        getString(R.string.give_up_publish_trend),
                        getString(R.string.perfect_userinfo_exit_give_up),
                        getString(R.string.perfect_userinfo_exit_continue_edit),
                        "",
                        false);
                break;
            case R.id.tag_rl:
                // The label screen gets code 47, which addMyLabel subscribes to, plus the current
                // label text.
                Intent intent = new Intent(ReleaseTrendActivity.this,MyLabelActivity.class);
                intent.putExtra("rxcode",47);
                intent.putExtra("label",customLabel);
                startActivity(intent);
                break;
            case R.id.zone_content_tv:
                if(zones!=null && zones.size()>0){
                    List<String> names = new ArrayList<>();
                    for(int i=0; i<zones.size(); i++){
                        // Type 2 users at VIP level 1 see only zones of type 1; everyone else sees
                        // every zone. Names and selectedZones are appended together so picker
                        // index n maps to the matching Zone.
                        if(userInfo.getType()==2 && userInfo.getVip()==1){
                            if(zones.get(i).getType()==1){
                                names.add(zones.get(i).getName());
                                selectedZones.add(zones.get(i));
                            }
                        }else{
                            names.add(zones.get(i).getName());
                            selectedZones.add(zones.get(i));
                        }
                    }
                    showZonePicker(R.string.choose_zone,selectedZones,names);
                    zonePicker.show(zoneTv);
                }else{
                    // With no zones yet a request is made instead; onSuccess replaces the list,
                    // and the user taps again to open the picker.
                    requestZones();
                }
                break;
            case R.id.brand_content_tv:
                if(brands!=null && brands.size()>0){
                    List<String> brandNames = new ArrayList<>();
                    for(int i=0; i<brands.size(); i++){
                        // The entry named 全部 is left out of both lists, keeping brandNames and
                        // filteredBrands aligned by index.
                        if(!TextUtils.equals("全部",brands.get(i).getName())){
                            brandNames.add(brands.get(i).getName());
                            filteredBrands.add(brands.get(i));
                        }
                    }
                    showBrandPicker(R.string.choose_type,filteredBrands,brandNames);
                    brandPicker.show(brandTv);
                }else{
                    // With no brands yet a request is made; the result replaces brands in
                    // onSuccess and the next tap opens the picker.
                    requestBrands();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Creates the request once and reuses it on later calls; onSuccess recognises its result by
     * brandTag.
     */
    private void requestBrands() {
        if (brandRequest == null) {
            brandRequest = new BrandListRequest(brandTag, this);
        }
        brandRequest.loadBrands(goodId);
    }

    /**
     * Same pattern as requestBrands, keyed by zoneTag.
     */
    private void requestZones() {
        if(zoneRequest == null){
            zoneRequest = new ZoneListRequest(zoneTag,this);
        }
        zoneRequest.loadZones(goodId);
    }

    /**
     * Builds a new picker on each call and fills it with the names; the listener reads zoneList at
     * the chosen index, so zoneList and the names must share their order. The view passed to show,
     * here zoneTv, comes back as v and receives the zone name, while the id goes into zoneId.
     */
    private void showZonePicker(int titleResId,List<Zone> zoneList,List<String> zones) {
        KeyboardUtils.hideSoftInput(contentEt);
        zonePicker = new OptionsPickerBuilder(ReleaseTrendActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                Zone zone = zoneList.get(options1);
                TextView textView = (TextView) v;
                zoneId = zone.getId();
                textView.setText(zone.getName());
            }
        }).setTitleText(getString(titleResId))
                .setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0)
                .setBgColor(Color.WHITE)
                .setTitleBgColor(Color.WHITE)
                .setTitleColor(Color.BLACK)
                .setTextColorCenter(Color.LTGRAY)
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setBackgroundId(0x66000000) //设置外部遮罩颜色
                .build();
        zonePicker.setPicker(zones);
    }

    /**
     * Same as showZonePicker for brands: the chosen index picks from brandList, the name goes into
     * the shown TextView and the id into brandId, which submit requires.
     */
    private void showBrandPicker(int titleResId,List<Brand> brandList,List<String> brands) {
        KeyboardUtils.hideSoftInput(contentEt);
        brandPicker = new OptionsPickerBuilder(ReleaseTrendActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {


                Brand brand = brandList.get(options1);
                TextView textView = (TextView) v;
                textView.setText(brand.getName());

                brandId = brand.getId();
            }
        }).setTitleText(getString(titleResId))
                .setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0)
                .setBgColor(Color.WHITE)
                .setTitleBgColor(Color.WHITE)
                .setTitleColor(Color.BLACK)
                .setTextColorCenter(Color.LTGRAY)
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setBackgroundId(0x66000000) //设置外部遮罩颜色
                .build();
        brandPicker.setPicker(brands);
    }

    @Override
    public void showLoading(String tag) {
        // The submit button is disabled while any request is loading, whatever its tag, and
        // enabled again in hideLoading, so it cannot be tapped while an upload is running.
        titleBar.getRightTv().setEnabled(false);
        showLoadingDialog(R.string.loading_hint, true);
    }

    @Override
    public void hideLoading(String tag) {
        titleBar.getRightTv().setEnabled(true);
        closeLoadingDialog();
    }

    @Override
    public void onFailure(String tag, String code, String msg) {
        // Every failure, including brand and zone loads, only shows the server message.
        showToast(msg);
    }

    @Override
    public void onSuccess(String tag, Object obj) {
        // A successful publish closes the screen and posts code 60 for a time post or 16
        // otherwise; brand and zone results only replace the cached lists.
        if (TextUtils.equals(tag, postTag)) {
            showToast("动态发布成功");
            finish();
            if(timeMode){
                RxBus.getDefault().post(60,"");
            }else{
                RxBus.getDefault().post(16, "");
            }
        }else if(TextUtils.equals(brandTag,tag)){
            brands = (List<Brand>)obj;
        }else if(TextUtils.equals(zoneTag,tag)){
            zones = (List<Zone>)obj;
        }
    }

    /**
     * Receives the source chosen in the photo dialog: 0 captures with the camera into a new
     * timestamped png under temp on external storage, 1 opens multi-select for the remaining
     * slots. Example: two photos plus placeholder gives size 3, so up to 7 more can be picked,
     * nine in total.
     */
    @RxSubscribe(code = 45, observeOnThread = EventThread.MAIN)
    public void takeResult(int code) {
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".png");
        // The temp folder is created if missing before its path goes to the camera.
        if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();
        Uri outputUri = Uri.fromFile(file);
        photoHelper.enableCompress(200);
        photoHelper.configureOwnGallery();
        if (code == 0) {
            photoHelper.capturePhoto(outputUri);
        } else if (code == 1) {
            photoHelper.pickMultiple(10 - images.size());
        }
    }

    @RxSubscribe(code = 31, observeOnThread = EventThread.MAIN)
    public void getPhotoSuc(TResult result) {
        Log.e("ccc3", images.toString());
        // New photos go just before the last entry, keeping the placeholder at the end. If the
        // total then exceeds nine, the last entry is dropped: eight photos plus placeholder plus
        // one new photo gives ten entries, and removing the placeholder leaves nine photos with no
        // add tile.
        for (int i = 0; i < result.getImages().size(); i++) {
            images.add(images.size() - 1, result.getImages().get(i));
        }
        int size = images.size();
        if (size > 9) {
            images.remove(size - 1);
        }
        photoAdapter.setImages(images, true);
    }

    /**
     * Shares code 31 with getPhotoSuc but takes a String, the failure message.
     */
    @RxSubscribe(code = 31, observeOnThread = EventThread.MAIN)
    public void getPhotoFaile(String message) {
        ToastUtils.show(message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initData.
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper sees every result, permission answer and saved state before the base class
        // does.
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

    /**
     * 二次确认提示框
     *
     * @param rxCode       消息接收Code
     * @param contentText  确认提示
     * @param sureText     确定
     * @param cancelText   取消
     * @param object       传递的数据
     * @param resultCancel true代表取消也可以执行接收消息
     */
    public void showConfirmDialog(int rxCode, String contentText, String sureText, String cancelText, Object object, boolean resultCancel) {
        HintDialog2 hintDialog2 = new HintDialog2(this, rxCode, 0, contentText, sureText, cancelText, false);
        hintDialog2.setResultOnCancel(resultCancel);
        hintDialog2.setResult(object);
        hintDialog2.show();
    }

    /**
     * Closes the screen when the exit confirmation posts code 29.
     */
    @RxSubscribe(code = 29, observeOnThread = EventThread.MAIN)
    public void finish(String mystring) {
        finish();
    }

    @RxSubscribe(code = 30, observeOnThread = EventThread.MAIN)
    public void setModifAddress(PoiItem poiItem) {
        // Stores the picked coordinates for submit and builds the shown address from city,
        // district and place title, then switches the row to the red selected style with the clear
        // button visible.
        LatLonPoint latLonPoint = poiItem.getLatLonPoint();
        SpUtils.put("KEY_RELEASE_TREND_ADDRESS_LAT", Double.valueOf(latLonPoint.getLatitude()));
        SpUtils.put("KEY_RELEASE_TREND_ADDRESS_LON", Double.valueOf(latLonPoint.getLongitude()));
        address = poiItem.getCityName() + poiItem.getAdName() + poiItem.getTitle();
        addressTv.setText(address);
        ShapeDrawableUtils.setStrokedRoundBackground(addressLl, 0, 0, 0, R.color.color_00000000);
        addressTv.setTextColor(getResources().getColor(R.color.color_ff3658));
        addressTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.trend_address_red, 0, 0, 0);
        deleteIv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back asks for the same confirmation as the cancel button instead of closing directly.
        showConfirmDialog(29,
                getString(R.string.give_up_publish_trend),
                getString(R.string.perfect_userinfo_exit_give_up),
                getString(R.string.perfect_userinfo_exit_continue_edit),
                "",
                false);
    }

    /**************************************标签*****************************************/
    @RxSubscribe(code = 47, observeOnThread = EventThread.MAIN)
    public void addMyLabel(String label) {
        // The label text is kept as is for submit; an empty value clears and hides the tag view
        // and shows the hint, otherwise the text is split on commas, so "a,b" shows two tags.
        customLabel = label;
        if(TextUtils.isEmpty(label)){
            tagContainer.removeAllTags();
            tagContainer.setVisibility(View.GONE);
            tagContentTv.setVisibility(View.VISIBLE);
        }else{
            tagContentTv.setVisibility(View.GONE);
            tagContainer.setVisibility(View.VISIBLE);
            String[] labelList = label.split(",");
            tagContainer.setTags(labelList);
        }
    }

    /**
     * Code 58 only shows a fixed hint toast on this screen.
     */
    @RxSubscribe(code = 58, observeOnThread = EventThread.MAIN)
    public void shopCopyChat(String str) {
        ToastUtils.show(R.string.shop_in_hint);
    }
}
