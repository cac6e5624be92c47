/*
 * Defines a custom RongCloud message content, tagged "RC:HelloMessage", that carries three
 * strings: an operator id, a user name and the sender's own name. encode writes these, plus any
 * user info attached to the message, as a UTF-8 JSON object, and the byte[] constructor reads the
 * same keys back into the fields. writeToParcel and the Parcel constructor copy the three fields
 * in one fixed order, and CREATOR lets Android rebuild an instance from a Parcel.
 */
package com.gallebex.xmamt.chat;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息格式
 */

@MessageTag(value = "RC:HelloMessage", flag = 3)
public class HelloMessage extends MessageContent {
    private static final String TAG = "TrendChat";
    private String mOperatorId;
    private String mUserName;

    private String mMyName;


    /**
     * Leaves all three fields null until the setters fill them.
     */
    public HelloMessage() {

    }

    public HelloMessage(String operatorId, String userName, String myName) {
        this.mOperatorId = operatorId;
        this.mUserName = userName;
        this.mMyName = myName;
    }

    public static HelloMessage obtain(String operatorId, String userName, String myName) {
        return new HelloMessage(operatorId, userName, myName);

    }

    /**
     * The JSON keys are the field names. Android's JSONObject.put removes the key when the value
     * is null, so a null field is left out, and the byte[] constructor then keeps that field null.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("mOperatorId", getOperatorId());
            jsonObj.put("mUserName", getUserName());
            jsonObj.put("mMyName", getMyName());
            // The base class's user info is added under "user" only when it is present.
            if (getJSONUserInfo() != null)
                jsonObj.putOpt("user", getJSONUserInfo());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        // If UTF-8 is reported unsupported, the stack trace is printed and null is returned
        // instead of bytes.
        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    /**
     * Each field is set only when its key exists, so a key absent from the JSON leaves the field
     * null. A JSONException is logged and leaves the fields not yet set still unset.
     */
    public HelloMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e1);
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("mOperatorId"))
                setOperatorId(jsonObj.optString("mOperatorId"));
            if (jsonObj.has("mMyName"))
                setMyName(jsonObj.optString("mMyName"));
            if (jsonObj.has("mUserName"))
                setUserName(jsonObj.optString("mUserName"));
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }


    public String getOperatorId() {
        return mOperatorId;
    }

    public void setOperatorId(String operatorId) {
        mOperatorId = operatorId;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public String getMyName() {
        return mMyName;
    }

    public void setMyName(String myName) {
        mMyName = myName;
    }

    /**
     * Written in the order operator id, user name, own name. The Parcel constructor must read in
     * this same order or the values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mOperatorId);
        dest.writeString(mUserName);
        dest.writeString(mMyName);
    }

    protected HelloMessage(Parcel in) {
        mOperatorId = in.readString();
        mUserName = in.readString();
        mMyName = in.readString();
    }

    public static final Parcelable.Creator<HelloMessage> CREATOR = new Parcelable.Creator<HelloMessage>() {

        @Override
        public HelloMessage createFromParcel(Parcel source) {
            return new HelloMessage(source);
        }

        @Override
        public HelloMessage[] newArray(int size) {
            return new HelloMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
