/*
 * Lets the user pick a sex for a profile whose nickname arrives in the "name" intent extra, then
 * submits both through ProfileUpdateRequest. Clicks on the two sex options call setSex, which
 * swaps the icons and refreshes the submit button. The submit click checks the input and sends the
 * request, which reports back through showLoading, hideLoading, onFailure or onSuccess. On success
 * the returned UserInfo becomes the logged-in user and the screen hands over to MainActivity.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api.ProfileUpdateRequest;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.data.dao.UserInfoDao;
import com.gallebex.xmamt.ui.base.BaseLoadingActivity;
import com.gallebex.xmamt.ui.widget.PublicTitle;
import com.gallebex.xmamt.util.SpUtils;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.ToastUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

public class EditUserSexActivity extends BaseLoadingActivity {

    PublicTitle titleBar;
    TextView nextView;
    TextView manView;
    TextView womanView;

    ProfileUpdateRequest editUserRequest;

    String requestTag = "editOne";
    String nickName;
    /**
     * Defaults to 1, so submitting without tapping either option sends "1"; the click handlers
     * only ever pass 1 or 2 to setSex.
     */
    int sex = 1;

    @Override
    public void initData() {
        nickName = getIntent().getStringExtra("name");

        // The request reports back to this activity under requestTag, so the callbacks below
        // receive "editOne".
        editUserRequest = new ProfileUpdateRequest(requestTag, this);
    }

    @Override
    public void initListener() {
        // Binds views found in initView, so initView must have run before this method.
        ViewClickUtils.bindClick(manView, this);
        ViewClickUtils.bindClick(womanView, this);
        ViewClickUtils.bindClick(nextView, this);
        ViewClickUtils.bindClick(titleBar.getLeftIv(), this);
    }

    /**
     * 更新下一步/提交按钮UI
     */
    private void updateNextButton() {
        // The button depends only on the nickname, not on the chosen sex; with an empty name it is
        // disabled and drawn in the faded colour.
        if (TextUtils.isEmpty(nickName)) {
            nextView.setEnabled(false);
            ShapeDrawableUtils.setStrokedRoundBackground(nextView, 0.0F, 0, 50, R.color.color_50ff3658);
        } else {
            nextView.setEnabled(true);
            ShapeDrawableUtils.setStrokedRoundBackground(nextView, 0.0F, 0, 50, R.color.color_ff3658);
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        nextView = findViewById(R.id.next_tv);
        manView = findViewById(R.id.fragment_edit_userinfo_one_sex_man_tv);
        womanView = findViewById(R.id.fragment_edit_userinfo_one_sex_weman_tv);
        // Starts in the enabled colour; the faded look appears only once setSex calls
        // updateNextButton with an empty nickname.
        ShapeDrawableUtils.setStrokedRoundBackground(nextView, 0.0F, 0, 50, R.color.color_ff3658);
    }

    private void setSex(int sex) {
        this.sex = sex;
        // Any value other than 1 or 2 is stored but leaves both icons unchanged.
        if (this.sex == 1) {
            manView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.man_user, 0, 0, 0);
            womanView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.sex_no, 0, 0, 0);
        } else if (this.sex == 2) {
            manView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.sex_no, 0, 0, 0);
            womanView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.woman_user, 0, 0, 0);
        }
        updateNextButton();
    }

    @Override
    public void onClick(View v, Object extra) {
        int vid = v.getId();
        if (vid == R.id.public_title_left) {
            finish();
        } else if (vid == R.id.next_tv) {
            if (TextUtils.isEmpty(nickName)) {
                ToastUtils.show(R.string.edit_userinfo_nickname);
                return;
            }
            // Rejects any sex other than 1 or 2 before a request is made.
            if (sex != 1 && sex != 2) {
                ToastUtils.show(R.string.edit_userinfo_sex);
                return;
            }
            // Sends the sex as text, e.g. sex 2 becomes "2"; the remaining profile fields go as
            // empty strings.
            editUserRequest.updateProfile(1, nickName, Integer.toString(sex), "", "", "", "", "");
        } else if (vid == R.id.fragment_edit_userinfo_one_sex_man_tv) {
            setSex(1);
        } else if (vid == R.id.fragment_edit_userinfo_one_sex_weman_tv) {
            setSex(2);
        }
    }

    @Override
    public void showLoading(String requestTag) {
        showLoadingDialog(R.string.loading_hint, true);
    }

    @Override
    public void hideLoading(String requestTag) {
        closeLoadingDialog();
    }

    @Override
    public void onFailure(String requestTag, String err_code, String errorDes) {
        ToastUtils.show(errorDes);
    }

    @Override
    public void onSuccess(String requestTag, Object response) {
        // Skips the state writes if the activity is already closing, so a late response does not
        // open MainActivity.
        if (!isFinishing()) {
            UserInfo userInfo = (UserInfo) response;
            //保存登录状态信息到sp
            SpUtils.put("KEY_IS_LOGIN", true);
            SpUtils.put("KEY_TOKEN", userInfo.getToken());
            AMTApplication.setCurrentUser(userInfo);
            //保存用户信息
            UserInfoDao.getInstance().updateUserInfo(userInfo);
            // Opens the main screen and closes this one so back does not return to the sex picker.
            startActivity(new Intent(EditUserSexActivity.this, MainActivity.class));
            finish();
        }
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_edit_sex;
    }

    @Override
    protected int provideStyle() {
        return 0;
    }

}
