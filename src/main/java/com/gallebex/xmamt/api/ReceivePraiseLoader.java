/*
 * Sends a request for one page of received likes and passes the result or error to the view under
 * this loader's tag, through one task made on the first call and reused.
 */
package com.gallebex.xmamt.api;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;

import java.util.HashMap;
import java.util.Map;

/**
 * A page of the likes the user received (myLikeDetails).
 */
public class ReceivePraiseLoader {
    RequestTask request;
    RequestView view;
    Map<String, String> params = new HashMap<>();
    String tag;

    public ReceivePraiseLoader(String tag, RequestView view) {
        this.tag = tag;
        this.view = view;
    }

    public void loadPage(boolean showCache, int index, int size) {
        // Index and size go in as decimal strings, e.g. 3 becomes "3", replacing the previous
        // call's entries in the shared map.
        params.put("page", Integer.toString(index));
        params.put("size", Integer.toString(size));
        if (request == null) {
            request = new RequestTask<>(tag, view);
        }
        request.setShowCache(showCache);
        request.execute(ApiClient.getApiService().listMyLikeDetails(params));
    }
}
