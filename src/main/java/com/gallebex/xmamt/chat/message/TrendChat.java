/*
 * Defines a custom RongCloud message content, tagged "RC:CardMsg", that carries a trend id, an
 * image URL and a text content. encode writes the three fields and any attached user info as a
 * UTF-8 JSON object, and the byte[] constructor reads them back by key. writeToParcel, the Parcel
 * constructor and CREATOR carry the same fields through a Parcel.
 */
package com.gallebex.xmamt.chat.message;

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

@MessageTag(value = "RC:CardMsg", flag = 3)
public class TrendChat extends MessageContent {
    private static final String TAG = "TrendChat";
    private String trendId;
    private String imgUrl;
    private String content;

    public TrendChat() {

    }

    public TrendChat(String trendId, String imgUrl, String content) {
        this.trendId = trendId;
        this.imgUrl = imgUrl;
        this.content = content;
    }

    /**
     * Factory with the same arguments as the three-field constructor. ConversationActivity uses it
     * to send a fresh copy of a TrendChat it received as an Intent extra.
     */
    public static TrendChat obtain(String trendId, String imgUrl, String content) {
        return new TrendChat(trendId, imgUrl, content);

    }

    /**
     * JSON key order does not matter on decode because fields are looked up by name. A null field
     * is omitted, since Android's JSONObject.put removes the key for a null value.
     */
    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            jsonObj.put("trendId", getTrendId());
            jsonObj.put("content", getContent());
            jsonObj.put("imgUrl", getImgUrl());
            if (getJSONUserInfo() != null)
                jsonObj.putOpt("user", getJSONUserInfo());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

    /**
     * A missing key leaves the matching field null. A parse failure is logged and leaves the
     * fields not yet read unset.
     */
    public TrendChat(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e1);
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("trendId"))
                setTrendId(jsonObj.optString("trendId"));
            if (jsonObj.has("content"))
                setContent(jsonObj.optString("content"));
            if (jsonObj.has("imgUrl"))
                setImgUrl(jsonObj.optString("imgUrl"));
        } catch (JSONException e) {
            RLog.e(TAG, "JSONException " + e.getMessage());
        }
    }


    public String getTrendId() {
        return trendId;
    }

    public void setTrendId(String trendId) {
        this.trendId = trendId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The order trendId, imgUrl, content differs from the JSON write order, but it must match the
     * read order in the Parcel constructor below.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(trendId);
        dest.writeString(imgUrl);
        dest.writeString(content);
    }

    protected TrendChat(Parcel in) {
        trendId = in.readString();
        imgUrl = in.readString();
        content = in.readString();
    }

    public static final Parcelable.Creator<TrendChat> CREATOR = new Parcelable.Creator<TrendChat>() {

        @Override
        public TrendChat createFromParcel(Parcel source) {
            return new TrendChat(source);
        }

        @Override
        public TrendChat[] newArray(int size) {
            return new TrendChat[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
