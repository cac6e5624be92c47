// Stand-in for RongCloud IMKit 2.x io.rong.imkit.RongIM: the IM cloud is a remote service, so this keeps the
// connection state and the sent messages in memory.
package io.rong.imkit;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();

    private RongIMClient.ConnectionStatusListener.ConnectionStatus status =
            RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private final List<Message> messages = new ArrayList<>();

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /** Connects as a user id derived from the token. */
    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        String userId = UUID.nameUUIDFromBytes(String.valueOf(token).getBytes(Charset.forName("UTF-8"))).toString().replace("-", "");
        INSTANCE.status = RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED;
        RongUserInfoManager.getInstance().put(new UserInfo(userId, userId));
        callback.onSuccess(userId);
    }

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        synchronized (messages) {
            messages.add(message);
        }
        if (callback != null) {
            callback.onAttached(message);
            callback.onSuccess(message);
        }
    }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }
}
