/*
 * Shows a paged list of trends for one brand, given by goodId, brandId and brandName extras, and
 * opens either a trend's detail or a chat about it. requestData reads the extras, titles the
 * screen and sets up TrendCollectAdapter and the request; requestPage then asks for pages of ten.
 * showItems keeps the page in items, which the click handler indexes by position. Chat needs a
 * logged-in user; otherwise the login screen opens.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.chat.activity.ChatActivity;
import com.chat.model.TrendChat;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api.BrandGoodsListRequest;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.Trend;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.ui.adapter.TrendCollectAdapter;
import com.gallebex.xmamt.util.SpUtils;

import java.util.List;

public class BrandTrendListActivity extends BaseListActivity<Trend> {
    @Override
    protected int provideStyle() {
        return 0;
    }

    BrandGoodsListRequest trendRequest;
/**
 * Tag handed to every BrandGoodsListRequest this screen creates.
 */
String trendTag="GetDynamicBrandBusiness";

    /**
     * 读取参数并初始化列表
     */
    @Override
    void requestData() {
        Intent intent=getIntent();
        goodId=intent.getStringExtra("goodId");
        brandId=intent.getStringExtra("brandId");
        brandName=intent.getStringExtra("brandName");
        // When brandName is the literal 全部, brandId is forced to "0", whatever the extra held.
        if (TextUtils.equals(brandName,"全部")){
            brandId="0";
        }

        titleBar.setTitleTv(brandName);

        adapter=new TrendCollectAdapter(this,this,2,true);
        recyclerView.setRecyclerViewAdapter(adapter);
        trendRequest = new BrandGoodsListRequest(trendTag, this);
    }
    private String goodId ,brandId,brandName;
    @Override
    void requestPage(int pageIndex) {
        // Recreated if requestPage runs before requestData has set it.
        if (trendRequest == null) {
            trendRequest = new BrandGoodsListRequest(trendTag, this);
        }
        trendRequest.queryBrandGoodsList(true,pageIndex, 10,goodId,brandId);
    }

    @Override
    void showItems(List<Trend> result, boolean hasPrevious, boolean hasNext, boolean isSuccess) {
        // items is replaced, not appended to, by each result the base class delivers.
        items = result;
        ((TrendCollectAdapter) adapter).setTrends(result, hasPrevious, hasNext,isSuccess);
    }

    @Override
    void onItemClicked(View view, Object res) {
        switch (view.getId()) {
            // For the row the click payload is a trend id string, while for the button below it is
            // a list position.
            case R.id.rl:
                Intent intent = new Intent(BrandTrendListActivity.this, TrendDetailActivity.class);
                intent.putExtra("trendId", (String) res);
                startActivity(intent);
                break;
            case R.id.btn:
                UserInfo userInfo=AMTApplication.getCurrentUser();
                // A chat opens only when there is a current user with a non-empty user id and
                // mobile, and KEY_IS_LOGIN is true.
                if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserId()) && !TextUtils.isEmpty(userInfo.getMobile())
                        && (boolean) SpUtils.get("KEY_IS_LOGIN", false)) {
                    TrendChat trendChat = new TrendChat();
                    trendChat.setContent(items.get((Integer) res).getTitle());

                    trendChat.setTrendId(items.get((Integer) res).getDynamic_id());
                    // The photo field holds "|"-separated entries; the first becomes the chat
                    // image, and an empty field yields an empty string.
                    trendChat.setImgUrl(items.get((Integer) res).getPhoto().split("\\|")[0]);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("trendChat", trendChat);
                    ChatActivity.showChatActivity(this, items.get((Integer) res).getNumber(),
                            items.get((Integer) res).getName(), items.get((Integer) res).getType() + "", bundle);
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
