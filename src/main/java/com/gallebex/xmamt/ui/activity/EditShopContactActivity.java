/*
 * Collects the wx and qq contact strings and forwards them, with the name received from the
 * previous screen, to EditShopTypeActivity. The next button starts disabled in initView, and a
 * combined text stream set up in initListener enables it whenever either field holds non-blank
 * text.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.http.ResultTransformer;
import com.gallebex.xmamt.ui.base.BaseActivity;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.gallebex.xmamt.ui.widget.PublicTitle;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

public class EditShopContactActivity extends BaseActivity {
    PublicTitle titleView;
    EditText wxEt;
    EditText qqEt;
    TextView nextTv;
    String shopName;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_edit_contact;
    }

    @Override
    protected int provideStyle() {
        return 0;
    }

    @Override
    public void initData() {
        shopName = getIntent().getStringExtra("name");
    }

    @Override
    public void initListener() {
        ViewClickUtils.bindClick(nextTv,this);
        ViewClickUtils.bindClick(titleView.getLeftIv(),this);
        // combineLatest emits only once both streams have a value; textChanges emits the current
        // text on subscribe, so the button state is computed at once, true when at least one
        // trimmed field is non-empty.
        Observable.combineLatest(RxTextView.textChanges(wxEt),
                RxTextView.textChanges(qqEt),
                new BiFunction<CharSequence, CharSequence, Boolean>() {
                    @Override
                    public Boolean apply(CharSequence wx, CharSequence qq) throws Exception {
                        return wx.toString().trim().length() > 0 || qq.toString().trim().length() > 0;
                    }
                }).compose(this.<Boolean>bindUntilEvent(ActivityEvent.DESTROY)).compose(new ResultTransformer<Boolean>()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    nextTv.setEnabled(true);
                    ShapeDrawableUtils.setStrokedRoundBackground(nextTv, 0.0F, 0, 50, R.color.color_ff3658);
                } else {
                    nextTv.setEnabled(false);
                    ShapeDrawableUtils.setStrokedRoundBackground(nextTv, 0.0F, 0, 50, R.color.color_50ff3658);
                }
            }
        });
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleView = (PublicTitle) findViewById(R.id.public_title_fl);
        wxEt = (EditText) findViewById(R.id.wx_et);
        qqEt = (EditText) findViewById(R.id.qq_et);
        nextTv = (TextView) findViewById(R.id.next_tv);
        nextTv.setEnabled(false);
        ShapeDrawableUtils.setStrokedRoundBackground(nextTv, 0.0F, 0, 50, R.color.color_50ff3658);
    }

    @Override
    public void onClick(View v, Object data) {
        int id = v.getId();
        if (id == R.id.public_title_left) {
            finish();
        }else if (id==R.id.next_tv){
            // shopName comes only from the intent; an absent or empty extra blocks navigation with
            // a toast.
            if (TextUtils.isEmpty(shopName)){
                showToast(R.string.edit_userinfo_shopname);
                return;
            }
            Intent intent=new Intent(this, EditShopTypeActivity.class);
            intent.putExtra("name",shopName);
            // Both values are trimmed and either may be empty; the next screen rejects only the
            // case where both are empty.
            intent.putExtra("wx",wxEt.getText().toString().trim());
            intent.putExtra("qq",qqEt.getText().toString().trim());
            startActivity(intent);
        }
    }
}
