/*
 * Requests a page of videos and sends the outcome to the view under the presenter's tag; the
 * parameter map persists between calls, so each call rewrites every key it uses.
 */
package com.gallebex.xmamt.api;

import android.text.TextUtils;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;

import java.util.HashMap;
import java.util.Map;

/**
 * A page of videos (getVideoList): of one user, or of everyone when userId is empty.
 */
public class VideoListPresenter {
    RequestTask request;
    RequestView view;
    Map<String, String> params = new HashMap<>();
    String tag;

    public VideoListPresenter(String tag, RequestView view) {
        this.tag = tag;
        this.view = view;
    }

    public void loadVideos(String userId, int page, int size) {
        // A null or empty userId removes any user_id left by an earlier call, so a page for all
        // users never carries a stale user.
        if (!TextUtils.isEmpty(userId)) {
            params.put("user_id", userId);
        } else {
            params.remove("user_id");
        }
        params.put("page", Integer.toString(page));
        params.put("size", Integer.toString(size));
        if (request == null) {
            request = new RequestTask<>(tag, view);
        }
        request.execute(ApiClient.getApiService().listVideos(params));
    }
}
