// Stand-in for the JMessage SDK (cn.jpush.im), which no Maven registry serves.
package cn.jpush.im.android.api;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

/**
 * IM in memory, for this process. Callbacks run synchronously, on the caller's thread.
 * <ul>
 * <li>login(user, password, cb): the first login of a user name registers it with that password;
 * later logins need the same password, else cb gets 801004. getMyInfo() is the logged-in user
 * (null after logout()). The app key is the package name.</li>
 * <li>updateUserAvatar(file, cb): stores file as the logged-in user's avatar file.</li>
 * <li>Chat: Conversation.createSingleConversation(userName) opens (or makes) the logged-in user's
 * conversation with userName; getSingleConversation(userName) finds it (null if none);
 * getConversationList() lists them. Conversation.sendText(text) returns the Message and also puts
 * it, unread, into the target's conversation with the sender; getAllMessage() (oldest first),
 * getTargetId(), getUnReadMsgCnt(), resetUnreadCount(). Message.getText(), getFromUser(),
 * getCreateTime(). getAllUnReadMsgCount() sums the logged-in user's unread counts.</li>
 * </ul>
 */
public class JMessageClient {
    private static final Map<String, UserInfo> users = new HashMap<String, UserInfo>();
    private static final Map<String, String> passwords = new HashMap<String, String>();
    private static String appKey = "";
    private static UserInfo myInfo;

    public static void init(Context context, boolean msgRoaming) {
        appKey = context.getPackageName();
    }

    public static void setDebugMode(boolean debug) {
    }

    /** Notifications are never shown. */
    public static void setNotificationFlag(int flag) {
    }

    public static void login(String userName, String password, BasicCallback callback) {
        String known = passwords.get(userName);
        if (known == null) {
            passwords.put(userName, password);
            users.put(userName, new UserInfo(userName, appKey));
        } else if (!known.equals(password)) {
            callback.gotResult(801004, "Login failed: invalid password");
            return;
        }
        myInfo = users.get(userName);
        callback.gotResult(0, "Success");
    }

    public static void logout() {
        myInfo = null;
    }

    public static UserInfo getMyInfo() {
        return myInfo;
    }

    public static void updateUserAvatar(File avatar, BasicCallback callback) {
        if (myInfo == null) {
            callback.gotResult(871300, "user not login");
            return;
        }
        myInfo.setAvatarFile(avatar);
        callback.gotResult(0, "Success");
    }

    public static List<Conversation> getConversationList() {
        return Conversation.listOf(myInfo == null ? null : myInfo.getUserName());
    }

    public static Conversation getSingleConversation(String userName) {
        for (Conversation conversation : getConversationList()) {
            if (conversation.getTargetId().equals(userName)) return conversation;
        }
        return null;
    }

    public static int getAllUnReadMsgCount() {
        int count = 0;
        for (Conversation conversation : getConversationList()) {
            count += conversation.getUnReadMsgCnt();
        }
        return count;
    }
}
