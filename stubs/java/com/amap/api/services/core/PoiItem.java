// Stand-in for the AMap search SDK (com.amap.api.services), which no Maven registry serves.
package com.amap.api.services.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place found by PoiSearch.
 */
public class PoiItem implements Parcelable {
    private final String title;
    private final String snippet;
    private final String cityName;
    private final String adName;
    private final LatLonPoint latLonPoint;

    /**
     * This stub's constructor takes the title, snippet, city, district and point, unlike AMap's
     * PoiItem, whose constructor takes an id, the point, the title and the snippet.
     */
    public PoiItem(String title, String snippet, String cityName, String adName, LatLonPoint latLonPoint) {
        this.title = title;
        this.snippet = snippet;
        this.cityName = cityName;
        this.adName = adName;
        this.latLonPoint = latLonPoint;
    }

    public String getTitle() {
        return title;
    }

    /** The street address. */
    public String getSnippet() {
        return snippet;
    }

    public String getCityName() {
        return cityName;
    }

    /** The district. */
    public String getAdName() {
        return adName;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(snippet);
        dest.writeString(cityName);
        dest.writeString(adName);
        latLonPoint.writeToParcel(dest, flags);
    }

    public static final Creator<PoiItem> CREATOR = new Creator<PoiItem>() {
        @Override
        public PoiItem createFromParcel(Parcel source) {
            return new PoiItem(source.readString(), source.readString(), source.readString(), source.readString(),
                    LatLonPoint.CREATOR.createFromParcel(source));
        }

        @Override
        public PoiItem[] newArray(int size) {
            return new PoiItem[size];
        }
    };
}
