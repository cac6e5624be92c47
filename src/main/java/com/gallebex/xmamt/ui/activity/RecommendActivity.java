/*
 * Shows a paged list of recommended users and lets the signed-in user open a profile, follow or
 * unfollow an entry, or open their own follow list. Pages are fetched ten at a time through
 * RecommendedUsersRequest and handed to RecommendUserAdapter. Follow requests go through
 * FollowUserLoader, and their outcome returns in onActionSuccess or onActionFailure. The fields
 * position and attentionState carry the clicked row and its old follow state from the click to
 * that callback, and favLoading blocks a second request until the first one answers. While alive,
 * the activity is registered on RxBus: it receives event 71 and posts event 72 after each follow
 * change.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api.RecommendedUsersRequest;
import com.gallebex.xmamt.api.SubmitApplicationLoader;
import com.gallebex.xmamt.api.FollowUserLoader;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.rxbus.EventThread;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.rxbus.RxSubscribe;
import com.gallebex.xmamt.ui.adapter.RecommendUserAdapter;
import com.gallebex.xmamt.ui.dialog.HintDialog2;
import com.gallebex.xmamt.util.SpUtils;
import com.gallebex.xmamt.util.ToastUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

import java.util.List;

public class RecommendActivity extends BaseListActivity<UserInfo> {

    RecommendedUsersRequest recommendPresenter;

    /**
     * Action keys tell the shared success callback which request finished; each presenter is built
     * with one of them.
     */
    String recommendKey = "GetRecommendUser";
    String favKey = "fav";
    String shopInKey = "ShopIn";

    FollowUserLoader favPresenter;
    SubmitApplicationLoader shopPresenter;
    /**
     * Row index of the follow request in flight; it is read back in onActionSuccess, so it must
     * not change while favLoading is true.
     */
    private int position;
    /**
     * Follow state of that row before the request, 1 for followed and 0 for not; the success
     * handler flips the row to the other value.
     */
    int attentionState;
    private boolean favLoading;

    @Override
    void requestData() {
        // Registered here and unregistered in onDestroy, so shopCopyQQ receives events only while
        // the activity exists.
        RxBus.getDefault().register(this);
        titleBar.setTitleTv(getString(R.string.recommend));
        titleBar.setRightIconText(0, "我的关注");
        titleBar.getRightTv().setTextSize(12);
        titleBar.getRightTv().setTextColor(getResources().getColor(R.color.color_000000));
        ViewClickUtils.bindClick(titleBar.getRightTv(), this);
        adapter = new RecommendUserAdapter(this, this);
        recyclerView.setRecyclerViewAdapter(adapter);
        recommendPresenter = new RecommendedUsersRequest(recommendKey, this);
    }


    @Override
    void requestPage(int page) {
        // Asks for the given page with ten users per page; the true flag is passed as-is.
        recommendPresenter.queryPaged(true, page, 10);
    }

    @Override
    void showItems(List<UserInfo> list, boolean isRefresh, boolean lastPage, boolean flag) {
        // Kept so the click handlers can index the list by the row position they receive.
        items = list;
        RecommendUserAdapter usersAdapter = (RecommendUserAdapter) adapter;
        usersAdapter.setUsers(list, isRefresh, lastPage, flag);
    }

    @Override
    public void onActionSuccess(String actionKey, Object data) {
        super.onActionSuccess(actionKey, data);
        if (TextUtils.equals(actionKey, favKey)) {
            favLoading = false;

            // Example: a row with isAttention 0 was tapped, so attentionState is 0; after success
            // the row becomes 1, and the next tap sends an unfollow.
            if (attentionState == 0) {
                items.get(position).setIsAttention(1);
                attentionState = 1;
            } else if (attentionState == 1) {
                attentionState = 0;
                items.get(position).setIsAttention(0);
            }
            adapter.notifyDataSetChanged();
            // Tells RxBus subscribers of code 72 that a follow state changed; the payload is
            // empty.
            RxBus.getDefault().post(72, "");
        } else if (TextUtils.equals(shopInKey, actionKey)) {
            ToastUtils.show(R.string.shop_in_hint);
        }
    }

    @Override
    public void onActionFailure(String message) {
        super.onActionFailure(message);
        // Clears the guard on any failure so follow can be tapped again.
        favLoading = false;
        ToastUtils.show(message);
    }

    @Override
    void onItemClicked(View view, Object obj) {

        int id = view.getId();
        if (id == R.id.rl) {
            // The adapter passes the row index as the click payload.
            int pos = (Integer) obj;
            UserInfo loginUser = AMTApplication.getCurrentUser();
            // No profile opens when both the current user and the clicked user have type 1.
            if (loginUser.getType() == 1 && items.get(pos).getType() == 1) {
                return;
            }
            Intent i = new Intent(RecommendActivity.this, UserDetailActivity.class);
            i.putExtra("user_id", items.get(pos).getUserId());
            i.putExtra("type", "" + items.get(pos).getType());
            startActivity(i);
        } else if (id == R.id.attention_tv) {// 关注用户

            UserInfo loginUser = getUserinfo();
            // The user counts as signed in only with a non-null user, a non-empty id and mobile,
            // and a stored KEY_IS_LOGIN of true; otherwise the entry screen opens in login mode
            // and the flag is reset to false.
            if (loginUser == null || TextUtils.isEmpty(loginUser.getUserId())
                    || TextUtils.isEmpty(loginUser.getMobile()) || !((boolean) SpUtils.get("KEY_IS_LOGIN", false))) {
                Intent i = new Intent(this, EntryActivity.class);
                i.putExtra("isLogin", true);
                startActivity(i);
                overridePendingTransition(R.anim.pickerview_slide_in_bottom, R.anim.pickerview_slide_out_bottom);
                SpUtils.put("KEY_IS_LOGIN", false);
            } else {
                AMTApplication.getCurrentUser();
                // Ignores taps while a follow request is pending, because position and
                // attentionState still describe that request.
                if (favLoading) {
                    return;
                }
                position = (Integer) obj;
                // The follow loader is built on first use and reused after that.
                if (favPresenter == null) {
                    favPresenter = new FollowUserLoader(favKey, this);
                }
                if (items.get(position).getIsAttention() == 1) {
                    attentionState = 1;
                } else {
                    attentionState = 0;
                }
                favLoading = true;
                favPresenter.load(items.get(position).getUserId(), items.get(position).getType() + "");

            }
        } else if (id == R.id.public_title_right) {
            UserInfo userInfo = AMTApplication.getCurrentUser();
            Intent i = new Intent(RecommendActivity.this, MyAttentionActivity.class);
            i.putExtra("type", userInfo.getType() + "");
            i.putExtra("userId", userInfo.getUserId()+"");
            startActivity(i);

        }
    }

    @Override
    protected int provideStyle() {
        return 0;
    }

    public void showDialog(int requestCode, String content, String sure, String cancel, Object tag, boolean finishCancel, boolean finishSure) {
        HintDialog2 contentDialog = new HintDialog2(this, requestCode, 0, content, sure, cancel, finishSure);
        contentDialog.setResultOnCancel(finishCancel);
        contentDialog.setResult(tag);
        contentDialog.show();
    }


    /**
     * Runs on the main thread for each RxBus event with code 71 and submits an application with
     * the argument "1"; success shows the shop_in_hint toast in onActionSuccess.
     */
    @RxSubscribe(code = 71, observeOnThread = EventThread.MAIN)
    public void shopCopyQQ(String str) {
        if (shopPresenter == null) {
            shopPresenter = new SubmitApplicationLoader(shopInKey, this);
        }
        shopPresenter.load("1");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);

    }
}
