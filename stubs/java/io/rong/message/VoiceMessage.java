// Stand-in for RongCloud io.rong.message.VoiceMessage: only its MessageTag is read.
package io.rong.message;

import io.rong.imlib.MessageTag;

@MessageTag(value = "RC:VcMsg", flag = 3)
public class VoiceMessage {
}
