/*
 * Shop registration form where the user enters a shop name, picks a goods type from a picker, then
 * submits. The goods list comes from GoodsDao or, when that is empty, from GoodsPresenter, whose
 * result arrives in onSuccess under goodsTag. The submit button is enabled by a combineLatest over
 * the two text fields. Submitting sends the trimmed name and selected goods id through
 * EnterBusinessRequest; the UserInfo it returns is stored as the logged-in user before
 * SubmitSucActivity opens.
 */
package com.gallebex.xmamt.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api.GoodsPresenter;
import com.gallebex.xmamt.api.EnterBusinessRequest;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.Goods;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.data.dao.GoodsDao;
import com.gallebex.xmamt.data.dao.UserInfoDao;
import com.gallebex.xmamt.http.ResultTransformer;
import com.gallebex.xmamt.ui.base.BaseLoadingActivity;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.gallebex.xmamt.ui.widget.PublicTitle;
import com.gallebex.xmamt.util.KeyboardUtils;
import com.gallebex.xmamt.util.ResourceUtils;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.SpUtils;
import com.gallebex.xmamt.util.ToastUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：商铺入驻
 */
public class ShopInActivity extends BaseLoadingActivity {

    PublicTitle titleBar;
    EditText nameEdit;
    TextView nextButton;
    TextView typeText;
    EnterBusinessRequest shopPresenter;
    String presenterTag = "BusinessEnteringPresenter";
    GoodsPresenter goodsPresenter;
    OptionsPickerView typePicker;
    /**
     * Replaced as a whole, either by the DAO result or by the network result; the picker is built
     * from its current contents on every tap.
     */
    List<Goods> goodsList = new ArrayList<>();
    String goodsTag = "goods";
    /**
     * Set only when an option is picked in the picker; submitting requires it even though the
     * button's enabled state checks only the label text.
     */
    private String selectedGoodsId;


    @Override
    protected int provideContentViewId() {
        return R.layout.activity_shop_in;
    }

    @Override
    protected int provideStyle() {
        return 0;
    }

    @Override
    public void initData() {
        // A null or empty result from the DAO triggers a network fetch.
        goodsList = GoodsDao.getInstance().findAll();
        if (goodsList == null || goodsList.size() <= 0) {
            loadGoods();
        }
        shopPresenter = new EnterBusinessRequest(presenterTag, this);
        // The button starts disabled with the faded color, the same one updateButtonState uses for
        // the invalid state.
        nextButton.setEnabled(false);
        ShapeDrawableUtils.setStrokedRoundBackground(nextButton, 0, 0, 50, R.color.color_50ff3658);

    }

    private void loadGoods() {
        // The presenter is created on first use and reused for later fetches from onClick.
        if (goodsPresenter == null) {
            goodsPresenter = new GoodsPresenter(goodsTag, this);
        }
        goodsPresenter.requestGoods();
    }

    @Override
    public void initListener() {
        ViewClickUtils.bindClick(titleBar.getLeftIv(), this);
        ViewClickUtils.bindClick(typeText, this);
        ViewClickUtils.bindClick(nextButton, this);
        // combineLatest emits once both sources have emitted; RxTextView textChanges sends the
        // current text on subscribe, so the button state is checked right away and again on each
        // change to either field.
        Observable.combineLatest(RxTextView.textChanges(nameEdit), RxTextView.textChanges(typeText), new BiFunction() {

            @Override
            public Object apply(Object o, Object o2) throws Exception {
                return isFormValid((CharSequence) o, (CharSequence) o2);
            }

            // Validity reads both views' current text after trimming, so a name of "  " counts as
            // empty and keeps the button disabled.
            public Boolean isFormValid(CharSequence name, CharSequence type) {
                return !TextUtils.isEmpty(nameEdit.getText().toString().trim()) && !TextUtils.isEmpty(typeText.getText()
                                                                                                               .toString()
                                                                                                               .trim());
            }
        }).compose(bindUntilEvent(ActivityEvent.DESTROY)).compose(new ResultTransformer<Boolean>()).subscribe(new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                updateButtonState((Boolean) o);
            }

            public void updateButtonState(Boolean valid) {
                if (valid) {
                    nextButton.setEnabled(true);
                    ShapeDrawableUtils.setStrokedRoundBackground(nextButton, 0, 0, 50, R.color.color_ff3658);
                } else {
                    nextButton.setEnabled(false);
                    ShapeDrawableUtils.setStrokedRoundBackground(nextButton, 0, 0, 50, R.color.color_50ff3658);
                }
            }

        });
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        nameEdit = findViewById(R.id.name_et);
        nextButton = findViewById(R.id.next_tv);
        typeText = findViewById(R.id.type_tv);
    }

    /**
     * This screen shows no loading indicator for any request.
     */
    @Override
    public void showLoading(String tag) {

    }

    @Override
    public void hideLoading(String tag) {

    }

    @Override
    public void onClick(View v, Object param) {
        // The soft keyboard is hidden before every click is handled.
        KeyboardUtils.hideSoftInput(nameEdit);
        int id = v.getId();
        if (id == R.id.public_title_left) {
            finish();
        } else if (id == R.id.next_tv) {
            // Both fields are checked again on submit; a type label with no picked id still stops
            // the request with a toast.
            if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                showToast(R.string.edit_userinfo_shopname);
                return;
            }
            if (TextUtils.isEmpty(selectedGoodsId)) {
                showToast(R.string.edit_userinfo_type);
                return;
            }
            shopPresenter.queryTwoStrings(nameEdit.getText().toString().trim(), selectedGoodsId);
        } else if (id == R.id.type_tv) {
            // When no goods are loaded, the tap starts a fetch instead, so the user has to tap
            // again after the list arrives.
            if (goodsList != null && goodsList.size() > 0) {
                List<String> list = new ArrayList<>();
                for (int i = 0; i < goodsList.size(); i++) {
                    list.add(goodsList.get(i).getGoodsName());
                }
                showTypePicker(R.string.choose_type, goodsList, list);
                // The view passed to show comes back as v in onOptionsSelect, and that is how the
                // choice is written into typeText.
                typePicker.show(typeText);
            } else {
                loadGoods();
            }
        }
    }

    @Override
    public void onFailure(String tag, String code, String message) {
        // Failures from both the goods fetch and the submit are shown as a toast, even while the
        // activity is finishing.
        ToastUtils.show(message);
    }

    @Override
    public void onSuccess(String tag, Object data) {
        if (!isFinishing()) {
            if (TextUtils.equals(goodsTag, tag)) {
                // The fetched list only replaces the field; it is not written to GoodsDao here.
                goodsList = (List<Goods>) data;
            } else {
                // Any tag other than goodsTag is treated as a successful submit, and its data is
                // cast to UserInfo; the token and login flag are saved before the user is stored.
                UserInfo user = (UserInfo) data;
                SpUtils.put("KEY_IS_LOGIN", true);
                SpUtils.put("KEY_TOKEN", user.getToken());
                AMTApplication.setCurrentUser(user);
                UserInfoDao.getInstance().updateUserInfo(user);
                ResourceUtils.startActivity(this, SubmitSucActivity.class, true);
            }
        }
    }

    private void showTypePicker(int titleId, final List<Goods> goods, List<String> resource) {
        typePicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes goods in the same order as the names list built in onClick.
                // Setting the text on v also fires textChanges, which checks the button state
                // again.
                Goods bean = goods.get(options1);
                TextView tv = (TextView) v;
                selectedGoodsId = bean.getGoodsId();
                tv.setText(bean.getGoodsName());
            }
        }).setTitleText(getString(titleId)).setContentTextSize(20).setDividerColor(Color.LTGRAY).setSelectOptions(0).setBgColor(0xFFFFFFFF).setTitleBgColor(0xFFFFFFFF)
                .setTitleColor(0xFF000000).setTextColorCenter(Color.LTGRAY).isCenterLabel(false).setBackgroundId(0x66000000).build();
        // A single-level picker filled with goods names only; ids are looked up from the goods
        // list when an option is picked.
        typePicker.setPicker(resource);
    }
}
