package com.gallebex.xmamt.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.widget.PublicSwipeRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class ReceivePraiseActivityTest extends AppTest {

    @Test
    public void showsWhoLikedMyTrendAndOpensIt() {
        signIn("13800000004");
        ApiClient.getApiService().likeDynamic("3").blockingFirst();
        signIn("13800000001");
        ApiClient.getApiService().likeDynamic("3").blockingFirst();
        // the trend's owner, the shop 步履鞋行
        signIn("13800000003");

        ReceivePraiseActivity screen = Robolectric.buildActivity(ReceivePraiseActivity.class).setup().get();
        final RecyclerView list = ((PublicSwipeRecyclerView) screen.findViewById(R.id.public_swipe_recyclerview)).getRecyclerView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.findViewHolderForAdapterPosition(0) != null;
            }
        });
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("星桥旗舰店 小林 共2人赞了你", ((TextView) row.findViewById(R.id.praise_content)).getText().toString());
        assertEquals("运动鞋一手货源，量大从优", ((TextView) row.findViewById(R.id.shop_notice)).getText().toString());

        row.performClick();
        assertEquals("3", waitForStarted(TrendDetailActivity.class).getStringExtra("trendId"));
    }
}
