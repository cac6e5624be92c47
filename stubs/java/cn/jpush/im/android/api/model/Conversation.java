// Stand-in for the JMessage SDK (cn.jpush.im), which no Maven registry serves.
package cn.jpush.im.android.api.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.im.android.api.JMessageClient;

/**
 * A single chat of one user (the owner) with another (the target), in memory. A text sent here
 * is also put into the target's conversation with the owner, where it counts as unread.
 */
public class Conversation {
    private static final Map<String, List<Conversation>> byOwner = new HashMap<String, List<Conversation>>();

    private final String owner;
    private final String targetId;
    private final List<Message> messages = new ArrayList<Message>();
    private int unread;

    private Conversation(String owner, String targetId) {
        this.owner = owner;
        this.targetId = targetId;
    }

    /** The logged-in user's conversation with userName, made if needed; null when logged out. */
    public static Conversation createSingleConversation(String userName) {
        UserInfo me = JMessageClient.getMyInfo();
        return me == null ? null : of(me.getUserName(), userName);
    }

    /** Stand-in only: the conversations of one user, for JMessageClient. */
    public static List<Conversation> listOf(String owner) {
        List<Conversation> list = byOwner.get(owner);
        return list == null ? new ArrayList<Conversation>() : new ArrayList<Conversation>(list);
    }

    private static Conversation of(String owner, String targetId) {
        List<Conversation> list = byOwner.get(owner);
        if (list == null) {
            list = new ArrayList<Conversation>();
            byOwner.put(owner, list);
        }
        for (Conversation conversation : list) {
            if (conversation.targetId.equals(targetId)) return conversation;
        }
        Conversation conversation = new Conversation(owner, targetId);
        list.add(conversation);
        return conversation;
    }

    /** The target's user name. */
    public String getTargetId() {
        return targetId;
    }

    /** Sends text from the logged-in user to the target. */
    public Message sendText(String text) {
        Message message = new Message(JMessageClient.getMyInfo(), text);
        messages.add(message);
        Conversation other = of(targetId, owner);
        if (other != this) {
            other.messages.add(message);
            other.unread++;
        }
        return message;
    }

    /** Oldest first. */
    public List<Message> getAllMessage() {
        return new ArrayList<Message>(messages);
    }

    public int getUnReadMsgCnt() {
        return unread;
    }

    public boolean resetUnreadCount() {
        unread = 0;
        return true;
    }
}
