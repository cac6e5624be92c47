/*
 * The user picks a goods category from a picker, and the activity submits the name, wx, qq and
 * chosen goods id as a profile update. Categories come from GoodsDao first and are fetched through
 * GoodsPresenter only when none are stored. Both presenters report through the same showLoading,
 * hideLoading, onFailure and onSuccess callbacks. onSuccess tells them apart by the model string:
 * goodsType carries the category list, and any other model carries the updated user, which is
 * saved before MainActivity opens.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api.GoodsPresenter;
import com.gallebex.xmamt.api.ProfileUpdateRequest;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.Goods;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.data.dao.GoodsDao;
import com.gallebex.xmamt.data.dao.UserInfoDao;
import com.gallebex.xmamt.ui.base.BaseLoadingActivity;
import com.gallebex.xmamt.ui.widget.PublicTitle;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.SpUtils;
import com.gallebex.xmamt.util.ToastUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

import java.util.ArrayList;
import java.util.List;

public class EditShopTypeActivity extends BaseLoadingActivity {
    TextView typeTv;
    TextView nextTv;
    String shopName;
    String wx;
    String qq;
    PublicTitle titleView;
    ProfileUpdateRequest shopPresenter;
    GoodsPresenter goodsPresenter;
    OptionsPickerView pickerView;
    /**
     * Set only by the picker callback; while empty it blocks submission.
     */
    private String goodsId;
    /**
     * Model tag given to ProfileUpdateRequest; onSuccess treats any model other than goodsType as
     * the profile result.
     */
    String editType="editOne";
    List<Goods> goodsList = new ArrayList<>();
    /**
     * Model tag for the goods request, compared in onSuccess to route results.
     */
    String goodsType="goods";


    @Override
    protected int provideContentViewId() {
        return R.layout.activity_edit_type;
    }

    @Override
    protected int provideStyle() {
        return 0;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        shopName = intent.getStringExtra("name");
        wx = intent.getStringExtra("wx");
        qq = intent.getStringExtra("qq");
        goodsList=GoodsDao.getInstance().findAll();
        // Fetches over the presenter only when the local store yields null or an empty list; the
        // result arrives later in onSuccess.
        if (goodsList==null||goodsList.size()<=0){
            loadGoods();
        }
        shopPresenter=new ProfileUpdateRequest(editType,this);
        // Stays disabled until the picker callback selects a category.
        nextTv.setEnabled(false);
        ShapeDrawableUtils.setStrokedRoundBackground(nextTv, 0.0F, 0, 50, R.color.color_50ff3658);
    }

    @Override
    public void initListener() {
        ViewClickUtils.bindClick(typeTv, this);
        ViewClickUtils.bindClick(nextTv, this);
        ViewClickUtils.bindClick(titleView.getLeftIv(), this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        typeTv = (TextView) findViewById(R.id.type_tv);
        nextTv = (TextView) findViewById(R.id.next_tv);
        titleView = (PublicTitle) findViewById(R.id.public_title_fl);
    }



    private void loadGoods(){
        // Created on first use and reused for later retries.
        if (goodsPresenter==null){
            goodsPresenter=new GoodsPresenter(goodsType,this);
        }
        goodsPresenter.requestGoods();
    }

    @Override
    public void onClick(View v, Object data) {
        int id = v.getId();
        if (id == R.id.public_title_left) {
            finish();
        }else if (id==R.id.next_tv){
            if (TextUtils.isEmpty(shopName)){
                showToast(R.string.edit_userinfo_shopname);
                return;
            }
            // At least one of wx or qq must be present, the same rule the contact screen uses to
            // enable its button.
            if (TextUtils.isEmpty(wx)&&TextUtils.isEmpty(qq)){
                showToast(R.string.edit_userinfo_contact);
                return;
            }
            if (TextUtils.isEmpty(goodsId)){
                showToast(R.string.edit_userinfo_type);
                return;
            }
            // The result arrives asynchronously through onSuccess or onFailure under the editType
            // model.
            shopPresenter.updateProfile(2,"","",shopName,wx,qq,goodsId,"");
        }else if (id==R.id.type_tv){
            if (goodsList != null && goodsList.size() > 0){
                List<String> options=new ArrayList<>();
                for (int i = 0; i < goodsList.size(); i++) {
                    options.add(goodsList.get(i).getGoodsName());
                }
                // A new picker is built on each tap so it reflects the current goodsList, and
                // options is filled in goodsList order so a picked index maps straight back.
                showPicker(R.string.choose_type,goodsList,options);
                // Passing typeTv makes it the view handed to onOptionsSelect, which is why the
                // callback can cast that view to TextView.
                pickerView.show(typeTv);
            }else {
                // With no categories loaded, the tap only retries the fetch, and the user must tap
                // again once it completes.
                loadGoods();
            }
        }
    }

    @Override
    public void showLoading(String model) {
        showLoadingDialog(R.string.loading_hint,true);
    }

    @Override
    public void hideLoading(String model) {
        closeLoadingDialog();
    }

    @Override
    public void onFailure(String model, String errorCode, String message) {
        ToastUtils.show(message);
    }

    @Override
    public void onSuccess(String model, Object data) {
        // Results that arrive after finish() are ignored, so a closing screen neither replaces
        // data nor navigates.
        if (!isFinishing()){
            if (TextUtils.equals(goodsType,model)){
                // Replaces the list offered by the next type_tv tap.
                goodsList=(List<Goods>) data;
            }else {
                UserInfo userInfo=(UserInfo) data;
                // Marks the session logged in, stores the new token, updates the in-memory and
                // stored user, then opens MainActivity and closes this screen.
                SpUtils.put("KEY_IS_LOGIN", true);
                SpUtils.put("KEY_TOKEN", userInfo.getToken());
                AMTApplication.setCurrentUser(userInfo);
                UserInfoDao.getInstance().updateUserInfo(userInfo);
                startActivity(new Intent(this,MainActivity.class));
                finish();
            }

        }
    }

    private void showPicker(int titleRes,final List<Goods> items,List<String> options){
        pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 is the selected row of the single column, and it indexes items because
                // options was built in the same order.
                Goods item = items.get(options1);
                TextView textView = (TextView) v;
                goodsId=item.getGoodsId();
                textView.setText(item.getGoodsName());
                nextTv.setEnabled(true);
                ShapeDrawableUtils.setStrokedRoundBackground(nextTv, 0.0F, 0, 50, R.color.color_ff3658);
            }
        }).setTitleText(getString(titleRes))
                .setContentTextSize(20)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0)
                .setBgColor(Color.WHITE)
                .setTitleBgColor(Color.WHITE)
                .setTitleColor(Color.BLACK)
                .setTextColorCenter(Color.LTGRAY)
                .isCenterLabel(false)
                .setBackgroundId(0x66000000)
                .build();
        pickerView.setPicker(options);
    }
}
