/*
 * Fetches a business data count for one id. The id is passed straight to getBusinessDataCount, and
 * the call runs on a RequestTask built on the first call and reused.
 */
package com.gallebex.xmamt.api;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;

public class BusinessDataCountRequest {
    String tag;
    RequestView listener;

    RequestTask task;

    public BusinessDataCountRequest(String tag, RequestView listener) {
        this.tag = tag;
        this.listener = listener;
    }
    public void queryById(String id) {
        if (task == null) {
            task = new RequestTask(tag, listener);
        }
        task.execute(ApiClient.getApiService().getBusinessDataCount(id));
    }
}
