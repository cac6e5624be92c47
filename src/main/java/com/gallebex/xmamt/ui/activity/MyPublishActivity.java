/*
 * Lists the current user's published trends page by page and handles taps on each row: opening the
 * detail, zone or author page, toggling like and collect, opening a photo viewer with a
 * shared-element transition, and asking the server to refresh a trend. Each network action goes
 * through a loader built with a tag and this activity as its callback, and onActionSuccess
 * branches on that tag to update the tapped item in place. clickedPosition, likeState and
 * collectState are written on the tap and read on success, so each toggle expects its reply before
 * another tap overwrites them. The RxBus registration made in requestData is dropped in onDestroy.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.SharedElementCallback;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.Trend;
import com.gallebex.xmamt.api.CollectDynamicLoader;
import com.gallebex.xmamt.api.LikeDynamicLoader;
import com.gallebex.xmamt.api.MyReleasesLoader;
import com.gallebex.xmamt.api.RefreshDynamicLoader;
import com.gallebex.xmamt.util.ResourceUtils;
import com.gallebex.xmamt.util.SystemUtils;
import com.gallebex.xmamt.util.ToastUtils;
import com.gallebex.xmamt.rxbus.EventThread;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.rxbus.RxSubscribe;
import com.gallebex.xmamt.ui.adapter.TrendAdapter2;
import com.gallebex.xmamt.ui.widget.DividerItemDecoration;

import java.util.List;
import java.util.Map;

public class MyPublishActivity extends BaseListActivity<Trend> {

    /**
     * These tags are passed to the loaders and compared in onActionSuccess to tell which request
     * succeeded.
     */
    String publishTag = "myPublish";
    String refreshTag ="refreshTrendPresenter";

    MyReleasesLoader trendListPresenter;
    RefreshDynamicLoader refreshPresenter;
    List<Trend> trends;

    /**
     * selectedItemIndex and sharedView are recorded when a photo is tapped, and reenterExtras when
     * the viewer returns; the exit shared-element callback reads all three.
     */
    private Trend selectedTrend;
    private Bundle reenterExtras;
    private int selectedItemIndex;
    private View sharedView;

    /**
     * Index into items of the last like or collect tap; onActionSuccess updates the item at this
     * index.
     */
    int clickedPosition;

    /**
     * 1 means the item was already liked or collected at tap time, so the request undoes it; 0
     * means it adds it.
     */
    int likeState;
    int collectState;
    LikeDynamicLoader likePresenter;
    CollectDynamicLoader collectPresenter;
    String likeTag="postAddUserDynamicLike";
    String collectTag="postAddUserDynamicCollect";
    @Override
    void requestData() {
        RxBus.getDefault().register(this);
        titleBar.setTitleTv(getString(R.string.my_publish));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                this, 0, SystemUtils.dp2px(10.0F),
                ResourceUtils.getColor(R.color.color_f5f5f5));
        recyclerView.addItemDecoration(dividerItemDecoration);
        adapter=new TrendAdapter2(this,this,false,true);
        recyclerView.setRecyclerViewAdapter(adapter);
        // requestPage relies on this loader being created here before any page is asked for.
        trendListPresenter = new MyReleasesLoader(publishTag,this);
        setToTopVisibility(0);
    }

    @Override
    void requestPage(int page) {
        trendListPresenter.loadPage(true, page, 10);
    }

    @Override
    void showItems(List<Trend> t, boolean isLoadMore, boolean firstPage, boolean lastPage) {
        // Replaces items with the given list; the exit callback below is installed again on each
        // call, replacing the previous one.
        items = t;

        // 从大图返回时，把共享元素映射到当前显示的那张图片
        ActivityCompat.setExitSharedElementCallback(this, new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                // Only rewrites the mapping right after the viewer returns. Example: photo string
                // "a|b|c" with index 2 gives url "c", mapped to the third child of the
                // RecyclerView two levels above the tapped image. That url is the transition name
                // used at launch, so the names match.
                if (reenterExtras != null) {
                    int position = reenterExtras.getInt("index", 0);
                    sharedElements.clear();
                    names.clear();
                    String url = items.get(selectedItemIndex).getPhoto().split("\\|")[position];
                    sharedElements.put(url, ((RecyclerView) sharedView.getParent().getParent()).getChildAt(position));
                    // Cleared so later exits without a return from the viewer keep the default
                    // mapping.
                    reenterExtras = null;
                }
            }
        });

        ((TrendAdapter2)adapter).setTrends(items, isLoadMore, firstPage, lastPage, 10);
    }

    @Override
    void onItemClicked(View v, Object data) {
        if(v.getId()==R.id.item_my_trend_rl){
            selectedTrend = (Trend)data;

            Intent intent = new Intent(MyPublishActivity.this,TrendDetailActivity.class);
            intent.putExtra("trendId", selectedTrend.getDynamic_id());
            startActivity(intent);
        }else if(v.getId()==R.id.zone_tv){
            selectedTrend = (Trend)data;

            Intent intent = new Intent(MyPublishActivity.this, ZoneActivity.class);
            intent.putExtra("zoneId", selectedTrend.getZone_id());
            intent.putExtra("goodId", selectedTrend.getGoods_class_id());
            startActivity(intent);
        }else if(v.getId()==R.id.item_my_trend_headimg){
            selectedTrend = (Trend)data;
            //如果是自己就别点了
            if (TextUtils.equals(selectedTrend.getUser_business_id(), AMTApplication.getCurrentUser().getUserId())){
                return;
            }
            // When both the current user and the trend's author have type 1, no profile is opened.
            if (AMTApplication.getCurrentUser().getType() == 1 && selectedTrend.getType() == 1) {
                return;
            }
            Intent intent = new Intent(this, UserDetailActivity.class);
            intent.putExtra("user_id", selectedTrend.getUser_business_id());
            // The type is sent as a String, not an int.
            intent.putExtra("type", selectedTrend.getType() + "");
            startActivity(intent);
        }else if(v.getId()==R.id.item_fragment_my_trend_like){
            clickedPosition = (int) data;
            if (likePresenter == null) {
                likePresenter = new LikeDynamicLoader(likeTag, this);
            }

            if(items.get(clickedPosition).getDynamic_num().getMy_like()==1){//如果已经点赞，则为取消点赞
                likeState = 1;
            }else{
                likeState = 0;
            }
            likePresenter.load(items.get(clickedPosition).getDynamic_id());
        }else if(v.getId()==R.id.item_fragment_my_trend_collect){
            clickedPosition = (int) data;
            if (collectPresenter == null) {
                collectPresenter = new CollectDynamicLoader(collectTag, this);
            }

            if(items.get(clickedPosition).getDynamic_num().getMy_collection()==1){//如果已经收藏，则为取消收藏
                collectState = 1;
            }else{
                collectState = 0;
            }

            collectPresenter.load(items.get(clickedPosition).getDynamic_id());
        }else if (v.getId() == R.id.public_image_view) {
            // data 格式为 "图片下标|条目下标"
            selectedItemIndex = Integer.parseInt(((String)data).split("\\|")[1]);
            // Kept so the exit callback can reach the photo list through this view's grandparent.
            sharedView = v;

            Intent intent = new Intent(MyPublishActivity.this, TouchImageViewActivity.class);
            intent.putExtra("images", items.get(Integer.parseInt(((String)data).split("\\|")[1])).getPhoto());
            intent.putExtra("isUserTrend", true);
            intent.putExtra("position", Integer.parseInt(((String)data).split("\\|")[0]));
            intent.putExtra("vip", items.get(Integer.parseInt(((String)data).split("\\|")[1])).getVip());
            intent.putExtra("img", items.get(Integer.parseInt(((String)data).split("\\|")[1])).getHead_img());
            intent.putExtra("name", items.get(Integer.parseInt(((String)data).split("\\|")[1])).getType()==1?
                    items.get(Integer.parseInt(((String)data).split("\\|")[1])).getNickname():
                    items.get(Integer.parseInt(((String)data).split("\\|")[1])).getName());
            intent.putExtra("wx", items.get(Integer.parseInt(((String)data).split("\\|")[1])).getWx());
            intent.putExtra("userId", items.get(Integer.parseInt(((String)data).split("\\|")[1])).getUser_business_id());
            intent.putExtra("userType", items.get(Integer.parseInt(((String)data).split("\\|")[1])).getType());
            // Example: data "2|5" opens item 5's photos at position 2, and the transition name is
            // the third url of item 5's photo string, the same key onMapSharedElements puts back.
            ActivityCompat.startActivity(this, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(this, v,
                    items.get(Integer.parseInt(((String)data).split("\\|")[1])).getPhoto()
                            .split("\\|")[Integer.parseInt(((String)data).split("\\|")[0])]).toBundle());
        }else if(v.getId()==R.id.refresh_tv){
            Trend t = (Trend)data;

            if (refreshPresenter == null) {
                refreshPresenter = new RefreshDynamicLoader(refreshTag, this);
            }

            // On success a toast is shown and the list reloads through onRefresh.
            refreshPresenter.load(t.getDynamic_id());
        }
    }

    @Override
    public void onActionFailure(String errorMsg) {
        // Any loader's failure only shows the message; the item and the state fields keep their
        // values.
        showToast(errorMsg);
    }

    @Override
    public void onActionSuccess(String tag, Object data) {
        // likeState 0 means a like was added: my_like becomes 1 and a count of "7" becomes "8",
        // and the state flips to 1 to match. Counts are stored as strings, so they are parsed and
        // formatted back; a non-numeric count throws NumberFormatException.
        if(TextUtils.equals(tag,likeTag)){
           if(likeState==0){
               items.get(clickedPosition).getDynamic_num().setMy_like(1);
               items.get(clickedPosition).getDynamic_num().setLike_count(Integer.toString((Integer.parseInt(items.get(clickedPosition).getDynamic_num().getLike_count())+1)));
               likeState = 1;
           }else if(likeState==1){
               likeState = 0;
               items.get(clickedPosition).getDynamic_num().setMy_like(0);
               items.get(clickedPosition).getDynamic_num().setLike_count(Integer.toString((Integer.parseInt(items.get(clickedPosition).getDynamic_num().getLike_count())-1)));
           }
            // Redraws the whole list rather than the single changed row.
            adapter.notifyDataSetChanged();
        }else if(TextUtils.equals(tag,collectTag)){
            // Same flow as the like branch, using the collection flag and count.
            if(collectState==0){
                items.get(clickedPosition).getDynamic_num().setMy_collection(1);
                items.get(clickedPosition).getDynamic_num().setCollection_count(Integer.toString((Integer.parseInt(items.get(clickedPosition).getDynamic_num().getCollection_count())+1)));
                collectState = 1;
            }else if(collectState==1){
                collectState = 0;
                items.get(clickedPosition).getDynamic_num().setMy_collection(0);
                items.get(clickedPosition).getDynamic_num().setCollection_count(Integer.toString((Integer.parseInt(items.get(clickedPosition).getDynamic_num().getCollection_count())-1)));
            }
            adapter.notifyDataSetChanged();
        }else if(TextUtils.equals(tag,refreshTag)){
            ToastUtils.show("动态刷新成功");
            // Reloads the list so the refreshed trend shows its new data.
            onRefresh();
        }
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // Copies the viewer's result extras; onMapSharedElements reads "index" from them and then
        // clears this field.
        reenterExtras = new Bundle(data.getExtras());
    }

    @RxSubscribe(code = 16, observeOnThread = EventThread.MAIN)
    public void refreshDel(String free){
        onRefresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @Override
    protected int provideStyle() {
        return 0;
    }
}
