// Stand-in for the JChat module's com.chat.fragment.ConversationListNewFragment: the signed-in user's
// conversations on the JMessage stand-in, each with its last message and unread count; a click opens the chat.
package com.chat.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chat.activity.ChatActivity;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

public class ConversationListNewFragment extends Fragment {
    private List<Conversation> conversations = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        ListView listView = new ListView(context);
        TextView emptyView = new TextView(context);
        emptyView.setText("No conversations");
        emptyView.setGravity(Gravity.CENTER);
        root.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setEmptyView(emptyView);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String targetId = conversations.get(position).getTargetId();
                ChatActivity.showChatActivity(getActivity(), targetId, targetId, "");
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        conversations = JMessageClient.getConversationList();
        adapter.clear();
        for (Conversation conversation : conversations) {
            List<Message> messages = conversation.getAllMessage();
            String last = messages.isEmpty() ? "" : messages.get(messages.size() - 1).getText();
            int unread = conversation.getUnReadMsgCnt();
            adapter.add(conversation.getTargetId() + "\n" + last + (unread > 0 ? "  (" + unread + ")" : ""));
        }
    }
}
