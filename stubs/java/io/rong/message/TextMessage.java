// Stand-in for RongCloud io.rong.message.TextMessage: only its MessageTag is read.
package io.rong.message;

import io.rong.imlib.MessageTag;

@MessageTag(value = "RC:TxtMsg", flag = 3)
public class TextMessage {
}
