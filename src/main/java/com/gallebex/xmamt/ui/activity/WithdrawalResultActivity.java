/*
 * Shows a result screen with a single confirm button. Only type 3, which the report screen sends,
 * fills the title, image, hint and explanation with report-success resources; other types keep
 * what the layout provides. The back arrow and the confirm button both close UserReportActivity
 * through ActivityStack and then this screen.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.util.ActivityStack;
import com.gallebex.xmamt.util.ResourceUtils;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.ViewClickUtils;
import com.gallebex.xmamt.ui.base.BaseActivity;
import com.gallebex.xmamt.ui.widget.PublicTitle;

public class WithdrawalResultActivity extends BaseActivity {

    PublicTitle titleBar;
    ImageView logoView;
    TextView hintView;
    TextView whyView;
    TextView confirmButton;

    int resultType;
    int resultCode;
    String resultMessage;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_withdrawal_result;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        logoView = findViewById(R.id.activity_withdrawal_result_logo);
        hintView = findViewById(R.id.activity_withdrawal_result_hint);
        whyView = findViewById(R.id.activity_withdrawal_result_why);
        confirmButton = findViewById(R.id.public_btn_tv);
    }

    @Override
    public void initListener() {
        ViewClickUtils.bindClick(titleBar.getLeftIv(), this);
        ViewClickUtils.bindClick(confirmButton, this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Type defaults to 2 when the extra is absent, which leaves the layout's own content in
        // place.
        resultType = intent.getIntExtra("type", 2);
        resultCode = intent.getIntExtra("code", 0);
        resultMessage = intent.getStringExtra("message");
        if (resultType == 3) {
            titleBar.setTitleTv(getString(R.string.report_suc));
            logoView.setImageResource(R.mipmap.withdrawal_suc);
            hintView.setText(R.string.report_suc_hint);
            whyView.setText(R.string.report_suc_intr);
        }
        // Button text and styling apply to every type, not only type 3.
        confirmButton.setText(R.string.withdrawal_result_know);
        ShapeDrawableUtils.setStrokedRoundBackground(confirmButton, 0f,
                0, 22, R.color.color_40a1ff);
        ResourceUtils.setTextStyle(confirmButton, 3, 0);
    }

    @Override
    public void onClick(View view, Object event) {
        if(view.getId() == R.id.public_title_left || view.getId() == R.id.public_btn_tv){
            // UserReportActivity is finished through ActivityStack, and then this screen, so
            // leaving here skips back past the report flow.
            ActivityStack.getInstance().finishActivity(UserReportActivity.class);
            finish();
        }
    }

    @Override
    protected int provideStyle() {
        return 0;
    }

}
