/*
 * Fetches one page of the user's collections: loadPage sets page and size in a kept params map,
 * applies the cache flag and runs listMyCollections through a reused RequestTask.
 */
package com.gallebex.xmamt.api;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;

import java.util.HashMap;
import java.util.Map;

public class MyCollectionsLoader {

    RequestTask request;
    RequestView view;
    /**
     * The same map serves every call, and both keys are overwritten each time; index 1 with size
     * 20 sends page "1" and size "20".
     */
    Map<String, String> params = new HashMap();
    String tag;

    public MyCollectionsLoader(String tag, RequestView view) {
        this.tag = tag;
        this.view = view;
    }

    public void loadPage(boolean showCache, int index, int size) {
        params.put("page", Integer.toString(index));
        params.put("size", Integer.toString(size));
        if (request == null) {//视图内可以发送多个不同请求，使用TAG区分。
            request = new RequestTask<>(tag, view);
        }
        request.setShowCache(showCache);
        request.execute(ApiClient.getApiService().listMyCollections(params));
    }
}
