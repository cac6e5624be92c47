/*
 * Fragment that lists a user's timed trends for one zone in a pull-to-refresh list, opens a
 * trend's detail screen, and deletes trends after confirmation. Loading starts from onLazyLoad,
 * onRefresh, onVisible or an empty-view click. Each goes through loadTrends to
 * MyTimingDynamicsLoader, whose results come back in onSuccess and onFailure, told apart by action
 * tag. Deleting runs in order: the delete click stores selectedTrend and shows a dialog with
 * request code 61, RxBus event 61 runs finish, and a successful delete posts event 60, which
 * refreshDel turns into a reload. The RxBus registration made in initData is undone in onDestroy.
 */
package com.gallebex.xmamt.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api.DeleteTimingDynamicRequest;
import com.gallebex.xmamt.api.MyTimingDynamicsLoader;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.Trend;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.rxbus.EventThread;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.rxbus.RxSubscribe;
import com.gallebex.xmamt.ui.adapter.TimeTrendAdapter;
import com.gallebex.xmamt.ui.activity.TrendDetailActivity;
import com.gallebex.xmamt.ui.base.LazyFragment;
import com.gallebex.xmamt.ui.dialog.HintDialog2;
import com.gallebex.xmamt.ui.widget.DividerItemDecoration;
import com.gallebex.xmamt.ui.widget.PublicSwipeRecyclerView;
import com.gallebex.xmamt.util.ResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 时讯的动态
 */
public class TimeTrendFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener{
    PublicSwipeRecyclerView recyclerView;
    TimeTrendAdapter adapter;
    String goodId;
    /**
     * Each non-empty load result replaces this list outright; nothing is appended.
     */
    List<Trend> trendList = new ArrayList<>();
    /**
     * Action tag given to the list loader; onSuccess and onFailure compare against it to tell list
     * results from delete results.
     */
    String trendTag = "TimeTrend";
    String zoneId;
    DeleteTimingDynamicRequest deletePresenter;
    String deleteTag = "DelMyTimingDynamic";
    MyTimingDynamicsLoader trendPresenter; //加载动态
    /**
     * Set by both the item click and the delete click; finish deletes whichever trend was stored
     * last.
     */
    Trend selectedTrend ;

    private int curItem;
    private UserInfo userInfo;

    @Override
    protected int provideContentViewId() {
        return R.layout.public_custom_swipe_recyclerview;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        recyclerView = ( PublicSwipeRecyclerView ) view.findViewById(R.id.public_swipe_recyclerview);
    }

    @Override
    protected void initData() {
        userInfo = AMTApplication.getCurrentUser();
        // Registration is what lets the @RxSubscribe methods finish and refreshDel receive events
        // 61 and 60.
        RxBus.getDefault().register(this);
        // Arguments must be set before this runs; a null bundle would throw on the next line.
        Bundle b = getArguments();
        goodId = b.getString("goodId");
        zoneId = b.getString("zoneId");
        curItem = b.getInt("curItem");
        recyclerView.setOnRefreshListener(this);
        DividerItemDecoration dividerDecoration = new DividerItemDecoration(getActivity(),
                0, 1, ResourceUtils.getColor(R.color.color_f0f0f0));
        recyclerView.addItemDecoration(dividerDecoration);
        adapter = new TimeTrendAdapter(getActivity(),this);
        recyclerView.setRecyclerViewAdapter(adapter);
        // Results come back to this fragment's callbacks tagged with trendTag.
        trendPresenter = new MyTimingDynamicsLoader(trendTag,this);
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onClick(View v,Object obj) {
        // showEmptyView makes this fragment the empty view's click listener, so tapping the empty
        // view retries the load.
        if(v.getId()== R.id.public_empty_view){
            loadTrends(false);
        }else if(v.getId()==R.id.rl){//整个动态item条目
            selectedTrend = (Trend)obj;
            Intent i = new Intent(getActivity(),TrendDetailActivity.class);
            // The detail screen gets the dynamic id, the timed entry id and isTime set to true.
            i.putExtra("trendId",selectedTrend.getDynamic_id());
            i.putExtra("timeId",selectedTrend.getId());
            i.putExtra("isTime",true);
            startActivity(i);
        }else if (v.getId()==R.id.btn){//删除
            selectedTrend = (Trend) obj;
            // Request code 61 matches the RxBus code that finish subscribes to. No result object
            // is passed, and the last argument sets onCancel to true.
            showDialog(61,getString(R.string.delete_trend_hint),getString(R.string.dialog_cancel),
                    getString(R.string.del),"",true);
        }
    }
    /**
     * The delete request is created on the first confirmed delete and reused afterwards.
     */
    @RxSubscribe(code =61 ,observeOnThread = EventThread.MAIN)
    public void finish(String s) {
        if(deletePresenter==null){
            deletePresenter = new DeleteTimingDynamicRequest(deleteTag,this);
        }
        deletePresenter.deleteTimingDynamic(selectedTrend.getId());
    }
    public void showDialog(int requestCode, String isCancelHint, String s, String ok, Object ojb, boolean onCancel) {
        HintDialog2 dialog = new HintDialog2(getActivity(),requestCode,0,isCancelHint,s,ok,false);
        dialog.setResultOnCancel(onCancel);
        dialog.setResult(ojb);
        dialog.show();
    }


    @Override
    public void showLoading(String s) {
        recyclerView.setRefreshing(true);
    }

    @Override
    public void hideLoading(String s) {
        recyclerView.setRefreshing(false);
    }

    @Override
    public void onFailure(String action, String code, String msg) {
        // Results that arrive after the fragment has been detached are dropped, since getString
        // and showToast need an attached fragment.
        if(isAdded()){
            // A failed list load still posts event 54, the same one sent after a successful load.
            // A failed delete only shows the server message.
            if(TextUtils.equals(trendTag,action)){
                showEmptyView(action);
                RxBus.getDefault().post(54,"");
            }else{
                showToast(msg);
            }
        }
    }
    @Override
    public void onSuccess(String action, Object data) {
        if(isAdded()) {
            if (TextUtils.equals(trendTag, action)) {
                List<Trend> list = (List<Trend>) data;
                // A null or empty result shows the empty view and posts no event 54.
                if (list == null || list.isEmpty()) {
                    showEmptyView(action);
                } else {
                    // For example, a refresh that returns 3 trends shows exactly those 3, because
                    // loadMore, useDefault and clearData are all false.
                    trendList = list;
                    showTrendList(trendList, false, false, false);
                    RxBus.getDefault().post(54, "");
                }

            }else if(TextUtils.equals(deleteTag,action)){
                showToast("动态删除成功");
                // Event 60 is received by refreshDel in this fragment, which reloads the list
                // without the deleted trend.
                RxBus.getDefault().post(60,"");
            }
        }
    }

    @Override
    public void onRefresh() {
        loadTrends(false);
    }

    private void loadTrends(boolean loadMore) {
        Map<String, String> params = new HashMap<>();
        // A null or empty zoneId is sent as zone_id "0".
        if (TextUtils.isEmpty(zoneId)) {
            params.put("zone_id", "0");
        } else {
            params.put("zone_id", zoneId);
        }
        trendPresenter.load(params);
    }

    /**
     * 显示动态列表
     */
    private void showTrendList(List<Trend> trendList, boolean loadMore,
                               boolean useDefault, boolean clearData) {
        recyclerView.setEmptyViewVisibility(View.GONE);
        recyclerView.setRefreshLayoutVisibility(View.VISIBLE);
        adapter.setTrends(trendList, loadMore, useDefault,
                clearData, 0);
    }

    public void showEmptyView(String action) {
        recyclerView.setEmptyView(R.mipmap.wudingdan, getString(R.string.no_data));
        recyclerView.setEmptyViewOnClcik(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @Override
    protected void onLazyLoad() {
        // isVisibleToUser and needsRefresh are fields inherited from LazyFragment.
        isVisibleToUser = true;
        loadTrends(false);
    }

    @Override
    protected void onVisible() {
        isVisibleToUser = true;
        // The flag is cleared before loading, so later onVisible calls don't reload again until
        // something sets it again.
        if(needsRefresh){
            needsRefresh = false;
            loadTrends(false);
        }
    }

    @Override
    protected void onInvisible() {
        isVisibleToUser = false;
    }

    @RxSubscribe(code =60 ,observeOnThread = EventThread.MAIN)
    public void refreshDel(String s) {
        loadTrends(false);
    }
}
