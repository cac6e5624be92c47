/*
 * Lets the user pick one report reason and submit it about a user. initData reads the extras,
 * builds the reason list from a string array chosen by type, and gives it to ReportAdapter.
 * onClick keeps a single selection in reports and selectedReason. The submit button posts user_id,
 * title, type and text through PostTipRequest. On success it opens WithdrawalResultActivity with
 * type 3 and finishes this screen.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api.PostTipRequest;
import com.gallebex.xmamt.bean.Report;
import com.gallebex.xmamt.util.ResourceUtils;
import com.gallebex.xmamt.util.LogUtil;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.ViewClickUtils;
import com.gallebex.xmamt.ui.adapter.ReportAdapter;
import com.gallebex.xmamt.ui.base.BaseLoadingActivity;
import com.gallebex.xmamt.ui.widget.DividerItemDecoration;
import com.gallebex.xmamt.ui.widget.PublicTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserReportContentActivity extends BaseLoadingActivity {

    PublicTitle titleBar;
    RecyclerView recyclerView;

    /**
     * Read from the "type" extra; it picks the title prefix and the reason array.
     */
    int reportType;
    String userId;
    List<Report> reports;
    String reportTitle;
    ReportAdapter reportAdapter;

    TextView submitButton;
    PostTipRequest submitPresenter;
    /**
     * Title of the currently selected reason; submission is blocked while it is empty.
     */
    String selectedReason;

    String requestTag = "userReport";

    private String userType;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_user_report_content;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.public_title_fl);
        recyclerView = findViewById(R.id.public_recyclerview_rv);
        submitButton = findViewById(R.id.public_btn_tv);
    }

    @Override
    public void initListener() {
        ViewClickUtils.bindClick(titleBar.getLeftIv(), this);
        ViewClickUtils.bindClick(submitButton, this);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        userId = intent.getStringExtra("user_id");
        reportType  = intent.getIntExtra("type",0);
        userType  = intent.getStringExtra("userType");
        // Only types 1 to 4 set reportTitle and fill reports. Type 2 uses the alternate reason
        // array; types 1, 3 and 4 use the default one.
        if(reportType == 1){
            reportTitle = getString(R.string.report_title1);
            loadReportItems();
        }else if(reportType == 2){
            reportTitle = getString(R.string.report_title2);
            loadAltReportItems();
        }else if(reportType == 3){
            reportTitle = getString(R.string.report_title4);
            loadReportItems();
        }else if(reportType == 4){
            reportTitle = getString(R.string.report_title5);
            loadReportItems();
        }

        // The screen title is the type's prefix joined to the shared report_title string.
        titleBar.setTitleTv(reportTitle+getString(R.string.report_title));
        titleBar.setDefaultStyle();

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);
        DividerItemDecoration divider =
                new DividerItemDecoration(this, 0,
                        1, ResourceUtils.getColor(R.color.color_f0f0f0));
        recyclerView.addItemDecoration(divider);

        reportAdapter = new ReportAdapter(this, this);
        recyclerView.setAdapter(reportAdapter);
        LogUtil.log("list============" + reports.size());
        reportAdapter.setReports(reports);

        submitButton.setText(R.string.report_title);
        ShapeDrawableUtils.setStrokedRoundBackground(submitButton, 0f,
                0, 22, R.color.color_40a1ff);
        ResourceUtils.setTextStyle(submitButton, 3, 0);
    }

    @Override
    public void onClick(View view, Object event) {
        if(view.getId() == R.id.public_title_left){
            finish();
        }else if(view.getId() == R.id.item_report){
            // For item_report clicks, event carries the tapped row's position in reports.
            int pos = (int)event;
            Report report = reports.get(pos);
            // Tapping the reason that is already selected only re-reads its title. Otherwise every
            // flag is cleared, the tapped one is set, and the list is redrawn, so at most one
            // reason is selected.
            if(report.isSel()){
                selectedReason = report.getTitle();
            }else{
                for(Report report1:reports){
                    report1.setSel(false);
                }
                report.setSel(true);
                selectedReason = report.getTitle();
                reportAdapter.notifyDataSetChanged();
            }
        }else if(view.getId() == R.id.public_btn_tv){
            if(TextUtils.isEmpty(selectedReason)){
                showToast(R.string.report_sel_hint);
                return ;
            }
            // The request object is created on the first submit and reused after that.
            if(submitPresenter == null){
                submitPresenter = new PostTipRequest(requestTag,this);
            }
            Map<String,String> param = new HashMap<>();
            param.put("user_id",userId);
            param.put("title",reportTitle);
            // A missing userType is sent as an empty string rather than null.
            param.put("type",TextUtils.isEmpty(userType)?"":userType);
            param.put("text",selectedReason);
            submitPresenter.postTip(true,param);
        }
    }

    @Override
    public void showLoading(String tag) {
        showLoadingDialog(R.string.loading_hint, true);
    }

    @Override
    public void hideLoading(String tag) {
        closeLoadingDialog();
    }

    @Override
    public void onFailure(String tag, String code, String message) {
        if (isFinishing()) {
            return;
        }
        showToast(message);
    }

    @Override
    public void onSuccess(String tag, Object obj) {
        if (isFinishing()) {
            return;
        }
        // Type 3 makes WithdrawalResultActivity show the report-success texts. Finishing here
        // drops this screen from the back stack.
        Intent intent = new Intent(this, WithdrawalResultActivity.class);
        intent.putExtra("type", 3);
        startActivity(intent);
        finish();
    }

    /**
     * Builds one unselected Report per string in the report array, in array order.
     */
    private void loadReportItems(){
        String reportItems[] = getResources().getStringArray(R.array.report);
        reports = new ArrayList<>();
        for(String report:reportItems){
            Report report1 = new Report();
            report1.setTitle(report);
            report1.setSel(false);
            reports.add(report1);
        }
    }

    /**
     * Same as loadReportItems, but from the report1 array used by type 2.
     */
    private void loadAltReportItems(){
        String reportItems[] = getResources().getStringArray(R.array.report1);
        reports = new ArrayList<>();
        for(String report:reportItems){
            Report report1 = new Report();
            report1.setTitle(report);
            report1.setSel(false);
            reports.add(report1);
        }
    }

    @Override
    protected int provideStyle() {
        return 0;
    }

}
