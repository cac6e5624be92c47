// Stand-in for the JMessage SDK (cn.jpush.im), which no Maven registry serves.
package cn.jpush.im.android.api.model;

/**
 * A text message, made by Conversation.sendText.
 */
public class Message {
    private final UserInfo fromUser;
    private final String text;
    private final long createTime = System.currentTimeMillis();

    Message(UserInfo fromUser, String text) {
        this.fromUser = fromUser;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public UserInfo getFromUser() {
        return fromUser;
    }

    public long getCreateTime() {
        return createTime;
    }
}
