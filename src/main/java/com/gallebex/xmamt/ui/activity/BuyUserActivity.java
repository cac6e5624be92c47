/*
 * Shows a paged list of users for one good and brand, and lets the viewer open a user's detail
 * page or follow and unfollow that user. requestData reads the intent extras, sets the title and
 * adapter, and creates the page request, and requestPage fetches each page. showItems replaces the
 * shared items list that the click handlers index into. A follow tap records the row and its
 * current state and sends the request. onActionSuccess then flips that row and broadcasts event
 * 72, while favPending keeps a second follow request from starting before the first is answered.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api.BrandGoodsPageRequest;
import com.gallebex.xmamt.api.FollowUserLoader;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.ui.adapter.ShopAttentionAdapter;
import com.gallebex.xmamt.util.SpUtils;
import com.gallebex.xmamt.util.ToastUtils;

import java.util.List;

public class BuyUserActivity extends BaseListActivity<UserInfo> {

    String requestTag = "GetBrandBusiness";
    String favTag = "fav";

    private String goodId;
    private String brandId;
    private String brandName;
    private int clickedPosition;
    private boolean isLoggedIn;
    private boolean favPending;
    int attentionState;

    BrandGoodsPageRequest brandRequest;
    FollowUserLoader attentionRequest;

    @Override
    void requestData() {
        Intent intent = getIntent();
        goodId = intent.getStringExtra("goodId");
        brandId = intent.getStringExtra("brandId");
        brandName = intent.getStringExtra("brandName");
        // When the brand name is the "all" label, brandId is forced to "0" whatever extra was
        // passed.
        if(TextUtils.equals(brandName,"全部")) {
            brandId = "0";
        }
        titleBar.setTitleTv(brandName);
        adapter = new ShopAttentionAdapter(this, this, false);
        recyclerView.setRecyclerViewAdapter(adapter);
        brandRequest = new BrandGoodsPageRequest(requestTag, this);
    }

    @Override
    void requestPage(int page) {
        // Recreates the request if it is still null, so a page load never calls through a null
        // reference.
        if (brandRequest == null)
            brandRequest = new BrandGoodsPageRequest(requestTag, this);
        // Pages hold 10 rows, and page is passed through unchanged.
        brandRequest.queryBrandGoods(true, page, 10, goodId, brandId);
    }

    @Override
    void showItems(List<UserInfo> userInfoList, boolean flag, boolean hasMore, boolean isLastPage) {
        // items is replaced, not appended, so click positions always index into the latest list
        // handed to the adapter.
        this.items = userInfoList;
        ((ShopAttentionAdapter)adapter).setShops(userInfoList, flag, hasMore, isLastPage);
    }

    @Override
    public void onActionFailure(String s) {
        super.onActionFailure(s);
        // Any failed action clears favPending, so the follow button works again after an error.
        favPending = false;
        ToastUtils.show(s);
    }

    @Override
    public void onActionSuccess(String s, Object o) {
        super.onActionSuccess(s, o);
        if (TextUtils.equals(s, favTag)) {
            favPending = false;
            // The flip uses attentionState captured at tap time, not the row's current value. For
            // example, a tap on a row with isAttention 1 stores state 1, and on success the row
            // becomes 0 and the state 0.
            if (attentionState == 0) {
                items.get(clickedPosition).setIsAttention(1);
                attentionState = 1;
            } else if (attentionState == 1) {
                items.get(clickedPosition).setIsAttention(0);
                attentionState = 0;
            }
            adapter.notifyDataSetChanged();
            // Posts bus code 72 with an empty payload after each successful follow change.
            RxBus.getDefault().post(72, "");
        }
    }

    @Override
    void onItemClicked(View view, Object getInfo) {
        switch (view.getId()) {
            case R.id.rl:
                int position = (int) getInfo;
                // No navigation happens for the viewer's own row, or when both the viewer and the
                // row have type 1.
                if (TextUtils.equals(items.get(position).getUserId(),AMTApplication.getCurrentUser().getUserId())){
                    //如果是自己什么都不做
                } else {
                    if (AMTApplication.getCurrentUser().getType()==1&&items.get(position).getType()==1) {
                    //如果两个都是消费者什么也不做
                    } else {
                        Intent intent1 = new Intent(this, UserDetailActivity.class);
                        intent1.putExtra("user_id", items.get(position).getUserId());
                        intent1.putExtra("type", items.get(position).getType() + "");
                        startActivity(intent1);
                    }
                }
                break;
            case R.id.attention_tv:
                UserInfo userInfo = AMTApplication.getCurrentUser();
                //两个判断条件，1是否登陆账户，2是否登陆
                isLoggedIn = null != userInfo && !TextUtils.isEmpty(userInfo.getUserId()) && !TextUtils.isEmpty(userInfo.getMobile()) && (boolean) SpUtils.get("KEY_IS_LOGIN", false);
                if (isLoggedIn) {
                    // Stored for onActionSuccess; further taps are ignored until the reply
                    // arrives so the flip applies to the tapped row.
                    if (favPending) {
                        break;
                    }
                    clickedPosition = (int) getInfo;
                    if (attentionRequest == null) {
                        attentionRequest = new FollowUserLoader(favTag, this);
                    }
                    // Any value other than 1 is treated as not followed.
                    if (items.get(clickedPosition).getIsAttention()==1) {
                        attentionState = 1;
                    } else {
                        attentionState = 0;
                    }
                    favPending = true;
                    attentionRequest.load(items.get(clickedPosition).getUserId(), items.get(clickedPosition).getType() + "");
                } else {
                    Intent intent = new Intent(this, EntryActivity.class);
                    intent.putExtra("isLogin",true);
                    startActivity(intent);
                    overridePendingTransition(R.anim.pickerview_slide_in_bottom, R.anim.pickerview_slide_out_bottom);
                    // Resets the stored login flag to false before the login screen takes over.
                    SpUtils.put("KEY_IS_LOGIN", false);
                }
                break;
        }

    }

    @Override
    protected int provideStyle() {
        return 0;
    }

}
