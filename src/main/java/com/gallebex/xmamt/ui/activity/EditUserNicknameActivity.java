/*
 * Name entry shared by a personal nickname and a shop name, chosen by the isShop extra. The extra
 * sets the title and hint in initData, which relies on the views found in initView, and picks the
 * next screen in onClick: EditShopContactActivity for a shop, EditUserSexActivity otherwise, each
 * given the trimmed text as "name". A TextWatcher keeps the next button enabled only while the
 * trimmed text is non-empty.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.ui.base.BaseActivity;
import com.gallebex.xmamt.ui.widget.PublicTitle;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

public class EditUserNicknameActivity extends BaseActivity {

    EditText nicknameEt;
    PublicTitle titleView;
    TextView titleTv;
    TextView nextTv;
    boolean isShop;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_edit_nickname;
    }

    @Override
    protected int provideStyle() {
        return 0;
    }

    @Override
    public void initData() {
        // Defaults to false, so a missing extra gives the nickname variant.
        isShop=getIntent().getBooleanExtra("isShop",false);
        if (isShop){
            titleTv.setText(R.string.your_shopname);
            nicknameEt.setHint(R.string.edit_userinfo_shopname);
        }else {
            titleTv.setText(R.string.your_nickname);
            nicknameEt.setHint(R.string.edit_userinfo_nickname);
        }
    }

    @Override
    public void initListener() {

        ViewClickUtils.bindClick(nextTv, this);
        ViewClickUtils.bindClick(titleView.getLeftIv(), this);
        nicknameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only afterTextChanged does work, re-checking the whole text after each edit.
                updateNextState();
            }
        });
    }

    private void updateNextState(){
        // Trimmed so that whitespace-only input keeps the button disabled; e.g. "  " has length 0
        // after trim.
        if(nicknameEt.getText().toString().trim().length()<=0){
            nextTv.setEnabled(false);
            ShapeDrawableUtils.setStrokedRoundBackground(nextTv, 0.0F, 0, 50, R.color.color_50ff3658);
        }else {
            nextTv.setEnabled(true);
            ShapeDrawableUtils.setStrokedRoundBackground(nextTv, 0.0F, 0, 50, R.color.color_ff3658);
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleView = (PublicTitle) findViewById(R.id.public_title_fl);
        nicknameEt = (EditText) findViewById(R.id.nickname_et);
        titleTv = (TextView) findViewById(R.id.activity_edit_nickname_title);
        nextTv = (TextView) findViewById(R.id.next_tv);
        // Starts disabled because the watcher fires only on edits, not for the initial empty text.
        nextTv.setEnabled(false);
        ShapeDrawableUtils.setStrokedRoundBackground(nextTv, 0.0F, 0, 50, R.color.color_50ff3658);
    }

    @Override
    public void onClick(View v, Object data) {
        int id = v.getId();
        if (id == R.id.public_title_left) {
            finish();
        }else if (id==R.id.next_tv){
            if (isShop){
                Intent intent=new Intent(this, EditShopContactActivity.class);
                intent.putExtra("name",nicknameEt.getText().toString().trim());
                startActivity(intent);
            }else {
                Intent intent=new Intent(this, EditUserSexActivity.class);
                intent.putExtra("name",nicknameEt.getText().toString().trim());
                startActivity(intent);
            }

        }
    }
}
