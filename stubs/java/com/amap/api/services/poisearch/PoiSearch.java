// Stand-in for the AMap search SDK (com.amap.api.services), which no Maven registry serves.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Searches the places listed in pois.txt next to this class (title|snippet|city|adName|lat|lon).
 * A place matches when the keyword (empty: any) is in its title, snippet, city or district, the
 * query's city (empty: any) and its city contain one another, and, with a bound, it lies within
 * the bound's radius. The category is not used. Pages count from 0. The result is delivered on
 * the main looper with code 1000.
 */
public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String queryString;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String query, String ctgr, String city) {
            this.queryString = query;
            this.city = city;
        }

        public String getQueryString() {
            return queryString;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
        }
    }

    private static List<PoiItem> places;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    /**
     * The matching and paging run synchronously on the calling thread, and only the callback is
     * posted, whereas the SDK searches off the caller's thread; the first call here also reads and
     * parses pois.txt on that thread.
     */
    public void searchPOIAsyn() {
        final Query q = query;
        List<PoiItem> matches = new ArrayList<PoiItem>();
        for (PoiItem place : places()) {
            if (matches(place, q)) matches.add(place);
        }
        int from = Math.min(q.pageNum * q.pageSize, matches.size());
        int to = Math.min(from + q.pageSize, matches.size());
        final PoiResult result = new PoiResult(q, new ArrayList<PoiItem>(matches.subList(from, to)));
        final OnPoiSearchListener l = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) l.onPoiSearched(result, 1000);
            }
        });
    }

    private boolean matches(PoiItem place, Query q) {
        String keyword = q.queryString == null ? "" : q.queryString;
        if (!(place.getTitle().contains(keyword) || place.getSnippet().contains(keyword)
                || place.getCityName().contains(keyword) || place.getAdName().contains(keyword))) {
            return false;
        }
        if (q.city != null && !q.city.isEmpty()
                && !place.getCityName().contains(q.city) && !q.city.contains(place.getCityName())) {
            return false;
        }
        return bound == null || distance(bound.center, place.getLatLonPoint()) <= bound.radiusInMeters;
    }

    /** Haversine distance in metres. */
    private static double distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static synchronized List<PoiItem> places() {
        if (places == null) {
            List<PoiItem> list = new ArrayList<PoiItem>();
            InputStream in = PoiSearch.class.getResourceAsStream("pois.txt");
            // A missing place list throws out of searchPOIAsyn in this stub, rather than reaching
            // the listener as a failure code the way the SDK reports search errors.
            if (in == null) throw new IllegalStateException("pois.txt is not on the class path");
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] f = line.split("\\|");
                    if (f.length < 6) continue;
                    list.add(new PoiItem(f[0], f[1], f[2], f[3],
                            new LatLonPoint(Double.parseDouble(f[4]), Double.parseDouble(f[5]))));
                }
                reader.close();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            places = list;
        }
        return places;
    }
}
