// Stand-in for RongCloud's TypingStatus (imported by the app as io.rong.imlib.TypingMessage.TypingStatus).
package io.rong.imlib.TypingMessage;

public class TypingStatus {
    private final String typingContentType;

    public TypingStatus(String typingContentType) {
        this.typingContentType = typingContentType;
    }

    /** The object name (MessageTag value) of the kind of message being typed. */
    public String getTypingContentType() {
        return typingContentType;
    }
}
