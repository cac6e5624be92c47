// Stand-in for RongCloud IMLib 2.x io.rong.imlib.RongIMClient: callback types and the typing listener.
package io.rong.imlib;

import java.util.Collection;

import io.rong.imlib.TypingMessage.TypingStatus;
import io.rong.imlib.model.Conversation;

public class RongIMClient {
    private static TypingStatusListener typingStatusListener;

    /**
     * The listener is only stored; nothing in this stub ever calls it, while RongCloud reports the
     * peer's typing changes to it.
     */
    public static void setTypingStatusListener(TypingStatusListener listener) {
        typingStatusListener = listener;
    }

    public interface TypingStatusListener {
        void onTypingStatusChanged(Conversation.ConversationType type, String targetId, Collection<TypingStatus> typingStatusSet);
    }

    public static abstract class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public enum ErrorCode {
        UNKNOWN
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED, DISCONNECTED
        }
    }
}
