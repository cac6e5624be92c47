/*
 * Requests one page of comment details through a single RequestTask that reports to the view under
 * the tag. The params map and the task are fields shared by all calls.
 */
package com.gallebex.xmamt.api;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;

import java.util.HashMap;
import java.util.Map;

/**
 * A page of the comments the user received (myCommentDetails).
 */
public class MyCommentDetailsLoader {
    RequestTask request;
    RequestView view;
    Map<String, String> params = new HashMap<>();
    String tag;

    public MyCommentDetailsLoader(String tag, RequestView view) {
        this.tag = tag;
        this.view = view;
    }

    public void loadPage(boolean showCache, int index, int size) {
        // Page 2 of size 20 goes out as "2" and "20"; both keys are overwritten on each call.
        params.put("page", Integer.toString(index));
        params.put("size", Integer.toString(size));
        if (request == null) {
            request = new RequestTask<>(tag, view);
        }
        // Set on every call because the reused task is shared by all page loads.
        request.setShowCache(showCache);
        request.execute(ApiClient.getApiService().listMyCommentDetails(params));
    }
}
