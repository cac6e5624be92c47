/*
 * Requests one page of comments for a dynamic id. The id, page and size go into the instance's
 * params map, and listDynamicComments runs on one lazily built RequestTask.
 */
package com.gallebex.xmamt.api;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;

import java.util.HashMap;
import java.util.Map;

public class DynamicPageRequest {
    Map<String, String> params = new HashMap<>();
    String tag;
    RequestView listener;

    RequestTask task;

    public DynamicPageRequest(String tag, RequestView listener) {
        this.tag = tag;
        this.listener = listener;
    }

    public void queryDynamicPage(String dynamicId, int pageNo, int pageSize) {
        params.put("dynamic_id", dynamicId);
        // All three keys are overwritten on each call, e.g. page 3 and size 20 give "3" and "20".
        params.put("page", Integer.toString(pageNo));
        params.put("size", Integer.toString(pageSize));

        if (task == null) {
            task = new RequestTask(tag, listener);
        }
        task.execute(ApiClient.getApiService().listDynamicComments(params));
    }
}
