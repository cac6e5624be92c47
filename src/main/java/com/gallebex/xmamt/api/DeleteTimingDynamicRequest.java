/*
 * Sends deleteTimingDynamic for the given field string. The call runs on a RequestTask that is
 * created on the first call and reused afterwards.
 */
package com.gallebex.xmamt.api;

import com.gallebex.xmamt.api2.ApiClient;
import com.gallebex.xmamt.ui.base.RequestView;

public class DeleteTimingDynamicRequest {
    String tag;
    RequestView listener;

    RequestTask task;

    public DeleteTimingDynamicRequest(String tag, RequestView listener) {
        this.tag = tag;
        this.listener = listener;
    }
    public void deleteTimingDynamic(String field) {
        if (task == null) {
            task = new RequestTask(tag, listener);
        }
        task.execute(ApiClient.getApiService().deleteTimingDynamic(field));
    }
}
