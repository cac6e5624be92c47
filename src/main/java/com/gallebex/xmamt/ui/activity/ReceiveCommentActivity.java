/*
 * Lists the comments the current user has received, page by page, and lets the user open the
 * commented post, open the commenter's profile, or reply. Replying takes two steps. The reply
 * button stores the target comment and opens CommentDialog with code 59, and the typed text comes
 * back through RxBus to comment, which carries the same code and posts it through the reply
 * loader. The activity registers with RxBus in requestData and unregisters in onDestroy.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api.InsertCommentReplyLoader;
import com.gallebex.xmamt.api.MyCommentDetailsLoader;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.TrendComment;
import com.gallebex.xmamt.rxbus.EventThread;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.rxbus.RxSubscribe;
import com.gallebex.xmamt.ui.adapter.CommentAdapter2;
import com.gallebex.xmamt.ui.dialog.CommentDialog;
import com.gallebex.xmamt.ui.widget.DividerItemDecoration;
import com.gallebex.xmamt.util.ResourceUtils;
import com.gallebex.xmamt.util.SystemUtils;

import java.util.List;

/**
 *  收到的评论
 */

public class ReceiveCommentActivity extends BaseListActivity<TrendComment> {


    List<TrendComment> comments;
    MyCommentDetailsLoader commentPresenter;
    String commentTag = "ReceiveComment";
    String replyTag = "PostAddUserDynamicCommentReply";
    InsertCommentReplyLoader replyPresenter;
    /**
     * Set by the reply button and read in comment, so it must be non-null before an event with
     * code 59 arrives.
     */
    private TrendComment replyComment;

    @Override
    void requestData() {
        RxBus.getDefault().register(this);
        titleBar.setTitleTv(getString(R.string.receive_comment));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, 0, SystemUtils.dp2px(10.0F), ResourceUtils.getColor(R.color.color_f5f5f5));

        recyclerView.addItemDecoration(dividerItemDecoration);
        adapter = new CommentAdapter2(this,this);
        recyclerView.setRecyclerViewAdapter(adapter);
        commentPresenter = new MyCommentDetailsLoader(commentTag,this);
        replyPresenter = new InsertCommentReplyLoader(replyTag,this);
    }

    @Override
    void requestPage( int page) {
        // Asks for ten comments per page.
        commentPresenter.loadPage(true,page,10);
    }

    @Override
    void showItems( List<TrendComment> list, boolean isRefresh, boolean hasMoreData, boolean isSuccess) {
        // The latest list replaces items, because the avatar branch below indexes items by
        // position.
        items = list;
        ((CommentAdapter2)adapter).setComments(items,isRefresh,hasMoreData,isSuccess);
    }

    @Override
    void onItemClicked( View view, Object data) {
        int id = view.getId();
        if (id == R.id.rl){
            TrendComment trendComment = (TrendComment)data;
            // A dynamic_type of 2 opens the video detail screen; any other value opens the trend
            // detail screen.
            if (trendComment.getDynamic_type() == 2){
                Intent intent = new Intent(this,VideoDetailActivity.class);
                intent.putExtra("trendId",trendComment.getDynamic_id());
                startActivity(intent);
            }else {
                Intent intent = new Intent(this,TrendDetailActivity.class);
                intent.putExtra("trendId",trendComment.getDynamic_id());
                startActivity(intent);
            }

        }else if (id == R.id.head_iv){
            // For the avatar, the click data is a list position rather than the comment object.
            int position = (int)data;
            // No profile opens for the user's own comments, nor when both the current user and the
            // commenter have type 1.
            if (TextUtils.equals(items.get(position).getUser_id(), AMTApplication.getCurrentUser().getUserId())){
                return;
            }
            if (AMTApplication.getCurrentUser().getType() == 1) {
                if (items.get(position).getType() == 1) {
                    return;
                }
            }
            Intent intent = new Intent(this, UserDetailActivity.class);
            intent.putExtra("user_id", items.get(position).getUser_id());
            intent.putExtra("type", items.get(position).getType()+"");
            startActivity(intent);
        }else if (id == R.id.reply_tv){
            replyComment = (TrendComment)data;
            new CommentDialog(this,59,true,replyComment.getNickname()).show();
        }
    }
    /**
     * The code must match the 59 given to CommentDialog, or the reply text never reaches this
     * method.
     */
    @RxSubscribe(
            code = 59
            ,observeOnThread = EventThread.MAIN
    )
    public void comment( String data){
        replyPresenter.postComment(replyComment.getDynamic_id(),replyComment.getId(),data);
    }
    @Override
    protected int provideStyle() {
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }
}
