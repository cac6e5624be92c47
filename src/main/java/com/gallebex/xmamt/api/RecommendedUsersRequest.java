/*
 * Requests a page of recommended users and hands the result or error to the listener under this
 * object's tag; the parameter map and the task are fields reused across calls.
 */
package com.gallebex.xmamt.api;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;

import java.util.HashMap;
import java.util.Map;

public class RecommendedUsersRequest {
    Map<String, String> params = new HashMap<>();
    String tag;
    RequestView listener;

    RequestTask task;

    public RecommendedUsersRequest(String tag, RequestView listener) {
        this.tag = tag;
        this.listener = listener;
    }

    /**
     * pageNo and pageSize are sent under "page" and "size" as decimal strings, e.g. 2 and 15
     * become "2" and "15".
     */
    public void queryPaged(boolean showDialog, int pageNo, int pageSize) {
        params.put("page", Integer.toString(pageNo));
        params.put("size", Integer.toString(pageSize));

        if (task == null) {
            task = new RequestTask(tag, listener);
        }
        // Set on every call because the shared task keeps whatever flag it was last given.
        task.setShowDialog(showDialog);
        task.execute(ApiClient.getApiService().listRecommendedUsers(params));
    }
}
