package com.gallebex.xmamt.api;

import android.text.TextUtils;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;

import java.util.HashMap;
import java.util.Map;

/**
 * The pages of videos shown after one video (getVideoPayList), ten at a time. It keeps the page
 * number itself: loadingMore asks for the next page, anything else starts again at page 1.
 */
public class PayVideoListPresenter {
    RequestTask request;
    RequestView view;
    Map<String, String> params = new HashMap<>();
    String tag;
    int page = 1;

    public PayVideoListPresenter(String tag, RequestView view) {
        this.tag = tag;
        this.view = view;
    }

    public void load(boolean showDialog, String type, boolean loadingMore, String videoId, String userId) {
        page = loadingMore ? page + 1 : 1;
        params.put("id", videoId);
        params.put("type", type);
        if (!TextUtils.isEmpty(userId)) {
            params.put("user_id", userId);
        } else {
            params.remove("user_id");
        }
        params.put("page", Integer.toString(page));
        params.put("size", "10");
        if (request == null) {
            request = new RequestTask<>(tag, view);
        }
        request.setShowDialog(showDialog);
        request.execute(ApiClient.getApiService().listPayVideos(params));
    }
}
