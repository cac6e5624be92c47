/*
 * Success screen shown after a submission, with two buttons. Back opens MainActivity and closes
 * this screen, and the system back key does the same. Copy puts a WeChat id on the clipboard,
 * shows a hint and, when WeChat is installed, opens its launcher screen.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.ui.base.BaseActivity;
import com.gallebex.xmamt.util.AppUtils;
import com.gallebex.xmamt.util.ClipboardUtils;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.ToastUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

public class SubmitSucActivity extends BaseActivity {
    TextView copyTv;
    TextView backTv;
    /**
     * Text the copy button places on the clipboard.
     */
    private String wechatId = "example_wechat";

    @Override
    protected int provideStyle() {
        return 0;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_submit_suc;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        // Both buttons route to onClick below.
        ViewClickUtils.bindClick(copyTv, this);
        ViewClickUtils.bindClick(backTv, this);
    }

    @Override
    public void initView(Bundle bundle) {
        backTv = (TextView) findViewById(R.id.back_tv);
        copyTv = (TextView) findViewById(R.id.copy_tv);

        ShapeDrawableUtils.setStrokeBackground(copyTv, 0.0F, 0, 50, R.color.color_ff3658);
        ShapeDrawableUtils.setStrokeBackground(backTv, 1.0F, R.color.color_dcdcdc, 50, 0);
    }

    @Override
    public void onClick(View v, Object result) {
        switch (v.getId()) {
            case R.id.back_tv:
                // Starts MainActivity and then closes this screen.
                startActivity(new Intent(SubmitSucActivity.this,MainActivity.class));
                SubmitSucActivity.this.finish();
                break;
            case R.id.copy_tv:
                ClipboardUtils.copyToClipboard(this, wechatId);
                ToastUtils.showToastResource(R.string.wx_hint);
                // Without WeChat installed, the id is still copied and the hint shown; nothing is
                // launched.
                if (AppUtils.isWeChatInstalled(this)) {
                    Intent wxIntent = new Intent();
                    // An explicit component targets WeChat's launcher activity.
                    // FLAG_ACTIVITY_NEW_TASK starts it in its own task.
                    ComponentName cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    wxIntent.setAction("android.intent.action.MAIN");
                    wxIntent.addCategory("android.intent.category.LAUNCHER");
                    wxIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    wxIntent.setComponent(cn);
                    startActivity(wxIntent);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Mirrors back_tv instead of the default back behaviour.
        startActivity(new Intent(SubmitSucActivity.this,MainActivity.class));
        SubmitSucActivity.this.finish();
    }
}
