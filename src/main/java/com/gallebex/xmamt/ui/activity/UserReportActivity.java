/*
 * Report menu for a user. It reads the "user_id" and "userType" extras, titles the screen and
 * labels four options. Tapping an option opens UserReportContentActivity with the same user id and
 * user type plus an integer "type" from 1 to 4, taken from the option's position. The
 * R.id.public_title_left click closes the screen.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.ui.base.BaseActivity;
import com.gallebex.xmamt.ui.widget.PublicTitle;
import com.gallebex.xmamt.util.ViewClickUtils;

public class UserReportActivity extends BaseActivity {
    String userId;
    String userType;
    PublicTitle titleBar;
    TextView reportItem1;
    TextView reportItem2;
    TextView reportItem3;
    TextView reportItem4;


    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        reportItem1 = findViewById(R.id.activity_user_report_title1);
        reportItem2 = findViewById(R.id.activity_user_report_title2);
        reportItem3 = findViewById(R.id.activity_user_report_title3);
        reportItem4 = findViewById(R.id.activity_user_report_title4);

    }

    @Override
    public void initData() {
        // Either extra may be absent; the resulting null is passed on unchanged to the content
        // screen.
        userId = getIntent().getStringExtra("user_id");
        userType = getIntent().getStringExtra("userType");
        titleBar.setTitleTv(getString(R.string.user_report_title));
        titleBar.setupTitle();
        // 设置标题
        reportItem1.setText(R.string.report_title1);
        reportItem2.setText(R.string.report_title2);
        reportItem3.setText(R.string.report_title4);
        reportItem4.setText(R.string.report_title5);
        
    }

    @Override
    public void initListener() {
        // The PublicTitle left icon is bound here and handled in onClick by the
        // R.id.public_title_left branch.
        ViewClickUtils.bindClick(titleBar.getLeftIv(), this);
        ViewClickUtils.bindClick(reportItem1, this);
        ViewClickUtils.bindClick(reportItem2, this);
        ViewClickUtils.bindClick(reportItem3, this);
        ViewClickUtils.bindClick(reportItem4, this);
    }




    /**
     * Each report branch builds the same intent and differs only in the type value, e.g. item 1
     * sends 1 and item 4 sends 4. This screen is not finished, so returning from the content
     * screen lands back here.
     */
    @Override
    public void onClick(View v, Object tag) {
        if(v.getId() == R.id.public_title_left){
            finish();
        }else if(v.getId() == R.id.activity_user_report_title1){
            Intent intent = new Intent(this,UserReportContentActivity.class);
            intent.putExtra("user_id",userId);
            intent.putExtra("type",1);
            intent.putExtra("userType",userType);
            startActivity(intent);
        }else if(v.getId() == R.id.activity_user_report_title2){
            Intent intent = new Intent(this,UserReportContentActivity.class);
            intent.putExtra("user_id",userId);
            intent.putExtra("type",2);
            intent.putExtra("userType",userType);
            startActivity(intent);
        }else if(v.getId() == R.id.activity_user_report_title3){
            Intent intent = new Intent(this,UserReportContentActivity.class);
            intent.putExtra("user_id",userId);
            intent.putExtra("type",3);
            intent.putExtra("userType",userType);
            startActivity(intent);
        }else if(v.getId() == R.id.activity_user_report_title4){
            Intent intent = new Intent(this,UserReportContentActivity.class);
            intent.putExtra("user_id",userId);
            intent.putExtra("type",4);
            intent.putExtra("userType",userType);
            startActivity(intent);
        }

    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_user_report;
    }

    @Override
    protected int provideStyle() {
        return 0;
    }
}
