// Stand-in for RongCloud io.rong.imlib.model.MessageContent, the base of message bodies.
package io.rong.imlib.model;

import android.os.Parcelable;

import org.json.JSONObject;

public abstract class MessageContent implements Parcelable {

    public MessageContent() {
    }

    public abstract byte[] encode();

    /** Sender info attached to the body; this stand-in attaches none. */
    public JSONObject getJSONUserInfo() {
        return null;
    }
}
