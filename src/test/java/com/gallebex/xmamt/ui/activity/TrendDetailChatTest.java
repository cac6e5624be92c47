/*
 * Robolectric tests that drive the trend detail, a shop page and a brand product list up to the
 * chat screen, and check the Intent extras each one passes to ChatActivity. The helper
 * tapChatOnTrend keeps one detail activity in the field shown and tears the previous one down
 * before building the next. This lets a single test sign in as several users in turn and reopen
 * the same trend. One test checks the contact rule by account kind: a personal user gets a toast,
 * a gold shop gets an upgrade dialog, and a diamond shop gets the chat. The expected ids and texts
 * are those of the data the app loads for the signed-in numbers.
 */
package com.gallebex.xmamt.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.chat.activity.ChatActivity;
import com.chat.model.TrendChat;
import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.ui.widget.PublicSwipeRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class TrendDetailChatTest extends AppTest {

    /**
     * The detail activity opened last: null until the first tapChatOnTrend call, then replaced on
     * each call.
     */
    private ActivityController<TrendDetailActivity> shown;

    /** Opens the trend's detail (closing the one shown before), waits for it, and taps its chat button. */
    private void tapChatOnTrend(String trendId) {
        // The old screen is paused, stopped and destroyed first, so two detail screens are never
        // live at once.
        if (shown != null) {
            shown.pause().stop().destroy();
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrendDetailActivity.class).putExtra("trendId", trendId);
        shown = Robolectric.buildActivity(TrendDetailActivity.class, intent).setup();
        final TrendDetailActivity detail = shown.get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The chat button is clicked only once the trend's content text is non-empty, that
                // is, after the trend's data is on screen.
                return ((TextView) detail.findViewById(R.id.item_fragment_my_trend_content)).getText().length() > 0;
            }
        });
        detail.findViewById(R.id.chat_tv).performClick();
    }

    @Test
    public void aUserChatsWithTheShopAboutItsTrend() {
        // me is kept because its number prefixes both expected message lines below.
        UserInfo me = signIn("13900000050");
        startMainSignedInToIm();
        tapChatOnTrend("1");
        // targetId is the IM id of the trend's shop and conv_title is its name, both read from the
        // Intent that the chat tap started.
        Intent chat = waitForStarted(ChatActivity.class);
        assertEquals("amt1001", chat.getStringExtra("targetId"));
        assertEquals("星桥旗舰店", chat.getStringExtra("conv_title"));

        // The chat activity is built from the very Intent the tap produced. The casts below rely
        // on the first child of its content root holding the message list at index 1 and the input
        // row at index 2.
        ViewGroup screen = (ViewGroup) ((ViewGroup) Robolectric.buildActivity(ChatActivity.class, chat).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0);
        ListView messages = (ListView) screen.getChildAt(1);
        ViewGroup input = (ViewGroup) screen.getChildAt(2);
        ((EditText) input.getChildAt(0)).setText("还有S码吗");
        ((Button) input.getChildAt(1)).performClick();
        // the trend card goes first, then the message typed
        assertEquals(2, messages.getAdapter().getCount());
        // Each list item is a String. The card spans several lines, so only its first line, up to
        // the first newline, is compared: the sender number, the trend id in brackets and the
        // trend's text.
        String card = (String) messages.getAdapter().getItem(0);
        assertEquals(me.getNumber() + ": [1] 春季新款连衣裙到货，支持一件代发", card.substring(0, card.indexOf('\n')));
        assertEquals(me.getNumber() + ": 还有S码吗", messages.getAdapter().getItem(1));
    }

    @Test
    public void onlyDiamondOrCrownShopsChatWithPersonalUsers() {
        // trend 4 is a buy request of the personal user 小林
        signIn("13900000150");
        // Signed in as a personal user, the tap is refused with a toast and no dialog.
        tapChatOnTrend("4");
        assertEquals("商家才可以联系用户", ShadowToast.getTextOfLatestToast());

        // a gold shop is offered the upgrade, and taking it applies (application type 1)
        signIn("13800000003");
        tapChatOnTrend("4");
        // The latest dialog is the upgrade offer; its hint is compared with the shop_copy_chat
        // string resource.
        Dialog upgrade = ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.shop_copy_chat),
                ((TextView) upgrade.findViewById(R.id.dialog_base_hint)).getText().toString());
        // dialog_base_cancel is the button that takes the offer. The test then waits for the
        // shop_in_hint toast rather than checking at once.
        upgrade.findViewById(R.id.dialog_base_cancel).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return RuntimeEnvironment.getApplication().getString(R.string.shop_in_hint).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Nothing is left in the started-activity queue, so taking the upgrade opened no chat.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // a diamond shop gets the chat
        signIn("13800000002");
        tapChatOnTrend("4");
        // The chat targets amt1004, the IM id of the user behind trend 4.
        assertEquals("amt1004", waitForStarted(ChatActivity.class).getStringExtra("targetId"));
    }

    @Test
    public void theShopPageAndTheProductListsOpenTheChatToo() {
        signIn("13900000250");
        // user 1002 with type 2 is the shop page; its title is awaited below.
        Intent page = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class)
                .putExtra("user_id", "1002").putExtra("type", "2");
        final UserDetailActivity shop = Robolectric.buildActivity(UserDetailActivity.class, page).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The title shows the shop name once the profile has loaded, and only then is chat
                // clicked.
                return "南岸服饰".equals(((TextView) shop.findViewById(R.id.title_tv)).getText().toString());
            }
        });
        shop.findViewById(R.id.chat_tv).performClick();
        assertEquals("amt1002", waitForStarted(ChatActivity.class).getStringExtra("targetId"));

        // The brand list takes goodId, brandId and brandName extras; the button in its first row
        // opens a chat for that product.
        Intent brand = new Intent(RuntimeEnvironment.getApplication(), BrandTrendListActivity.class)
                .putExtra("goodId", "1").putExtra("brandId", "2").putExtra("brandName", "Norde");
        BrandTrendListActivity products = Robolectric.buildActivity(BrandTrendListActivity.class, brand).setup().get();
        // PublicSwipeRecyclerView wraps a RecyclerView, and rows are looked up on the inner one.
        final RecyclerView list = ((PublicSwipeRecyclerView) products.findViewById(R.id.public_swipe_recyclerview)).getRecyclerView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A view holder for position 0 exists only once the list has data and has been
                // laid out.
                return list.findViewHolderForAdapterPosition(0) != null;
            }
        });
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn).performClick();
        Intent chat = waitForStarted(ChatActivity.class);
        assertEquals("amt1002", chat.getStringExtra("targetId"));
        // trendChat is a Parcelable extra, and its trend id names the product the chat is about,
        // here 2.
        assertEquals("2", ((TrendChat) chat.getParcelableExtra("trendChat")).getTrendId());
    }
}
