/*
 * Runs a RongCloud chat screen whose target id and conversation type come from the launching
 * Intent's data URI. On open it can send a TrendChat card and a HelloMessage greeting, and it
 * requests the target user's details to decide whether to show a follow prompt. A typing-status
 * listener posts STATUS_* codes to a Handler that swaps the title between hint text and the user's
 * name. RxBus events drive the network banner and the more-menu actions. Request results come back
 * through the RequestView callbacks, which tell them apart by userInfoKey or attentionKey. The
 * handler and views created in initView are used from initData's listener, so initView must have
 * run first.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.ChatDbBean;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.chat.HelloMessage;
import com.gallebex.xmamt.chat.message.TrendChat;
import com.gallebex.xmamt.api.FollowUserLoader;
import com.gallebex.xmamt.api.UserDetailsRequest;
import com.gallebex.xmamt.util.StatusBarUtils;
import com.gallebex.xmamt.util.ViewClickUtils;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.SystemUtils;
import com.gallebex.xmamt.util.ImageLoader;
import com.gallebex.xmamt.util.SpUtils;
import com.gallebex.xmamt.session.SessionManager;
import com.gallebex.xmamt.rxbus.EventThread;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.rxbus.RxSubscribe;
import com.gallebex.xmamt.ui.base.BaseActivity;
import com.gallebex.xmamt.ui.base.RequestView;
import com.gallebex.xmamt.ui.dialog.RecyclerViewDialog;
import com.gallebex.xmamt.ui.widget.PublicTitle;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.TypingMessage.TypingStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

public class ConversationActivity extends BaseActivity implements RequestView {
    TextView attentionTv;
    ImageView noticeCloseIv;
    View divider;
    PublicTitle titleBar;
    RelativeLayout networkLayout;
    TextView networkHeaderTv;
    LinearLayout conversationLayout;

    private MessageContent messageContent;
    private String targetId;
    /**
     * 聊天的会话类型
     */
    private Conversation.ConversationType conversationType;
    private UserInfo userInfo;
    private String title;
    private io.rong.imlib.model.UserInfo rongUserInfo;
    /**
     * Created in initView. It receives the STATUS_* codes as message.what values from the typing
     * listener.
     */
    private Handler handler;

    public static final int STATUS_TYPING = 1;
    public static final int STATUS_VOICE = 2;
    public static final int STATUS_NORMAL = 0;
    private final String typingHint = "对方正在输入...";
    private final String talkingHint = "对方正在讲话...";
    /**
     * Set by onSuccess from the user details or a completed follow. netChange reads it to decide
     * whether the follow prompt is shown.
     */
    private boolean isAttention = false;
    /**
     * Filled from the "type" extra and compared against "1" in moreClick.
     */
    private String userType = "";
    private String userName = "";
    TrendChat trendChat;

    UserDetailsRequest userInfoPresenter;
    FollowUserLoader attentionPresenter;
    /**
     * Passed to each request so that onSuccess and onFailure can tell a user-details result from a
     * follow result.
     */
    String userInfoKey = "userInfoDetail";
    String attentionKey = "fav";

    @Override
    protected int provideStyle() {
        return 0;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.conversation;
    }

    @Override
    public void initData() {
        RxBus.getDefault().register(this);
        Intent intent = getIntent();
        // The background is loaded before the Intent check, so it is applied even when the screen
        // has no data URI.
        ImageLoader.getInstance().loadBackground(conversationLayout, AMTApplication.getChatDb().getChatBg(), R.mipmap.chat_bg01);
        // Without a data URI, no target id, title or typing listener is set up.
        if (intent == null || intent.getData() == null) {
            return;
        }
        targetId = intent.getData().getQueryParameter("targetId");
        if (intent.getExtras() != null) {
            userType = intent.getExtras().getString("type");
            userName = intent.getExtras().getString("name");
            trendChat = intent.getExtras().getParcelable("trendChat");
            // The parcelable extra is re-sent as a new TrendChat with the same three fields in a
            // private conversation, with the given push text. All send callbacks are empty, so the
            // outcome is not acted on.
            if (trendChat != null) {
                TrendChat trendChat1 = TrendChat.obtain(trendChat.getTrendId(), trendChat.getImgUrl(), trendChat.getContent());
                RongIM.getInstance().sendMessage(Message.obtain(targetId, Conversation.ConversationType.PRIVATE, trendChat1), "有人对您发的动态感兴趣啦，快来瞧瞧~", null, new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {

                    }

                    @Override
                    public void onSuccess(Message message) {

                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                    }
                });
            }
            // The greeting is sent only when a non-empty "name" extra was passed. The HelloMessage
            // gets the target id as operator id, that name, and the current user's nickname as its
            // own name.
            if (!TextUtils.isEmpty(userName)) {
                HelloMessage myMessageContent = new HelloMessage(targetId, userName, AMTApplication.getCurrentUser().getNickName());
                RongIM.getInstance().sendMessage(Message.obtain(targetId, Conversation.ConversationType.PRIVATE, myMessageContent), "有人跟你打招呼啦，快来瞧瞧~", null, new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {

                    }

                    @Override
                    public void onSuccess(Message message) {

                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                    }
                });
            }
        }

        // The result arrives in onSuccess under userInfoKey and sets userInfo, which the follow
        // and report actions need.
        userInfoPresenter = new UserDetailsRequest(userInfoKey, this);

        userInfoPresenter.queryUserType(true, targetId, "");
        // The last path segment is upper-cased with Locale.US so the casing does not depend on the
        // device locale. For example, ".../conversation/private" becomes "PRIVATE" and then
        // ConversationType.PRIVATE. A name that is not an enum constant makes valueOf throw
        // IllegalArgumentException.
        conversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.US));
        title = intent.getData().getQueryParameter("title");
        // The title prefers the cached RongCloud name and falls back to the "title" query
        // parameter. The STATUS_NORMAL branch of the handler repeats this choice.
        rongUserInfo = RongUserInfoManager.getInstance().getUserInfo(targetId);
        if (rongUserInfo != null && !TextUtils.isEmpty(rongUserInfo.getName())) {
            titleBar.setTitleTv(rongUserInfo.getName());
        } else
            titleBar.setTitleTv(title);
        titleBar.getTitleTv().setTextColor(getResources().getColor(R.color.color_ffffff));
        titleBar.setBackgroundColor(getResources().getColor(R.color.color_20000000));
        titleBar.setPadding(0, SystemUtils.dp2px(10.0F),  0,  SystemUtils.dp2px(10.0F));
        // Events for any other conversation are ignored. Only the first status in the set is
        // checked: a text content type gives STATUS_TYPING, a voice type gives STATUS_VOICE, and
        // any other type posts nothing. An empty set posts STATUS_NORMAL to restore the title.
        RongIMClient.setTypingStatusListener(new RongIMClient.TypingStatusListener() {
            @Override
            public void onTypingStatusChanged(Conversation.ConversationType type, String targetId, Collection<TypingStatus> typingStatusSet) {
                if (type.equals(conversationType) && targetId.equals(ConversationActivity.this.targetId)) {
                    int count = typingStatusSet.size();
                    if (count > 0) {
                        Iterator iterator = typingStatusSet.iterator();
                        TypingStatus status = (TypingStatus) iterator.next();
                        String objectName = status.getTypingContentType();
                        MessageTag textTag = TextMessage.class.getAnnotation(MessageTag.class);
                        MessageTag voiceTag = VoiceMessage.class.getAnnotation(MessageTag.class);
                        if (objectName.equals(textTag.value())) {
                            handler.sendEmptyMessage(STATUS_TYPING);
                        } else if (objectName.equals(voiceTag.value())) {
                            //显示  正在讲话...
                            handler.sendEmptyMessage(STATUS_VOICE);
                        }
                    } else {
                        handler.sendEmptyMessage(STATUS_NORMAL);
                    }
                }
            }
        });


    }


    @Override
    public void initListener() {
        // Each click is routed through ViewClickUtils to onClick(View, Object).
        ViewClickUtils.setOnClick(titleBar.getLeftIv(), this);
        ViewClickUtils.setOnClick(titleBar.getRightTv(), this);
        ViewClickUtils.setOnClick(noticeCloseIv, this);
        ViewClickUtils.setOnClick(attentionTv, this);

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        StatusBarUtils.setStatusBarMode(this, StatusBarUtils.getStatusBarMode(this));
        StatusBarUtils.setTranslucent(this);
        StatusBarUtils.setStatusBarColor(this, R.color.color_20000000);
        titleBar = (PublicTitle) findViewById(R.id.public_title_fl);
        networkLayout = (RelativeLayout) findViewById(R.id.rc_layout_network);
        networkHeaderTv = (TextView) findViewById(R.id.rc_text_header_network);
        attentionTv = (TextView) findViewById(R.id.attention_tv);
        divider = findViewById(R.id.divider);
        noticeCloseIv = (ImageView) findViewById(R.id.notice_close_iv);
        conversationLayout = (LinearLayout) findViewById(R.id.conversation_ll);
        ShapeDrawableUtils.setStrokeBackground(attentionTv, 1.0F, R.color.color_ffffff, 2, 0);
        titleBar.setRightIcon(R.mipmap.chat_right, "");
        titleBar.setLeftIcon(R.mipmap.chat_back, 0);
        // new Handler(Callback) binds to the looper of the thread running initView. Title changes
        // posted from the typing listener therefore run on that thread.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(android.os.Message message) {
                switch (message.what) {
                    case STATUS_TYPING:
                        titleBar.setTitleTv(typingHint);
                        break;
                    case STATUS_VOICE:
                        titleBar.setTitleTv(talkingHint);
                        break;
                    case STATUS_NORMAL:
                        if (rongUserInfo == null || TextUtils.isEmpty(rongUserInfo.getName())) {
                            titleBar.setTitleTv(title);
                        } else {
                            titleBar.setTitleTv(rongUserInfo.getName());
                        }
                        break;
                }
                return true;
            }
        });


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
        // The typing listener is set through a static method, so it is cleared here to stop
        // callbacks reaching this destroyed activity.
        RongIMClient.setTypingStatusListener(null);
    }

    @Override
    public void onClick(View v, Object tag) {
        if (v.getId() == R.id.public_title_left) {
            finish();
        } else if (v.getId() == R.id.notice_close_iv) {
            networkLayout.setVisibility(View.GONE);
        } else if (v.getId() == R.id.attention_tv) {
            // Taps are ignored until the details request has filled userInfo. The follow loader is
            // created once, on first use, and then reused.
            if (userInfo == null) return;
            if (attentionPresenter == null) {
                attentionPresenter = new FollowUserLoader(attentionKey, this);
            }
            attentionPresenter.load(userInfo.getUserId(), userInfo.getType() + "");

        } else if (v.getId() == R.id.public_title_right) {
            showMoreMenu();
        }

    }

    /**
     * The choice made in this dialog is handled by moreClick, which receives the selected index.
     */
    private void showMoreMenu() {
        String[] mores = getResources().getStringArray(R.array.chatMore);
        RecyclerViewDialog dialog = new RecyclerViewDialog(this, mores, 3, 8);
        dialog.showDialog();
    }


    @RxSubscribe(code = 8, observeOnThread = EventThread.MAIN)
    public void moreClick(int index) {

        // Index 0 opens the profile. It is skipped when the target is the current user, or when
        // both the current user's type is 1 and userType is "1".
        if (index == 0) {
            if (TextUtils.equals(targetId, AMTApplication.getCurrentUser().getUserId())) return;
            if (AMTApplication.getCurrentUser().getType() == 1 && TextUtils.equals(userType, "1"))
                return;
            Intent intent = new Intent(this, UserDetailActivity.class);
            intent.putExtra("user_id", targetId);
            intent.putExtra("type", userType);
            startActivity(intent);
        } else if (index == 1) {
            Intent intent = new Intent(this, ChatBackgroundSettingActivity.class);
            // Request code 0. Any RESULT_OK reply reloads the background in onActivityResult.
            startActivityForResult(intent, 0);
        } else if (index == 2) {
            // Reporting needs both the target id and the loaded user details, because it passes
            // the target's type.
            if (TextUtils.isEmpty(targetId) || userInfo == null) return;
            Intent intent = new Intent(this, UserReportActivity.class);
            intent.putExtra("user_id", targetId);
            intent.putExtra("userType", userInfo.getType() + "");
            startActivity(intent);

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // When RongCloud is not connected, the token stored under KEY_RONGYUN_TOKEN is used to
        // reconnect each time the screen resumes.
        if (RongIM.getInstance().getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            String doorId = (String) SpUtils.get("KEY_RONGYUN_TOKEN", "");
            connectRong(doorId);
        }
    }

    @RxSubscribe(code = 2, observeOnThread = EventThread.MAIN)
    public void netError(String err) {
        networkLayout.setVisibility(View.VISIBLE);
        networkHeaderTv.setText(R.string.rc_notice_network_unavailable);
        attentionTv.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        noticeCloseIv.setVisibility(View.GONE);
    }

    @RxSubscribe(code = 1, observeOnThread = EventThread.MAIN)
    public void netChange(String status) {
        if (isAttention) {
            networkLayout.setVisibility(View.GONE);
        } else {
            networkLayout.setVisibility(View.VISIBLE);
            networkHeaderTv.setText(R.string.is_attention_hint);
            attentionTv.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            noticeCloseIv.setVisibility(View.VISIBLE);
        }
    }


    //连接融云
    private void connectRong(String doorId) {
        // Connects only when running in the main process, where the process name equals the
        // package name. An incorrect token logs the session out. Success goes to an empty
        // onConnected, and errors are ignored.
        if (getApplicationInfo().packageName.equals(AMTApplication.getProcessName(AMTApplication.getInstance().getApplicationContext()))) {

            RongIM.connect(doorId, new RongIMClient.ConnectCallback() {

                @Override
                public void onTokenIncorrect() {
                    SessionManager.getInstance().logout();
                }

                @Override
                public void onSuccess(String userId) {
                    onConnected(userId);
                }

                public void onConnected(String userId) {

                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                }
            });
        }
    }

    @Override
    public void showLoading(String key) {

    }

    @Override
    public void hideLoading(String key) {

    }

    @Override
    public void onFailure(String key, String state, String msg) {
        showToast(msg);
    }

    @Override
    public void onSuccess(String key, Object t) {

        // The returned user gets the target id as its number. An isAttention value above zero
        // counts as followed and hides the banner; otherwise the follow prompt is shown.
        if (TextUtils.equals(userInfoKey, key)) {
            userInfo = (UserInfo) t;
            userInfo.setNumber(targetId);
            if (userInfo.getIsAttention() > 0) {
                isAttention = true;
                networkLayout.setVisibility(View.GONE);
            } else {
                isAttention = false;
                networkLayout.setVisibility(View.VISIBLE);
                networkHeaderTv.setText(R.string.is_attention_hint);
                attentionTv.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
                noticeCloseIv.setVisibility(View.VISIBLE);

            }

        } else if (TextUtils.equals(attentionKey, key)) {
            // Marks the target as followed both here and in userInfo, so a later netChange keeps
            // the banner hidden.
            showToast(R.string.attention_suc_hint);
            networkLayout.setVisibility(View.GONE);
            isAttention = true;
            userInfo.setIsAttention(1);

        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any OK result reloads the background from the chat
        // database, with chat_bg01 as the fallback.
        if (resultCode == RESULT_OK) {
            ChatDbBean chatDbBean = AMTApplication.getChatDb();
            ImageLoader.getInstance().loadBackground(conversationLayout, chatDbBean.getChatBg(), R.mipmap.chat_bg01);
        }
    }
}
