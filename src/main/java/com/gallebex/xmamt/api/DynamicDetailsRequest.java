/*
 * Fetches dynamic details for one field string through getDynamicDetails. The call runs on a
 * RequestTask built once per instance and reused.
 */
package com.gallebex.xmamt.api;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;

public class DynamicDetailsRequest {
    String tag;
    RequestView listener;

    RequestTask task;

    public DynamicDetailsRequest(String tag, RequestView listener) {
        this.tag = tag;
        this.listener = listener;
    }

    public void queryDynamicDetails(String field) {
        if (task == null) {
            task = new RequestTask(tag, listener);
        }
        task.execute(ApiClient.getApiService().getDynamicDetails(field));
    }
}
