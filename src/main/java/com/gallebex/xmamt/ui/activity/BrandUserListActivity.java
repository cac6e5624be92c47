/*
 * Shows a paged list of users tied to a brand, read from the launching Intent, and lets the viewer
 * open a profile or follow and unfollow a user. requestData and requestPage load pages of ten
 * through BrandGoodsPageRequest into items and ShopAttentionAdapter. A follow click records the
 * row in clickPosition and its current state in attentionState, then sends FollowUserLoader.
 * onActionSuccess flips that row when the server answers for favTag. Each click overwrites both
 * fields, so a success applies to the most recently clicked row.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api.FollowUserLoader;
import com.gallebex.xmamt.api.BrandGoodsPageRequest;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.ui.adapter.ShopAttentionAdapter;
import com.gallebex.xmamt.util.SpUtils;
import com.gallebex.xmamt.util.ToastUtils;

import java.util.List;

public class BrandUserListActivity extends BaseListActivity<UserInfo> {

    @Override
    protected int provideStyle() {
        return 0;
    }

    BrandGoodsPageRequest userRequest;
    String brandTag = "GetBrandBusiness";

    /**
     * 读取参数并初始化列表
     */
    @Override
    void requestData() {
        Intent intent = getIntent();
        goodId = intent.getStringExtra("goodId");
        brandId = intent.getStringExtra("brandId");
        brandName = intent.getStringExtra("brandName");
        // When brandName is the literal 全部, brandId is forced to "0", whatever the extra held.
        if (TextUtils.equals(brandName, "全部")) {
            brandId = "0";
        }

        titleBar.setTitleTv(brandName);
        adapter = new ShopAttentionAdapter(this, this, false);
        recyclerView.setRecyclerViewAdapter(adapter);
        userRequest = new BrandGoodsPageRequest(brandTag, this);
    }

    private String goodId, brandId, brandName;

    @Override
    void requestPage(int pageIndex) {
        // Recreated if requestPage runs before requestData has set it.
        if (userRequest == null) {
            userRequest = new BrandGoodsPageRequest(brandTag, this);
        }
        userRequest.queryBrandGoods(true, pageIndex, 10, goodId, brandId);
    }

    @Override
    void showItems(List<UserInfo> result, boolean hasPrevious, boolean hasNext, boolean isSuccess) {
        // Replaced by each delivered page; the positions used in onItemClicked index this list.
        items = result;
        ((ShopAttentionAdapter) adapter).setShops(result, hasPrevious, hasNext, isSuccess);

    }

    FollowUserLoader attentionRequest;
    String favTag = "fav";

    /**
     * 执行操作失败
     *
     * @param errorMsg 错误信息
     */
    @Override
    public void onActionFailure(String errorMsg) {
        // Beyond the base handling, the error message is shown as a toast.
        super.onActionFailure(errorMsg);
        ToastUtils.show(errorMsg);
    }

    /**
     * Follow state of the clicked row before the request: 1 when it was followed, 0 otherwise.
     */
    int attentionState;

    @Override
    public void onActionSuccess(String tag, Object json) {
        super.onActionSuccess(tag, json);
        if (TextUtils.equals(tag, favTag)) {
            // 执行关注操作成功
            if (attentionState == 0) {
                items.get(clickPosition).setIsAttention(1);
                attentionState = 1;
            } else if (attentionState == 1) {
                attentionState = 0;
                items.get(clickPosition).setIsAttention(0);
            }
            adapter.notifyDataSetChanged();
            RxBus.getDefault().post(72, "");
        }
    }


    private boolean isLoggedIn;
    private int clickPosition;

    @Override
    void onItemClicked(View view, Object res) {
        switch (view.getId()) {
            case R.id.rl:
                // Clicking your own row does nothing, and so does clicking a type 1 row while the
                // current user is also type 1; otherwise the profile opens with user_id and the
                // type as a string.
                if (TextUtils.equals(items.get((Integer) res).getUserId(), AMTApplication.getCurrentUser().getUserId()))
                    return;
                if (AMTApplication.getCurrentUser().getType() == 1 && items.get((Integer) res).getType() == 1)
                    return;
                Intent intent = new Intent(BrandUserListActivity.this, UserDetailActivity.class);
                intent.putExtra("user_id", items.get((Integer) res).getUserId());
                intent.putExtra("type", items.get((Integer) res).getType() + "");
                startActivity(intent);

                break;
            case R.id.attention_tv:
                UserInfo userInfo = AMTApplication.getCurrentUser();
                // Follow needs a current user with a non-empty user id and mobile, and
                // KEY_IS_LOGIN set to true.
                isLoggedIn = userInfo != null && !TextUtils.isEmpty(userInfo.getUserId()) && !TextUtils.isEmpty(userInfo.getMobile())
                        && (boolean) SpUtils.get("KEY_IS_LOGIN", false);
                if (isLoggedIn) {
                    clickPosition = (Integer) res;
                    if (attentionRequest == null) {
                        // Created on the first follow click and reused afterwards.
                        attentionRequest = new FollowUserLoader(favTag, this);
                    }
                    if (items.get(clickPosition).getIsAttention() == 1) {
                        attentionState = 1;
                    } else {
                        attentionState = 0;
                    }
                    // Sends the user id and the type as a string; the row changes only once
                    // onActionSuccess runs.
                    attentionRequest.load(items.get(clickPosition).getUserId(), items.get(clickPosition).getType() + "");
                } else {
                    //跳转登录页面
                    Intent intent1 = new Intent(this, EntryActivity.class);
                    intent1.putExtra("isLogin", true);
                    startActivity(intent1);
                    overridePendingTransition(R.anim.pickerview_slide_in_bottom, R.anim.pickerview_slide_out_bottom);
                    // Clears the stored login flag before the user signs in again.
                    SpUtils.put("KEY_IS_LOGIN", false);
                }
                break;
        }
    }
}
