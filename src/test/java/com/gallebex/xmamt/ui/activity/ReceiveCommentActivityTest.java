/*
 * Checks the list of comments received on the signed-in shop's trends. One user comments on trend
 * "2" through the API, then the shop owner signs in and opens the screen. The first row shows the
 * comment and its author, tapping the row opens that trend, and a reply sent from the row's input
 * dialog is stored by the server as a reply to that author.
 */
package com.gallebex.xmamt.ui.activity;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.bean.TrendComment;
import com.gallebex.xmamt.ui.widget.PublicSwipeRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class ReceiveCommentActivityTest extends AppTest {

    @Test
    public void showsACommentOnMyTrendOpensItAndRepliesToIt() {
        // 小林 (a personal user) comments on the trend of the shop 南岸服饰 (diamond)
        signIn("13800000004");
        // The comment is made as the personal user so the shop owner, signed in next, receives it.
        ApiClient.getApiService().insertComment("2", "还有货吗").blockingFirst();
        signIn("13800000002");

        ReceiveCommentActivity screen = Robolectric.buildActivity(ReceiveCommentActivity.class).setup().get();
        final RecyclerView list = ((PublicSwipeRecyclerView) screen.findViewById(R.id.public_swipe_recyclerview)).getRecyclerView();
        // Rows bind after the list loads asynchronously, so the test waits until position 0 has a
        // view holder.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.findViewHolderForAdapterPosition(0) != null;
            }
        });
        android.view.View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("还有货吗", ((TextView) row.findViewById(R.id.comment_tv)).getText().toString());
        assertEquals("小林", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());

        row.performClick();
        assertEquals("2", waitForStarted(TrendDetailActivity.class).getStringExtra("trendId"));

        row.findViewById(R.id.reply_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.bottom_edit)).setText("有的，欢迎下单");
        dialog.findViewById(R.id.bottom_comment).performClick();
        // The reply is sent asynchronously, and its confirmation toast marks when the server has
        // stored it.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已回复".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("dynamic_id", "2");
        params.put("page", "1");
        params.put("size", "10");
        // The first page of trend "2"'s comments is read back. Index 0 is expected to be the
        // reply, and its parent nickname shows it answers the personal user's comment.
        List<TrendComment> stored = ApiClient.getApiService().listDynamicComments(params).blockingFirst().getData();
        assertEquals("有的，欢迎下单", stored.get(0).getContent());
        assertEquals("小林", stored.get(0).getParent_nickname());
    }
}
