// Stand-in for the JChat module's com.chat.activity.ChatActivity: the chat with one user on the JMessage
// stand-in, with the messages in a list, a text field and a send button. A TrendChat passed in the extras
// ("trendChat") is sent first, as a card line.
package com.chat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chat.model.TrendChat;

import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

public class ChatActivity extends Activity {
    private static final String EXTRA_TARGET_ID = "targetId";
    private static final String EXTRA_TITLE = "conv_title";
    private static final String EXTRA_TYPE = "type";

    private Conversation conversation;
    private ArrayAdapter<String> adapter;

    /** Opens the chat with the user `number` titled `name`; `bundle` may carry a "trendChat". */
    public static void showChatActivity(Context context, String number, String name, String type, Bundle bundle) {
        Intent intent = new Intent(context, ChatActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra(EXTRA_TARGET_ID, number);
        intent.putExtra(EXTRA_TITLE, name);
        intent.putExtra(EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    public static void showChatActivity(Context context, String number, String name, String type) {
        showChatActivity(context, number, name, type, (Bundle) null);
    }

    /** The flag marks the customer-service chat upstream; the chat itself is the same. */
    public static void showChatActivity(Context context, String number, String name, String type, int flag) {
        showChatActivity(context, number, name, type, (Bundle) null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra(EXTRA_TITLE));
        title.setTextSize(18);
        title.setPadding(padding, padding, padding, padding);
        root.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ListView messageList = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        messageList.setAdapter(adapter);
        root.addView(messageList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout inputRow = new LinearLayout(this);
        final EditText input = new EditText(this);
        Button send = new Button(this);
        send.setText("Send");
        inputRow.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        inputRow.addView(send, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(inputRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        // Null when the user is not signed in to the IM service; then nothing can be sent.
        conversation = Conversation.createSingleConversation(getIntent().getStringExtra(EXTRA_TARGET_ID));
        if (conversation == null) {
            input.setEnabled(false);
            send.setEnabled(false);
            return;
        }
        TrendChat trendChat = getIntent().getParcelableExtra("trendChat");
        if (trendChat != null && savedInstanceState == null) {
            conversation.sendText("[" + trendChat.getTrendId() + "] " + trendChat.getContent() + "\n" + trendChat.getImgUrl());
        }
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (text.length() > 0) {
                    conversation.sendText(text);
                    input.setText("");
                    showMessages();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        showMessages();
    }

    private void showMessages() {
        if (conversation == null) {
            return;
        }
        adapter.clear();
        for (Message message : conversation.getAllMessage()) {
            String from = message.getFromUser() == null ? "" : message.getFromUser().getUserName();
            adapter.add(from + ": " + message.getText());
        }
        conversation.resetUnreadCount();
    }
}
