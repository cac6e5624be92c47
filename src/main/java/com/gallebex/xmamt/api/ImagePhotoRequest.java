/*
 * Fetches getImagePhoto, which takes no arguments. The call runs on a RequestTask built on the
 * first queryLatest call and reused by each later one.
 */
package com.gallebex.xmamt.api;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;

import java.util.HashMap;
import java.util.Map;

public class ImagePhotoRequest {
    Map<String, String> params = new HashMap<>();
    String tag;
    RequestView listener;

    RequestTask task;

    public ImagePhotoRequest(String tag, RequestView listener) {
        this.tag = tag;
        this.listener = listener;
    }
    public void queryLatest() {
        if (task == null) {
            task = new RequestTask(tag, listener);
        }
        task.execute(ApiClient.getApiService().getImagePhoto());
    }
}
