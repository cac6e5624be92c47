// Stand-in for the JChat module's com.chat.model.TrendChat: the trend card handed to ChatActivity.
package com.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TrendChat implements Parcelable {
    private String trendId;
    private String imgUrl;
    private String content;

    public TrendChat() {
    }

    protected TrendChat(Parcel in) {
        trendId = in.readString();
        imgUrl = in.readString();
        content = in.readString();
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(trendId);
        dest.writeString(imgUrl);
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TrendChat> CREATOR = new Creator<TrendChat>() {
        @Override
        public TrendChat createFromParcel(Parcel source) {
            return new TrendChat(source);
        }

        @Override
        public TrendChat[] newArray(int size) {
            return new TrendChat[size];
        }
    };
}
