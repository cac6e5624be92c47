/*
 * Shows a hint text and one button; tapping it copies a fixed account id to the clipboard and
 * shows a confirmation dialog with code 90. The code-90 RxBus event launches another app's
 * launcher activity when AppUtils reports it installed. The loading and result callbacks do
 * nothing. RxBus is registered in initView and unregistered in onDestroy.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.util.ClipboardUtils;
import com.gallebex.xmamt.util.ResourceUtils;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.AppUtils;
import com.gallebex.xmamt.util.ViewClickUtils;
import com.gallebex.xmamt.rxbus.EventThread;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.rxbus.RxSubscribe;
import com.gallebex.xmamt.ui.base.BaseLoadingActivity;
import com.gallebex.xmamt.ui.dialog.HintDialog2;

public class NoLoginActivity extends BaseLoadingActivity{

    TextView settingTv;
    TextView hintTv;

    /**
     * The account id copied to the clipboard when the button is tapped.
     */
    private String wxAccount="example_wx_id";

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_no_login;
    }

    @Override
    protected int provideStyle() {
        return 0;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        ViewClickUtils.bindClick(settingTv,this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        RxBus.getDefault().register(this);

        settingTv=findViewById(R.id.setting_tv);
        hintTv=findViewById(R.id.hint_tv);

        // Gives the button a stroked, rounded background in the color_ff0066 color.
        ShapeDrawableUtils.setStrokedRoundBackground(settingTv, 0f, 0, 32, R.color.color_ff0066);
        String hint = ResourceUtils.getString(R.string.no_login_hint);
        SpannableString hintSpannableString = new SpannableString(hint);
        // The hint is wrapped in a SpannableString that carries no spans yet.
        hintTv.setText(hintSpannableString);
    }

    @Override
    public void onClick(View v, Object data) {
        if(v.getId()==R.id.setting_tv){
            ClipboardUtils.copyToClipboard(this, wxAccount);
            // Passes "2" as the dialog's result, with resultOnCancel true and once false.
            showConfirmDialog(90, getResources().getString(R.string.wx_copy_hint),
                    getResources().getString(R.string.no),
                    getResources().getString(R.string.yes),
                    "2", true, false);
        }
    }

    public void showConfirmDialog(int useCaseId, String content, String hintCancel,
                                  String hintAvailable, Object result, boolean resultOnCancel, boolean once) {
        // A new dialog is built on every call, with no check for one already showing.
        HintDialog2 confirmDialog = new HintDialog2(this, useCaseId, 0,
                content, hintCancel, hintAvailable, once);
        confirmDialog.setResultOnCancel(resultOnCancel);
        confirmDialog.setResult(result);
        confirmDialog.show();
    }

    /**
     * 复制微信号后打开微信客户端
     */
    @RxSubscribe(code = 90, observeOnThread = EventThread.MAIN)
    public void wxCopy(String position) {
        // The launch happens only when the check passes; otherwise the event does nothing.
        if (AppUtils.isAppInstalled(this)) {
            // 启动微信客户端
            Intent intent = new Intent();
            ComponentName componentName = new ComponentName("com.tencent.mm",
                    "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Adds the new-task flag to the launch intent, so the other app opens in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(componentName);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void showLoading(String tag) {

    }

    @Override
    public void hideLoading(String tag) {

    }

    @Override
    public void onSuccess(String tag, Object data) {

    }

    @Override
    public void onFailure(String tag, String errorCode, String errorMsg) {

    }
}
